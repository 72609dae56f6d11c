/*
 * Deletes one reported capacity through DeleteCapacityRequest and updates the report list to
 * match. On code 1 the row is removed by reportTruckId, the title and empty state follow the
 * remaining count, and the adapter is refreshed. Any other code only shows a warning.
 */
package com.qd.ui.jhdriveractivity

import android.view.View
import android.widget.LinearLayout
import co.metalab.asyncawait.AsyncController
import com.qd.data.ReportTruckItem
import com.qd.jhcarriers.R
import com.youth.xframe.widget.XToast

internal suspend fun AsyncController.deleteCapacityFlow(
    activity: JhReportTruckActivity,
    deleteCapacityMap: Map<String, Any>,
    item: ReportTruckItem
) {
    val result = await(DeleteCapacityRequest(activity, deleteCapacityMap))
    // Hidden before the code is checked, so either outcome clears it.
    activity.hideLoadingView()

    if(result.code==1){
        XToast.success("运力删除成功")

        activity.listViewAdapterReport.deleteByTruckId(item.reportTruckId)
        if(activity.listViewAdapterReport.count==0){
            activity.findViewById<LinearLayout>(R.id.report_truck_title_tv).visibility= View.GONE
        }else{
            activity.findViewById<LinearLayout>(R.id.report_truck_title_tv).visibility= View.VISIBLE
        }

        activity.listViewAdapterReport.notifyDataSetChanged()
        if(activity.listViewAdapterReport.count==0){
            activity.showEmpty()
        }
    }else{
        // A null or empty server message falls back to the fixed warning text.
        if(result.message.isNullOrEmpty()) {
            XToast.warning("运力删除失败")
        }else{
            XToast.warning(result.message)
        }
    }
}
