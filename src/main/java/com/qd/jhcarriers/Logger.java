package com.qd.jhcarriers;

import android.util.Log;

/** The app's log: a tag and a message, written at error level. */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
