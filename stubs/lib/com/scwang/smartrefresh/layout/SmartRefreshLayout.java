// Stand-in for SmartRefreshLayout 1.x, which no registry here serves: a frame around the list
// whose refresh runs the listener at once; it draws no pull header, so finishing has nothing to
// hide.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshListener == null) {
            return false;
        }
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return this;
    }
}
