/*
 * Loads the report truck list for JhReportTruckActivity and fills its report adapter. loadData
 * awaits loadDataResult, which picks the REST call by restApi.userType, then maps each JSON entry
 * to a ReportTruckItem, using empty strings where text fields are missing. It finishes load-more
 * at once and refresh in both result branches, and switches the screen between content, empty and
 * error states.
 */
package com.qd.ui.jhdriveractivity

import android.view.View
import android.widget.LinearLayout
import co.metalab.asyncawait.AsyncController
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qd.api.RestApi
import com.qd.api.json.ReportListItem
import com.qd.data.ReportTruckItem
import com.qd.jhcarriers.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import com.youth.xframe.widget.XToast

/**
 * An AsyncController extension so the blocking request runs inside await; on a result code other
 * than 1 the adapter is not cleared, so the old rows stay behind the error view.
 */
internal suspend fun AsyncController.loadData(activity:JhReportTruckActivity,
                                                    map: Map<String, Any>,
                                                    refreshLayout: RefreshLayout) {
    val result = await { activity.loadDataResult(map) }
    refreshLayout.finishLoadMore()

    if (result.code == 1) {
        // Clearing before adding makes a reload replace the rows instead of appending to them.
        activity.listViewAdapterReport.clearAll()
        activity.findViewById<MultipleStatusView>(R.id.frame_root).showContent()
        if (result.data != null) {
            try {
                // If data is not a JSONArray the cast throws, and the catch below turns it into a
                // warning toast.
                val jsonArray = result.data as JSONArray

                for (driverInfo in jsonArray) {

                    val reportListItem = JSON.toJavaObject(driverInfo as JSONObject, ReportListItem::class.java)

                    val reportTruckItem = ReportTruckItem()
                    val vehicle = reportListItem.vehicle
                    // For example, a vehicle of "42" gives id 42 and a null or empty one gives -1;
                    // a non-numeric value throws and ends the loop.
                    if (!vehicle.isNullOrEmpty()) { reportTruckItem.reportTruckId = vehicle.toInt() } else { reportTruckItem.reportTruckId = -1 }
                    // Carrier users get the carrier name in driverName, and every other user type
                    // gets driver1's name.
                    if (activity.restApi.userType == "carrier") {
                        val carrier__name = reportListItem.carrier__name
                        reportTruckItem.driverName = if (!carrier__name.isNullOrEmpty()) carrier__name else ""
                    } else {
                        val driver1__name = reportListItem.driver1__name
                        reportTruckItem.driverName = if (!driver1__name.isNullOrEmpty()) driver1__name else ""
                    }

                    val area = reportListItem.area
                    reportTruckItem.area = if (!area.isNullOrEmpty()) area else ""
                    val isArea = reportListItem.isArea
                    // When isArea is null the item keeps its own default value.
                    if (isArea != null) { reportTruckItem.isArea = isArea }
                    val truck__name = reportListItem.truck__name
                    reportTruckItem.truckNumber = if (!truck__name.isNullOrEmpty()) truck__name else ""
                    val truck_type__name = reportListItem.truck_type__name
                    reportTruckItem.truckType = if (!truck_type__name.isNullOrEmpty()) truck_type__name else ""
                    val gps = reportListItem.gps
                    reportTruckItem.truckLocation = if (!gps.isNullOrEmpty()) gps else ""
                    val expiration_date = reportListItem.expiration_date
                    // Month and day are zero-padded, so a month of 3 and a day of 5 become "03"
                    // and "05" in the year/MM/dd text.
                    when {
                        expiration_date != null -> {
                            val year = expiration_date.year.toString()
                            val month = String.format("%02d", expiration_date.monthValue)
                            val dayOfMonth = String.format("%02d", expiration_date.dayOfMonth)
                            val date = "$year/$month/$dayOfMonth"
                            reportTruckItem.indate = date
                        }
                        else -> {
                            reportTruckItem.indate = ""
                        }
                    }
                    activity.listViewAdapterReport.add(reportTruckItem)
                }
            }catch (e:Exception){
                // Items added before the failing entry stay in the adapter and count toward the
                // empty check below.
                XToast.warning(e.localizedMessage)
            }
        }
        // With no rows, the header row is hidden and the empty state is shown.
        if (activity.listViewAdapterReport.count == 0){
            activity.findViewById<LinearLayout>(R.id.report_truck_title_tv).visibility = View.GONE
            activity.showEmpty()
        } else {
            activity.findViewById<LinearLayout>(R.id.report_truck_title_tv).visibility = View.VISIBLE
            activity.showContent()
        }
        // Notifying once after all adds redraws the list a single time.
        activity.listViewAdapterReport.notifyDataSetChanged()
        refreshLayout.finishRefresh()
    } else {
        refreshLayout.finishRefresh()
        activity.findViewById<MultipleStatusView>(R.id.frame_root).showError()
    }
}


/**
 * "carrier" maps to the carrier list and "owner" to the company list; any other user type,
 * including an unknown one, falls through to the private list.
 */
@Throws(Exception::class)
private fun JhReportTruckActivity.loadDataResult(map: Map<String, Any>): RestApi.Result {
    return when (restApi.userType) {
        "carrier" -> restApi.getReportCarrierListNew(map)
        "owner" -> restApi.getReportCompanyListNew(map)
        else -> restApi.getReportPrivateListNew(map)
    }
}
