/*
 * Reports truck capacity after first fetching the current location. The report goes out only on a
 * code 1 location result with a non-empty formatted_address other than "{}". That address is
 * stored on the activity before the report map is built from the area spinner and area text. Each
 * failure path hides the loading view, and all of them except logout show a toast; success
 * dismisses the dialog and auto-refreshes the list.
 */
package com.qd.ui.jhdriveractivity

import android.app.Dialog
import android.util.Log
import co.metalab.asyncawait.AsyncController
import co.metalab.asyncawait.async
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qd.api.json.LocationDetail
import com.qd.ui.views.QdBetterSpinner
import com.youth.xframe.widget.XToast

internal suspend fun AsyncController.requestCurrentLocation(activity:JhReportTruckActivity, dialog: Dialog, isAreaSpinner: QdBetterSpinner, locationMap: Map<String, Any>) {
    val resultReportCurrentLocation = await { activity.restApi.getCurrentLocation(locationMap) }
    if (resultReportCurrentLocation.code == 1) {
        if (resultReportCurrentLocation.data != null) {
            val locationDetail = JSON.toJavaObject(resultReportCurrentLocation.data as JSONObject, LocationDetail::class.java)
            val address = locationDetail.formatted_address
            if (!address.isNullOrEmpty()){
                if((address != "{}") and (address != "")) {
                    activity.address = address

                    // If areaEt is null, the safe call yields null, and toString turns it into the
                    // text "null".
                    val reportMap = activity.getReportMultipleTruckMap(isAreaSpinner.text.toString(), activity.areaEt?.text.toString())

                    // The nested async runs the report request, and the loading view stays up
                    // until it returns.
                    async {
                        val result = await { activity.restApi.reportCapacityNew(reportMap) }
                        activity.hideLoadingView()
                        if (result.code == 1) {
                            dialog.dismiss()
                            XToast.success("运力上报成功")
                            activity.mRefreshLayout?.autoRefresh()
                        } else {
                            val message = result.message
                            // The server message is shown when present, and a fixed warning text
                            // is used otherwise.
                            if (!message.isNullOrEmpty()) { XToast.warning(message!!) } else { XToast.warning("运力上报失败") }
                        }
                    }
                } else { activity.hideLoadingView(); XToast.warning("获取当前位置失败") }
            }else { activity.hideLoadingView(); XToast.warning("获取当前位置失败"); Log.w("获取当前位置", "详细信息为空") }

        } else { activity.hideLoadingView(); XToast.warning("获取当前位置失败") }
    } else{ activity.hideLoadingView()
        // "logout" shows nothing, null shows an error toast, "" shows a fixed warning, and any
        // other message is shown as it is.
        when (resultReportCurrentLocation.message) {
            "logout" -> {
                // no toast on logout
            }
            null -> XToast.error("获取当前位置失败")
            "" -> XToast.warning("获取当前位置失败")
            else -> XToast.warning(resultReportCurrentLocation.message!!)
        }
    }
}
