/*
 * Fetches the capacity truck list and rebuilds the activity's configItemList from it. On code 1
 * the list is cleared, then each entry is mapped to TruckListItem and kept only if it has a name
 * and status "30". The status view then shows content, or an error and a toast if parsing throws.
 * Any other code shows the error state.
 */
package com.qd.ui.jhdriveractivity

import co.metalab.asyncawait.AsyncController
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qd.api.json.TruckListItem
import com.qd.jhcarriers.Logger
import com.qd.jhcarriers.R
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import com.youth.xframe.widget.XToast

internal suspend fun AsyncController.getTruckListFlow(
    activity: JhReportTruckActivity,
    map: Map<String, Any>
) {
    val result = await(GetTruckListRequest(activity, map))
    if (result.code == 1) {
        // The list is cleared even when data is null, which leaves it empty with no state change.
        activity.configItemList.clear()
        activity.mRefreshLayout?.autoRefresh()
        Logger.e("result.data", JSON.toJSONString(result.data))

        if (result.data != null) {
            try {
                val dataArray = result.data as JSONArray
                for (configItem in dataArray) {
                    val item = JSON.toJavaObject(
                        configItem as JSONObject,
                        TruckListItem::class.java
                    )
                    if (item.name.isNullOrEmpty().not()) {
                        // A null status makes equals return false, so such items are skipped.
                        if (item.status.equals("30")) {
                            activity.configItemList.add(item)   //只展示状态为 30 的车辆
                        }
                    }
                }
                activity.findViewById<MultipleStatusView>(R.id.frame_root).showContent()
            } catch (e: java.lang.Exception) {
                activity.findViewById<MultipleStatusView>(R.id.frame_root).showError()
                XToast.warning(e.localizedMessage)
            }
        }
    } else {
        activity.findViewById<MultipleStatusView>(R.id.frame_root).showError()
    }
}
