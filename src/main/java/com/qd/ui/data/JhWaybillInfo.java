package com.qd.ui.data;

/** The waybill texts the detail screen shows. */
public class JhWaybillInfo {
    public String distanceString, driver, vehicleLengthName, vehicleStyle, vehicleNumber, waybillNo, yardman, yardmanContact;
}
