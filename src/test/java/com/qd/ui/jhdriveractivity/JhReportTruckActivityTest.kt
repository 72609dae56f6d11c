/*
 * Exercises JhReportTruckActivity's capacity-report list and its bottom sheet against the server.
 * open logs in, sets the global user type id, builds the activity and waits out the loading state.
 * The helpers read rows, press a row's delete button, open the sheet once its truck list has
 * children, pick spinner options through the latest AlertDialog and tap trucks. The tests cover
 * listing for each user type, deleting, a failed delete, and three report flows whose checks each
 * end in a toast before the report succeeds.
 */
package com.qd.ui.jhdriveractivity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.qd.ServerTest
import com.qd.api.RestApi
import com.qd.jhcarriers.R
import com.qd.ui.data.UserType
import com.qd.ui.views.QdBetterSpinner
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class JhReportTruckActivityTest : ServerTest() {
    private lateinit var activity: JhReportTruckActivity

    /**
     * UserType.USERTYPE is static, so it is set before the activity is built; calling open again
     * replaces both it and the activity.
     */
    private fun open(token: String, userType: String, userTypeId: Int = 0) {
        login(token, userType)
        UserType.USERTYPE = userTypeId
        activity = Robolectric.buildActivity(JhReportTruckActivity::class.java).setup().get()
        waitFor { status() != MultipleStatusView.STATUS_LOADING }
    }

    private fun status() = activity.findViewById<MultipleStatusView>(R.id.frame_root).viewStatus

    private fun rows() = activity.findViewById<ListView>(R.id.lv_report)

    private fun row(position: Int) = texts(rows().getChildAt(position))

    private fun deleteRow(position: Int) = rows().getChildAt(position).findViewById<View>(R.id.btn_delete).performClick()

    private fun openSheet(): BottomSheet {
        activity.findViewById<View>(R.id.btn_report).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheet
        // The sheet's truck list is filled by a request, so the sheet is returned only once its
        // rows exist.
        waitFor { sheet.findViewById<ListView>(R.id.lv_select_truck).childCount > 0 }
        return sheet
    }

    private fun choose(sheet: BottomSheet, spinner: Int, item: Int) {
        sheet.findViewById<QdBetterSpinner>(spinner).performClick()
        // QdBetterSpinner shows its options in a plain AlertDialog, and clicking an item makes
        // that option the spinner's text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    private fun tapTruck(sheet: BottomSheet, position: Int) {
        val trucks = sheet.findViewById<ListView>(R.id.lv_select_truck)
        // The ListView's item-click listener receives the child view at that position, so only
        // rows already laid out can be tapped.
        trucks.performItemClick(trucks.getChildAt(position), position, 0)
    }

    private fun report(sheet: BottomSheet, button: Int = R.id.btn_sheet_report) =
        sheet.findViewById<View>(button).performClick()

    @Test
    fun listsTheCarriersReports() {
        open("t-carrier", "carrier")
        assertEquals(2, rows().childCount)
        // Seven texts in bind order, ending with the delete button's label.
        assertEquals(listOf("京A12345", "厢式货车", "顺达物流", "北京市朝阳区", "北京市朝阳区建国路88号", "2026/06/30", "删除"), row(0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.report_truck_title_tv).visibility)
    }

    @Test
    fun ownersAndPrivateUsersReadTheirOwnListsAndAMismatchShowsTheError() {
        open("t-owner", "owner")
        assertEquals("张建国", row(0)[2])
        open("t-private", "")
        assertEquals("津E56789", row(0)[0])
        // An owner token sent with the carrier type gets no list, and the layout shows the error
        // state.
        open("t-owner", "carrier")
        assertEquals(MultipleStatusView.STATUS_ERROR, status())
    }

    @Test
    fun deletingTheLastReportShowsTheEmptyState() {
        open("t-owner", "owner")
        // The owner has a single report; deleting it empties the adapter, so the empty state shows
        // and the list title is hidden.
        deleteRow(0)
        waitForToast("运力删除成功")
        assertEquals(MultipleStatusView.STATUS_EMPTY, status())
        assertEquals(0, activity.listViewAdapterReport.count)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.report_truck_title_tv).visibility)
    }

    @Test
    fun aFailedDeleteKeepsTheRowAndShowsTheServerMessage() {
        open("t-carrier", "carrier")
        // Deleting vehicle 1 through RestApi first makes the activity's own delete fail; the row
        // stays and the server's message is shown.
        RestApi("http://127.0.0.1:${server.port()}/api/", "t-carrier", "carrier").capacityDel(mapOf("vehicle" to 1))
        deleteRow(0)
        waitForToast("运力不存在")
        assertEquals(2, activity.listViewAdapterReport.count)
    }

    @Test
    fun reportsSeveralTrucksForAnAreaAfterTheChecks() {
        // GPS starts disabled so that the location check fails once the other checks pass.
        gps(false)
        open("t-carrier", "carrier", 3)
        assertEquals(listOf("北京顺义基地", "天津武清基地", "河北廊坊基地"), activity.serviceBaseList)
        val sheet = openSheet()
        assertEquals(listOf("京A12345", "京B23456"), activity.configItemList.map { it.name })
        // The checks run in order: no truck, then no area, then GPS off; each attempt waits for
        // its own toast before the next input.
        report(sheet)
        waitForToast("请至少选择一辆车")
        tapTruck(sheet, 0)
        tapTruck(sheet, 1)
        report(sheet)
        waitForToast("请选择指定区域")
        choose(sheet, R.id.sp_area, 1)
        report(sheet)
        waitForToast("GPS不可用,请检查GPS是否打开")
        // With the provider enabled and a location simulated, the report succeeds, the sheet
        // closes and the reloaded list grows from 2 to 4 rows, one per chosen truck.
        gps(true)
        report(sheet)
        waitForToast("运力上报成功")
        assertFalse(sheet.isShowing)
        waitFor { activity.listViewAdapterReport.count == 4 }
        // Row 2 is the first new report; texts 3 and 4 hold its area and location.
        assertEquals(listOf("天津武清基地", "北京市朝阳区建国路88号"), row(2).subList(3, 5))
    }

    @Test
    fun reportsOneTruckUntilADate() {
        gps(true)
        open("t-owner", "owner")
        val sheet = openSheet()
        report(sheet)
        waitForToast("请选择一辆车")
        tapTruck(sheet, 0)
        report(sheet)
        waitForToast("未选择日期")
        // The date is typed with dashes, and the new report's indate comes back with slashes.
        sheet.findViewById<TextView>(R.id.tv_exp_date).text = "2026-09-01"
        report(sheet)
        waitForToast("运力上报成功")
        waitFor { activity.listViewAdapterReport.count == 2 }
        assertEquals("2026/09/01", activity.listViewAdapterReport.getItem(1).indate)
    }

    @Test
    fun reportsTheChosenTruckForADesignatedArea() {
        gps(true)
        open("t-carrier", "carrier")
        val sheet = openSheet()
        tapTruck(sheet, 1)
        // Item 0 of sp_is_area and item 2 of sp_area, then the area report button, add one report
        // whose truck, area and designated-area flag are checked.
        choose(sheet, R.id.sp_is_area, 0)
        choose(sheet, R.id.sp_area, 2)
        report(sheet, R.id.btn_sheet_area_report)
        waitForToast("运力上报成功")
        waitFor { activity.listViewAdapterReport.count == 3 }
        val added = activity.listViewAdapterReport.getItem(2)
        assertEquals(listOf("京B23456", "河北廊坊基地", "是"), listOf(added.truckNumber, added.area, added.isArea))
    }
}
