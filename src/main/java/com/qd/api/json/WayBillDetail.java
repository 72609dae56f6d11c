/*
 * Holds a waybill's detail as fastjson maps it from the server, with nested stops and cargo
 * movement lines. Amounts stay as the server's strings.
 */
package com.qd.api.json;

import java.util.ArrayList;
import java.util.List;

/** Waybill detail as the server sends it. */
public class WayBillDetail {
    public String shipment_no, shipmentStatus, shipmentStatusLabel, remark;
    public double distance;
    public String driver1Name, driver1Tel, trucksLength, trucksType, vehicleNo, shipUser, shipUserTel;
    public String loadPic1, loadPic2, unloadPic1, unloadPic2;
    /**
     * Both lists start empty, so a reply that never sets them leaves empty lists rather than null.
     */
    public List<Stop> stop = new ArrayList<>();
    public List<MovementLine> movementLine = new ArrayList<>();

    public static class Stop {
        public String contact, tel, province, city, district, road_name, name;
    }

    public static class MovementLine {
        public String product_name, tms_no;
        public String ship_qty, ship_weight, ship_volume;
        public String load_qty, load_weight, load_volume;
        public String unload_qty, unload_weight, unload_volume;
    }
}
