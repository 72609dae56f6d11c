// Stand-in for XUI's XUI (com.xuexiang.xui), which no registry here serves.
package com.xuexiang.xui;

import android.app.Activity;

public final class XUI {
    private XUI() {
    }

    /** Applies the plain light theme the stand-in widgets are drawn with. */
    public static void initTheme(Activity activity) {
        activity.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
    }
}
