package com.qd.ui.data;

import java.util.ArrayList;
import java.util.List;

/** A waybill's track: start and end positions and the GPS points between. */
public class TrackInfo {
    public List<Point> start = new ArrayList<>(), end, gps;

    public static class Point {
        public double latitude, longitude;
    }
}
