package com.qd.data;

/** One cargo line of a waybill, its amounts already formatted. */
public class CargoInfoItem {
    public String cargoName, planAmount, loadAmount, unloadAmount, code;
}
