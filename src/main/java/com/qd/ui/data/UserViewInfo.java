package com.qd.ui.data;

import android.graphics.Rect;

import com.previewlibrary.IThumbViewInfo;

/** A picture for the preview: its address and where its thumbnail stands on screen. */
public class UserViewInfo implements IThumbViewInfo {
    private final String url;
    private Rect bounds;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
