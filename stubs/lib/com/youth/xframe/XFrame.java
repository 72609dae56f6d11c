// Stand-in for XFrame's XFrame (com.youth.xframe), which no registry here serves: holds the
// application context its toasts are shown with.
package com.youth.xframe;

import android.content.Context;

public final class XFrame {
    private static Context context;

    private XFrame() {
    }

    public static void init(Context context) {
        XFrame.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
