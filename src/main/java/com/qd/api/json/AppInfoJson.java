package com.qd.api.json;

/** The newest app version the server offers. */
public class AppInfoJson {
    public int versionCode;
    public String versionName, description, url, fileName;
}
