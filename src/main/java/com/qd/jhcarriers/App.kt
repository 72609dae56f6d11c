package com.qd.jhcarriers

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.youth.xframe.XFrame

/** Sets up what the libraries need: the toasts' context and the log adapter. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        XFrame.init(this)
        com.orhanobut.logger.Logger.addLogAdapter(AndroidLogAdapter())
    }
}
