/*
 * Loads service bases and appends each base name to the activity's serviceBaseList, in server
 * order. A code other than 1 leaves the list untouched.
 */
package com.qd.ui.jhdriveractivity

import co.metalab.asyncawait.AsyncController
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qd.data.ServiceBaseVo
import com.qd.jhcarriers.Logger

internal suspend fun AsyncController.getServiceBaseFlow(activity: JhReportTruckActivity) {
    val result = await(GetServiceBaseRequest(activity))
    if (result.code == 1) {
        // Throws if data is null or not a JSONArray; nothing here catches it.
        val dataArray = result.data as JSONArray
        for (obj in dataArray) {
            val sbVo = JSON.toJavaObject(obj as JSONObject, ServiceBaseVo::class.java)
            Logger.e("item.baseName", sbVo.baseName)
            activity.serviceBaseList.add(sbVo.baseName)
        }
    }
}
