/*
 * Runs the capacity report screen: a refreshable list of the user's reports, where each row's
 * action deletes it, and a bottom sheet for reporting trucks. Loading the list, the service bases
 * and the trucks, deleting a report and looking up the location each run in async blocks through
 * functions given this activity. The report maps built at the end combine the token, the chosen
 * trucks' ids, the stored address and the sheet's choices.
 */
package com.qd.ui.jhdriveractivity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import co.metalab.asyncawait.async
import com.qd.api.json.TruckListItem
import com.qd.data.ReportTruckItem
import com.qd.jhcarriers.R
import com.qd.ui.base.BaseActivity
import com.qd.ui.biz.Utils
import com.qd.ui.data.UserType
import com.qd.ui.util.StatusBarUtil
import com.qd.ui.views.QdBetterSpinner
import com.qd.viewlibrary.ReportTruckListViewAdapter
import com.qd.viewlibrary.SelectTruckListViewAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.xuexiang.xui.XUI
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import com.youth.xframe.widget.XToast
import java.time.LocalDate

/**
 * Capacity report screen: the user's reports, each with a delete action, and a sheet to report
 * trucks with the current address.
 */
class JhReportTruckActivity : BaseActivity() {
    lateinit var listViewAdapterReport: ReportTruckListViewAdapter
    /**
     * Given as the area spinner's options each time the sheet opens.
     */
    val serviceBaseList = ArrayList<String>()
    /**
     * The trucks the sheet lists. Both report paths read the user's choice from it, through
     * isSelect or the adapter's checked position.
     */
    val configItemList = ArrayList<TruckListItem>()
    var mRefreshLayout: RefreshLayout? = null
    var areaEt: QdBetterSpinner? = null
    var expData: TextView? = null
    var selectTruckListViewAdapter: SelectTruckListViewAdapter? = null
    /**
     * Sent as gps in every report map, and as an empty string while it is null.
     */
    var address: String? = null
    val contentActivity: Activity get() = this
    /**
     * Created on first use and reused by every later loading message.
     */
    private var loadingDialog: ProgressDialog? = null

    /** The token and the device's last known position, as the address lookup takes them. */
    val locationMap: Map<String, Any>
        get() {
            // Without a last GPS fix, only the token is sent.
            val map = hashMapOf<String, Any>("token" to restApi.token)
            val location = (getSystemService(LOCATION_SERVICE) as LocationManager)
                .getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location != null) {
                map["latitude"] = location.latitude
                map["longitude"] = location.longitude
            }
            return map
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XUI.initTheme(this)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.default_blue))
        StatusBarUtil.setStatusBarTextColor(this)
        // From here on mTitleBar exists, because BaseActivity creates it in setContentView.
        setContentView(R.layout.activity_jh_report_truck)
        mTitleBar.setTitleName("运力上报")
        // The answer is not awaited, so loading goes on whether or not location is granted.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)

        listViewAdapterReport = ReportTruckListViewAdapter(this)
        findViewById<ListView>(R.id.lv_report).adapter = listViewAdapterReport
        listViewAdapterReport.setOnItemOperateClickListener { position ->
            deleteReport(listViewAdapterReport.getItem(position))
        }
        findViewById<View>(R.id.btn_report).setOnClickListener { showReportSheet() }

        val listMap = mapOf("token" to restApi.token)
        mRefreshLayout = findViewById(R.id.refreshLayout)
        // Every pull-to-refresh runs loadData with the same token map built once above.
        mRefreshLayout?.setOnRefreshListener { refreshLayout ->
            async { loadData(this@JhReportTruckActivity, listMap, refreshLayout) }
        }
        async { getServiceBaseFlow(this@JhReportTruckActivity) }
        // The loading view stays until loadData switches to content, empty or error.
        findViewById<MultipleStatusView>(R.id.frame_root).showLoading()
        // Fires the refresh listener, so the first load takes the same path as later refreshes.
        mRefreshLayout?.autoRefresh()
    }

    private fun deleteReport(item: ReportTruckItem) {
        getxLoadingDialog()
        showMessage("运力删除中")
        // vehicle is the row's reportTruckId, which loadData sets to -1 when the server sent none.
        val map = mapOf<String, Any>("token" to restApi.token, "vehicle" to item.reportTruckId)
        async { deleteCapacityFlow(this@JhReportTruckActivity, map, item) }
    }

    /** The report sheet: the usable trucks, the date or area, and the two report actions. */
    private fun showReportSheet() {
        // Each call builds a new sheet and a new adapter, so later report maps read the checked
        // position of the latest sheet.
        val sheet = BottomSheet(this)
        sheet.setContentView(R.layout.dialog_report_truck)
        // The flag is true for user type 3, which per UserType reports several trucks for an area.
        val truckAdapter = SelectTruckListViewAdapter(this, configItemList, UserType.USERTYPE == 3)
        selectTruckListViewAdapter = truckAdapter
        val truckList = sheet.findViewById<ListView>(R.id.lv_select_truck)
        truckList.adapter = truckAdapter
        truckList.setOnItemClickListener { _, _, position, _ -> truckAdapter.onItemClick(position) }
        expData = sheet.findViewById(R.id.tv_exp_date)
        expData?.setOnClickListener {
            val today = LocalDate.now()
            // The picker counts months from zero, so month index 2 and day 5 become -03-05 after
            // the year. It opens on today.
            DatePickerDialog(this, { _, year, month, day ->
                expData?.text = String.format("%d-%02d-%02d", year, month + 1, day)
            }, today.year, today.monthValue - 1, today.dayOfMonth).show()
        }
        areaEt = sheet.findViewById<QdBetterSpinner>(R.id.sp_area).apply { options = serviceBaseList }
        val isAreaSpinner = sheet.findViewById<QdBetterSpinner>(R.id.sp_is_area)
        isAreaSpinner.options = listOf("是", "否")
        sheet.findViewById<View>(R.id.btn_sheet_report)
            .setOnClickListener(ReportTruckClickListener(this, isAreaSpinner, sheet))
        sheet.findViewById<View>(R.id.btn_sheet_area_report).setOnClickListener {
            // Checked first, so no loading dialog appears while GPS is off.
            if (!Utils.isGpsEnabled(this)) {
                XToast.warning("GPS不可用,请检查GPS是否打开")
                return@setOnClickListener
            }
            getxLoadingDialog()
            showMessage("运力上报中")
            async { requestCurrentLocation(this@JhReportTruckActivity, sheet, isAreaSpinner, locationMap) }
        }
        // The sheet shows before the truck request ends. Its rows redraw only after
        // getTruckListFlow returns, and until then they show configItemList as it stands.
        sheet.show()

        val truckMap = mapOf("token" to restApi.token)
        async {
            getTruckListFlow(this@JhReportTruckActivity, truckMap)
            truckAdapter.notifyDataSetChanged()
        }
    }

    fun getxLoadingDialog(): ProgressDialog {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
            // Not cancelable, so the back key cannot close it.
            loadingDialog!!.setCancelable(false)
        }
        return loadingDialog!!
    }

    fun showMessage(message: String) {
        getxLoadingDialog().setMessage(message)
        getxLoadingDialog().show()
    }

    fun hideLoadingView() {
        // Does nothing when no dialog has been made yet.
        loadingDialog?.dismiss()
    }

    fun showEmpty() = findViewById<MultipleStatusView>(R.id.frame_root).showEmpty()

    fun showContent() = findViewById<MultipleStatusView>(R.id.frame_root).showContent()

    /** Several trucks reported for an area. */
    fun getReportTruckTidUidMapByLocalTruckList(items: List<TruckListItem>, area: String) =
        reportMap(items, "area" to area)

    /** One truck reported until the chosen date. */
    fun getReportTruckMap(item: TruckListItem) =
        reportMap(listOf(item), "expiration_date" to expData?.text.toString())

    /** The trucks chosen in the sheet, reported with whether they serve a designated area. */
    fun getReportMultipleTruckMap(isArea: String, area: String): Map<String, Any> {
        // This is -1 when no sheet has opened yet, and then no truck is picked.
        val checked = selectTruckListViewAdapter?.checkedPosition ?: -1
        // Type 3 sends every selected truck and other types send at most the checked one.
        // Selecting trucks with ids 7 and 9 gives trucks "7,9".
        val trucks = if (UserType.USERTYPE == 3) configItemList.filter { it.isSelect }
        else listOfNotNull(configItemList.getOrNull(checked))
        return reportMap(trucks, "isArea" to isArea, "area" to area)
    }

    /**
     * The extras are added after the fixed keys, so an extra with the same key replaces it. For
     * example, getReportTruckMap adds expiration_date taken from the sheet's date text.
     */
    private fun reportMap(trucks: List<TruckListItem>, vararg extra: Pair<String, Any>): Map<String, Any> =
        mapOf("token" to restApi.token, "trucks" to trucks.joinToString(",") { it.id.toString() },
            "gps" to (address ?: "")) + extra
}
