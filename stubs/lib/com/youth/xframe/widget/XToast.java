// Stand-in for XFrame's XToast, which no registry here serves: each kind is a real toast, an
// error one shown longer.
package com.youth.xframe.widget;

import android.widget.Toast;

import com.youth.xframe.XFrame;

public final class XToast {
    private XToast() {
    }

    public static void success(String message) {
        Toast.makeText(XFrame.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void warning(String message) {
        Toast.makeText(XFrame.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void error(String message) {
        Toast.makeText(XFrame.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
