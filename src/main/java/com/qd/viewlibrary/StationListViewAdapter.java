/*
 * Fills two-line rows from StationItem: the first line puts a bracketed kind label before the
 * contacts, the second holds the station info.
 */
package com.qd.viewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qd.data.StationItem;

/** One row per stop: its kind and contacts, then its address. */
public class StationListViewAdapter extends QdListAdapter<StationItem> {
    /**
     * Indexed by stationStatus, which must be 0 to 3 or bind throws
     * ArrayIndexOutOfBoundsException; stationStatus 2, for example, gives the prefix [始发].
     */
    private static final String[] KINDS = {"终点", "途经", "始发", "单站"};

    public StationListViewAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
    }

    @Override
    protected void bind(View view, StationItem item, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText("[" + KINDS[item.stationStatus] + "] " + item.contacts);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.stationInfo);
    }
}
