// Stand-in for XUI's MultipleStatusView, which no registry here serves: it shows either its own
// children (content) or, over them, one line telling the loading, empty or error state.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    private final TextView statusText;
    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(GONE);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void showContent() {
        show(STATUS_CONTENT, null);
    }

    public void showLoading() {
        show(STATUS_LOADING, "加载中…");
    }

    public void showEmpty() {
        show(STATUS_EMPTY, "暂无数据");
    }

    public void showError() {
        show(STATUS_ERROR, "加载失败，点击重试");
    }

    private void show(int status, String text) {
        viewStatus = status;
        if (statusText.getParent() == null) {
            addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Hidden content stays laid out, so views such as a map keep their size meanwhile.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == statusText) {
                child.setVisibility(text != null ? VISIBLE : GONE);
            } else {
                child.setVisibility(text != null ? INVISIBLE : VISIBLE);
            }
        }
        statusText.setText(text);
    }
}
