package com.qd.viewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.qd.api.json.TruckListItem;

import java.util.List;

/**
 * The trucks to choose from. With multiple choice a tap toggles the truck's isSelect; otherwise
 * it makes the truck the one checked (checkedPosition, -1 while none is).
 */
public class SelectTruckListViewAdapter extends QdListAdapter<TruckListItem> {
    private final boolean multipleChoice;
    public int checkedPosition = -1;

    public SelectTruckListViewAdapter(Context context, List<TruckListItem> trucks, boolean multipleChoice) {
        super(context, android.R.layout.simple_list_item_multiple_choice, trucks);
        this.multipleChoice = multipleChoice;
    }

    public void onItemClick(int position) {
        if (multipleChoice) {
            getItem(position).isSelect = !getItem(position).isSelect;
        } else {
            checkedPosition = position;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, TruckListItem item, int position) {
        CheckedTextView text = (CheckedTextView) view;
        text.setText(item.name + "  " + item.truck_type__name);
        text.setChecked(multipleChoice ? item.isSelect : position == checkedPosition);
    }
}
