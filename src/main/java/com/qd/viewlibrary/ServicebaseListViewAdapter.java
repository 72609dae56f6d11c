package com.qd.viewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qd.data.ServiceBaseVo;

/** One row per service base, showing its name; tapping the row calls the operate listener. */
public class ServicebaseListViewAdapter extends QdListAdapter<ServiceBaseVo> {
    public interface OnItemOperateClickListener extends QdListAdapter.OnItemOperateClickListener {
    }

    public ServicebaseListViewAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bind(View view, ServiceBaseVo item, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getBaseName());
        operateOnClick(view, position);
    }
}
