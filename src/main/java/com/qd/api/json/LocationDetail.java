package com.qd.api.json;

/** The server's address lookup for a position. */
public class LocationDetail {
    public String formatted_address;
}
