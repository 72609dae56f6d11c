/*
 * When the dialog's confirm button is clicked, it closes the dialog, builds an AppUpdater for the
 * given URL and file name, stores it on the activity's mAppUpdater and starts it with OkHttp and a
 * callback. The callback shows a progress dialog while downloading and logs start and progress.
 * When the download ends it either opens the downloaded package for installation or shows an error
 * toast.
 */
package com.qd.ui.jhdriveractivity

import android.content.Intent
import android.os.Build
import android.widget.Toast

import androidx.core.content.FileProvider

import cn.pedant.SweetAlert.SweetAlertDialog

import com.orhanobut.logger.Logger
import com.qd.api.json.AppInfoJson
import com.qd.app.updater.AppUpdater
import com.qd.app.updater.callback.UpdateCallback
import com.qd.app.updater.http.OkHttpManager

import java.io.File

class JhDriverUpdateClickListener internal constructor(private val activity: JhDriverHomeActivity, private val mUrl: String?, private val fileName: String?, private val detailInfo: AppInfoJson) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation()
        // 初始化用于下载新版本的AppUpdater
        activity.mAppUpdater = AppUpdater.Builder()
                .setUrl(mUrl)
                .setVersionCode(10306001)
                .setFilename(fileName)
                .setVibrate(true)
                .build(activity)
        // The safe calls mean the callback is attached and start() runs only if mAppUpdater is
        // non-null when it is read here.
        activity.mAppUpdater?.setHttpManager(OkHttpManager.getInstance())
                ?.setUpdateCallback(object : UpdateCallback {
                    // Stays null until onDownloading(true) runs, so the null checks before each
                    // dismiss cover a finish or error that arrives without a dialog.
                    internal var updateDialog: SweetAlertDialog? = null

                    override fun onDownloading(isDownloading: Boolean) {
                        if (isDownloading) {
                            updateDialog = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
                                    .setTitleText("应用市场")
                                    .setContentText("正在更新应用，请稍后")
                            updateDialog!!.show()
                        }
                    }

                    override fun onStart(url: String) {
                        Logger.e("开始下载:$url")
                    }

                    override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
                        // Long integer division truncates, so progress 1023 of total 4096 logs
                        // 102300 / 4096 = 24.
                        Logger.e((progress * 100 / total).toString() + "% ,是否有变化:" + isChange)
                    }

                    override fun onFinish(file: File?) {
                        if (file != null) {
                            Logger.e("下载完成:" + file.absolutePath)
                            if (updateDialog != null) updateDialog!!.dismiss()
                            Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show()
                            val intent = Intent(Intent.ACTION_VIEW)
                            // On Lollipop and later this assignment is skipped, so only the read
                            // grant below is set there.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // getUriForFile needs a provider registered under the package name
                            // plus ".fileprovider" whose paths include this file, or it throws.
                            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file),
                                    "application/vnd.android.package-archive")
                            activity.startActivity(intent)
                        } else {
                            // A null file counts as a failure, so no install screen is opened.
                            Logger.e("新版本出错")
                            if (updateDialog != null) updateDialog!!.dismiss()
                            Toast.makeText(activity, "新版本出错", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Closes any progress dialog and shows the exception message.
                    override fun onError(e: Exception) {
                        Logger.e("更新失败:" + e.message)
                        if (updateDialog != null) updateDialog!!.dismiss()
                        Toast.makeText(activity, "下载失败:" + e.message, Toast.LENGTH_SHORT).show()
                    }
                })
                ?.start()


    }
}
