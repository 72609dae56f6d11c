package com.qd.ui.util;

import android.app.Activity;
import android.view.View;

/** Colours the status bar; its text stays light, for the app's dark bar colours. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarTextColor(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
