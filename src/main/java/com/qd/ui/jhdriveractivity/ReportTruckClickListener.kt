/*
 * Handles the tap on the capacity report button in a bottom sheet. It checks the selection and
 * that GPS is on, then asks the REST API for the current location, and only when that returns a
 * non-empty formatted address does it send the capacity report. When UserType.USERTYPE is 3, it
 * reports every selected truck together with an area; for any other user type, it reports the
 * single checked truck and requires a date. In each branch the location call and the report call
 * run in nested async/await blocks. The loading view is shown before the first call and hidden on
 * each handled outcome.
 */
package com.qd.ui.jhdriveractivity

import android.util.Log
import android.view.View
import co.metalab.asyncawait.async
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qd.api.json.LocationDetail
import com.qd.api.json.TruckListItem
import com.qd.ui.biz.Utils
import com.qd.ui.data.UserType
import com.qd.ui.views.QdBetterSpinner
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.youth.xframe.widget.XToast

/**
 * Both branches read the activity's state and call its API and builders; the bottom sheet is
 * dismissed only after a successful report.
 */
internal class ReportTruckClickListener(
        private val activity: JhReportTruckActivity,
        private val isAreaSpinner: QdBetterSpinner,
        private val dialog: BottomSheet) : View.OnClickListener {
    override fun onClick(v: View?) {
        // User type 3 reports many trucks at once; every other type reports exactly one.
        if (UserType.USERTYPE == 3) {
            val configItemList = activity.configItemList
            val items = arrayListOf<TruckListItem>()
            // Keeps only the trucks the user ticked, so an empty result stops here before any
            // network call.
            for (item: TruckListItem in configItemList) {
                if (item.isSelect) {
                    items.add(item)
                }
            }
            if (items.isEmpty()) {
                XToast.warning("请至少选择一辆车")
                return
            }
            val area = activity.areaEt?.text.toString()
            if (area.isEmpty()) {
                XToast.warning("请选择指定区域")
                return
            }
            // All checks run before the loading dialog appears, so these early returns have no
            // loading view to hide.
            if (!Utils.isGpsEnabled(activity.contentActivity)) {
                XToast.warning("GPS不可用,请检查GPS是否打开")
                return
            }
            activity.getxLoadingDialog()
            activity.showMessage("运力上报中")
            val map = activity.locationMap

            // The block runs in the activity's async scope, and each await moves the REST call off
            // the UI thread before resuming here.
            activity.async {
                val locationResult = await {
                    activity.restApi.getCurrentLocation(map)
                }

                // A code of 1 means the location lookup succeeded; any other code goes to the
                // message handling below.
                if (locationResult.code == 1) {
                    if (locationResult.data != null) {
                        // The data is cast to a fastjson JSONObject and mapped onto LocationDetail
                        // to read formatted_address.
                        val locationDetail = JSON.toJavaObject(locationResult.data as JSONObject, LocationDetail::class.java)
                        val formattedAddress = locationDetail.formatted_address
                        if (!formattedAddress.isNullOrEmpty()) {
                            // A formatted address of "{}" counts as having no location.
                            if (formattedAddress == "{}" || formattedAddress == "") {
                                activity.hideLoadingView()
                                XToast.warning("获取当前位置失败")
                                return@async
                            }
                            // The address is stored on the activity before the report map is
                            // built.
                            activity.address = formattedAddress
                            // Builds one request from all selected trucks plus the chosen area.
                            val reportMap = activity.getReportTruckTidUidMapByLocalTruckList(items, area)
                            // This nested call keeps the loading view up until the report itself
                            // returns.
                            async {
                                val result = await { activity.restApi.reportCapacity(reportMap) }
                                activity.hideLoadingView()
                                // On success the sheet closes and the list refreshes automatically
                                // to show the new report.
                                if (result.code == 1) {
                                    dialog.dismiss()
                                    XToast.success("运力上报成功")
                                    //刷新数据
                                    activity.mRefreshLayout?.autoRefresh()
                                } else {
                                    // The server's message is shown when present; otherwise a
                                    // generic failure text is shown.
                                    if (!result.message.isNullOrEmpty())
                                        XToast.warning(result.message)
                                    else XToast.warning("运力上报失败")
                                }
                            }

                        } else {
                            activity.hideLoadingView()
                            XToast.warning("获取当前位置失败")
                            Log.w("获取当前位置", "详细信息为空")
                        }
                    } else {
                        activity.hideLoadingView()
                        XToast.warning("获取当前位置失败")
                    }
                } else {
                    activity.hideLoadingView()
                    if (locationResult.message != null) {
                        // A message of "logout" hides the loading view but shows no toast.
                        if (locationResult.message != "logout") {
                            if (locationResult.message.isNullOrEmpty())
                                XToast.warning("获取当前位置失败")
                            else
                                XToast.warning(locationResult.message!!)
                        }
                    } else {
                        // With no message at all, an error toast is shown instead of a warning.
                        XToast.error("获取当前位置失败")
                    }
                }

            }

        } else {
            // A checked position of -1 means no truck is selected in the adapter.
            val checkedPosition = activity.selectTruckListViewAdapter?.checkedPosition
            if (checkedPosition == -1) {
                XToast.warning("请选择一辆车")
                return
            }
            // The single-truck report requires a date from the date field.
            val expTime = activity.expData?.text.toString()
            if (expTime.isEmpty()) {
                XToast.warning("未选择日期")
                return
            }
            if (!Utils.isGpsEnabled(activity.contentActivity)) {
                XToast.warning("GPS不可用,请检查GPS是否打开")
                return
            }
            activity.getxLoadingDialog()
            activity.showMessage("运力上报中")
            val map = activity.locationMap

            activity.async {
                val locationResult = await {
                    activity.restApi.getCurrentLocation(map)
                }

                if (locationResult.code == 1) {
                    if (locationResult.data != null) {
                        val locationDetail = JSON.toJavaObject(locationResult.data as JSONObject, LocationDetail::class.java)
                        val formattedAddress = locationDetail.formatted_address
                        if (!formattedAddress.isNullOrEmpty()) {
                            if (formattedAddress == "{}" || formattedAddress == "") {
                                activity.hideLoadingView()
                                XToast.warning("获取当前位置失败")
                                return@async
                            }
                            activity.address = formattedAddress
                            // The truck is read at the position captured before the async call
                            // started.
                            val item = activity.selectTruckListViewAdapter?.getItem(checkedPosition!!)
                            // Builds the request for this one truck, unlike the multi-truck map
                            // used for type 3.
                            val reportMap = activity.getReportTruckMap(item!!)
                            async {
                                val result = await { activity.restApi.reportCapacity(reportMap) }
                                activity.hideLoadingView()
                                if (result.code == 1) {
                                    dialog.dismiss()
                                    XToast.success("运力上报成功")
                                    //刷新数据
                                    activity.mRefreshLayout?.autoRefresh()
                                } else {
                                    if (!result.message.isNullOrEmpty())
                                        XToast.warning(result.message)
                                    else XToast.warning("运力上报失败")
                                }
                            }
                        } else {
                            activity.hideLoadingView()
                            XToast.warning("获取当前位置失败")
                            Log.w("获取当前位置", "详细信息为空")
                        }
                    } else {
                        activity.hideLoadingView()
                        XToast.warning("获取当前位置失败")
                    }
                } else {
                    // Failure handling matches the type 3 branch: "logout" is silent, and a null
                    // message gives an error toast.
                    activity.hideLoadingView()
                    if (locationResult.message != null) {
                        if (locationResult.message != "logout") {
                            if (locationResult.message.isNullOrEmpty())
                                XToast.warning("获取当前位置失败")
                            else
                                XToast.warning(locationResult.message!!)
                        }
                    } else {
                        XToast.error("获取当前位置失败")
                    }
                }

            }
        }
    }

}
