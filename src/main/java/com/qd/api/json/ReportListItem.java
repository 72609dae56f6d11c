package com.qd.api.json;

import java.time.LocalDate;

/** A capacity report row as the server sends it. */
public class ReportListItem {
    public String vehicle, carrier__name, driver1__name, area, isArea, truck__name, truck_type__name, gps;
    public LocalDate expiration_date;
}
