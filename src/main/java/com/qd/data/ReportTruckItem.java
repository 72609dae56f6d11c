package com.qd.data;

/** One row of the capacity report list. */
public class ReportTruckItem {
    public int reportTruckId;
    public String driverName, area, isArea = "", truckNumber, truckType, truckLocation, indate;
}
