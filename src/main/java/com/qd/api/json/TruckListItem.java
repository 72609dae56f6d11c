package com.qd.api.json;

/** A truck of the user's fleet; isSelect is the choice made in the report sheet. */
public class TruckListItem {
    public int id;
    public String name, status, truck_type__name;
    public boolean isSelect;
}
