/*
 * Serves an in-memory list of rows to a ListView. getView reuses the recycled convertView when one
 * is offered, otherwise inflates the layout given at construction, then hands the view, item and
 * position to the subclass's bind. add and clearAll change the list without notifying, so callers
 * must call notifyDataSetChanged before the list redraws.
 */
package com.qd.viewlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over its own rows; each row is inflated from one layout and filled by bind. */
public abstract class QdListAdapter<T> extends BaseAdapter {
    public interface OnItemOperateClickListener {
        void onOperateClick(int position);
    }

    protected final Context context;
    protected final List<T> data;
    private final int layout;
    protected OnItemOperateClickListener onItemOperateClickListener;

    /**
     * The list is kept as given, not copied, so the caller and the adapter share one list.
     */
    protected QdListAdapter(Context context, int layout, List<T> data) {
        this.context = context;
        this.layout = layout;
        this.data = data;
    }

    protected QdListAdapter(Context context, int layout) {
        this(context, layout, new ArrayList<>());
    }

    protected abstract void bind(View view, T item, int position);

    public void setOnItemOperateClickListener(OnItemOperateClickListener listener) {
        onItemOperateClickListener = listener;
    }

    /** Calls the operate listener with the row's position when the view is clicked. */
    protected void operateOnClick(View view, int position) {
        // The listener is read when the tap happens, not at bind, so a listener set after the rows
        // are drawn still receives taps.
        view.setOnClickListener(v -> {
            if (onItemOperateClickListener != null) {
                onItemOperateClickListener.onOperateClick(position);
            }
        });
    }

    public void add(T item) {
        data.add(item);
    }

    public void clearAll() {
        data.clear();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the row gets the list's layout params without being added; the
        // ListView adds the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        bind(view, getItem(position), position);
        return view;
    }
}
