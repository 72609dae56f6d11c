// Stand-in for XUI's SlideBack, which no registry here serves. The edge-swipe gesture is not
// drawn: the system back gesture (API 33+) runs the registered callback instead.
package com.xuexiang.xui.widget.slideback;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.xuexiang.xui.widget.slideback.callback.SlideBackCallBack;

import java.util.WeakHashMap;

public final class SlideBack {
    private static final WeakHashMap<Activity, OnBackInvokedCallback> REGISTERED = new WeakHashMap<>();
    private final Activity activity;
    private SlideBackCallBack callBack;

    private SlideBack(Activity activity) {
        this.activity = activity;
    }

    public static SlideBack with(Activity activity) {
        return new SlideBack(activity);
    }

    public SlideBack haveScroll(boolean haveScroll) {
        return this;
    }

    public SlideBack callBack(SlideBackCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void register() {
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedCallback back = callBack::onSlideBack;
            activity.getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, back);
            REGISTERED.put(activity, back);
        }
    }

    public static void unregister(Activity activity) {
        OnBackInvokedCallback back = REGISTERED.remove(activity);
        if (back != null) {
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(back);
        }
    }
}
