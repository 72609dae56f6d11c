package com.qd.data;

/** One stop of a waybill; stationStatus: 2 start, 1 via, 0 end, 3 the only stop. */
public class StationItem {
    public String contacts, stationInfo;
    public int stationStatus;
}
