/*
 * The driver's home screen. Each time it is created, it asks the server for the newest app
 * version. It offers an update dialog only when that version code is higher than the installed
 * one.
 */
package com.qd.ui.jhdriveractivity

import android.os.Bundle
import android.widget.FrameLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import co.metalab.asyncawait.async
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qd.api.json.AppInfoJson
import com.qd.app.updater.AppUpdater
import com.qd.ui.base.BaseActivity

/** The driver's home screen: on start it offers the newest app version when it is newer. */
class JhDriverHomeActivity : BaseActivity() {
    var mAppUpdater: AppUpdater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        mTitleBar.setTitleName("首页")
        checkUpdate()
    }

    private fun checkUpdate() {
        async {
            // The blocking request runs off the main thread, and the rest of the block resumes on
            // it.
            val result = await { restApi.appVersion }
            // Any failure or missing data ends the check without a message.
            if (result.code != 1 || result.data == null) return@async
            val info = JSON.toJavaObject(result.data as JSONObject, AppInfoJson::class.java)
            // With server version 13 and installed version 12 the dialog shows. With 12 and 12 it
            // returns quietly.
            val ownVersion = packageManager.getPackageInfo(packageName, 0).longVersionCode
            if (info.versionCode <= ownVersion) return@async
            SweetAlertDialog(this@JhDriverHomeActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("发现新版本 " + info.versionName)
                .setContentText(info.description)
                .setConfirmText("更新")
                .setConfirmClickListener(JhDriverUpdateClickListener(this@JhDriverHomeActivity, info.url, info.fileName, info))
                .show()
        }
    }
}
