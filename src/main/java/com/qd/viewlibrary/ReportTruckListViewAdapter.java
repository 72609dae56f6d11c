/*
 * Shows ReportTruckItem rows in item_report. bind copies six text fields into the row and routes
 * the delete button through the base class's operate listener with the row's position.
 * deleteByTruckId removes reports from the shared data list by their reportTruckId.
 */
package com.qd.viewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qd.data.ReportTruckItem;
import com.qd.jhcarriers.R;

/** One row per capacity report, with a delete button that calls the operate listener. */
public class ReportTruckListViewAdapter extends QdListAdapter<ReportTruckItem> {
    public ReportTruckListViewAdapter(Context context) {
        super(context, R.layout.item_report);
    }

    /**
     * Removes every row with that id, or none if it is unknown; nothing is redrawn until the
     * caller notifies the adapter.
     */
    public void deleteByTruckId(int truckId) {
        data.removeIf(item -> item.reportTruckId == truckId);
    }

    @Override
    protected void bind(View view, ReportTruckItem item, int position) {
        ((TextView) view.findViewById(R.id.tv_truck_number)).setText(item.truckNumber);
        ((TextView) view.findViewById(R.id.tv_truck_type)).setText(item.truckType);
        ((TextView) view.findViewById(R.id.tv_driver_name)).setText(item.driverName);
        ((TextView) view.findViewById(R.id.tv_area)).setText(item.area);
        ((TextView) view.findViewById(R.id.tv_truck_location)).setText(item.truckLocation);
        ((TextView) view.findViewById(R.id.tv_indate)).setText(item.indate);
        operateOnClick(view.findViewById(R.id.btn_delete), position);
    }
}
