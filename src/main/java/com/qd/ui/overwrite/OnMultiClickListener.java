package com.qd.ui.overwrite;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores clicks coming within the interval (ms) after the last one taken. */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private final int interval;
    private long lastClickTime = -1;

    public OnMultiClickListener(int interval) {
        this.interval = interval;
    }

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
