/*
 * Fills item_cargo rows from CargoInfoItem objects. bind copies the name and the three amounts
 * straight into their text views, then wires the operate button through the base class, so a tap
 * reports this row's position to the listener the owner set.
 */
package com.qd.viewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qd.data.CargoInfoItem;
import com.qd.jhcarriers.R;

/** One row per cargo line: name, planned, loaded and unloaded amounts, and its operate button. */
public class CargoDetailListViewAdapter extends QdListAdapter<CargoInfoItem> {
    public CargoDetailListViewAdapter(Context context) {
        super(context, R.layout.item_cargo);
    }

    @Override
    protected void bind(View view, CargoInfoItem item, int position) {
        ((TextView) view.findViewById(R.id.tv_cargo_name)).setText(item.cargoName);
        ((TextView) view.findViewById(R.id.tv_plan_amount)).setText(item.planAmount);
        ((TextView) view.findViewById(R.id.tv_load_amount)).setText(item.loadAmount);
        ((TextView) view.findViewById(R.id.tv_unload_amount)).setText(item.unloadAmount);
        // The position is captured at each bind, so a recycled row reports its current position.
        operateOnClick(view.findViewById(R.id.btn_operate), position);
    }
}
