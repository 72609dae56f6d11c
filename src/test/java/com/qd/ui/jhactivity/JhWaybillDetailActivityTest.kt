/*
 * Drives JhWaybillDetailActivity against the server set up by login. Each test logs in with a
 * token and user type, opens the activity for a shipment id and waits until the status layout
 * leaves its loading state, then checks what was drawn. The tests cover a filled detail, server
 * and logout errors, the track map camera, a detail that fails to parse, the cargo QR code and the
 * photo preview. List rows are read through texts, which collects only visible, non-empty text
 * views in order.
 */
package com.qd.ui.jhactivity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.amap.api.maps2d.MapView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.previewlibrary.GPreviewActivity
import com.qd.ServerTest
import com.qd.jhcarriers.R
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class JhWaybillDetailActivityTest : ServerTest() {
    /**
     * The extras carry the shipment id and whether to show the track map. setup takes the activity
     * through create, start and resume, and waitFor then idles the main looper until the
     * background request has changed the status.
     */
    private fun open(shipmentID: Int, showTrackMap: Boolean = false): JhWaybillDetailActivity {
        val intent = Intent(app, JhWaybillDetailActivity::class.java)
            .putExtra("shipmentID", shipmentID).putExtra("isShowTrackMap", showTrackMap)
        val activity = Robolectric.buildActivity(JhWaybillDetailActivity::class.java, intent).setup().get()
        waitFor { status(activity) != MultipleStatusView.STATUS_LOADING }
        return activity
    }

    private fun status(activity: JhWaybillDetailActivity) =
        activity.findViewById<MultipleStatusView>(R.id.frame_root).viewStatus

    private fun text(activity: JhWaybillDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheWaybillDetail() {
        login("t-carrier", "carrier")
        val activity = open(1001)
        assertEquals(MultipleStatusView.STATUS_CONTENT, status(activity))
        assertEquals("YD0501001", text(activity, R.id.tv_orderNo))
        // The data file holds a distance of 12.8, which is shown as 12, so the fraction is dropped
        // rather than rounded.
        assertEquals("共12公里", text(activity, R.id.tv_distance))
        assertEquals("运输中", text(activity, R.id.waybill_status_tv))
        val badge = activity.findViewById<TextView>(R.id.waybill_status_tv).background as GradientDrawable
        // The status badge is a GradientDrawable whose fill colour is compared with default_blue.
        assertEquals(activity.resources.getColor(R.color.default_blue), badge.color!!.defaultColor)
        assertEquals("王强  13800000001", text(activity, R.id.driver_tv))
        assertEquals("京A12345 | 9.6米 | 厢式货车", text(activity, R.id.vehicle_number_tv))
        assertEquals("易碎", text(activity, R.id.remark_tv))
        // Two stops give four texts: each stop's bracketed kind and contacts from
        // StationListViewAdapter, then its address.
        val stations = texts(activity.findViewById<ListView>(R.id.lv_station))
        assertEquals(listOf("[始发] 赵敏  13900000002", "北京市北京市朝阳区建国路88号(朝阳仓)",
            "[终点] 孙丽  13900000003", "北京市北京市海淀区中关村大街1号(海淀门店)"), stations)
        val cargo = texts(activity.findViewById<ListView>(R.id.cargo_detail_list_view))
        // Only the first cargo row's five texts are checked: the name, the planned, loaded and
        // unloaded cells with their units joined by line breaks, and the QR button's label.
        assertEquals(listOf("家电", "120件 \n20吨 \n6.2方", "120件 \n20吨 \n6.2方", "114件 \n19吨 \n5.9方", "二维码"), cargo.take(5))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llzhd).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llxhzp).visibility)
    }

    @Test
    fun anUnknownWaybillShowsTheErrorAndTheServerMessageAndATapRetries() {
        login("t-carrier", "carrier")
        val activity = open(999)
        assertEquals(MultipleStatusView.STATUS_ERROR, status(activity))
        // For an unknown id the server's message appears as a toast while the layout shows its
        // error state.
        assertEquals("运单不存在", ShadowToast.getTextOfLatestToast())
        // A tap on the error layout retries; the retry fails the same way and shows a second
        // toast, which waitFor waits for.
        activity.findViewById<View>(R.id.frame_root).performClick()
        waitFor { ShadowToast.shownToastCount() == 2 }
    }

    @Test
    fun aLoggedOutUserGetsTheErrorStateWithoutAToast() {
        login("t-gone", "carrier")
        // A token the server doesn't know counts as logged out: the error state shows but, unlike
        // an unknown waybill, no toast does.
        assertEquals(MultipleStatusView.STATUS_ERROR, status(open(1001)))
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun drawsTheTrackAndMovesToTheCenter() {
        login("t-carrier", "carrier")
        val activity = open(1001, true)
        val map = activity.findViewById<MapView>(R.id.textureMapView).map
        assertEquals(MultipleStatusView.STATUS_CONTENT, status(activity))
        // the camera fits the track from (39.9087, 116.4694) to (39.9834, 116.3162)
        assertEquals(39.946, map.cameraPosition.target.latitude, 0.01)
        // Both expected values are midpoints of the track's ends: (116.4694 + 116.3162) / 2 =
        // 116.3928, and (39.9087 + 39.9834) / 2 = 39.94605 for latitude.
        assertEquals(116.393, map.cameraPosition.target.longitude, 0.01)
        // After the fit, the now-location button moves the camera to another point and sets zoom
        // 14, so both checks fail if the tap does nothing.
        activity.findViewById<View>(R.id.tvNowLocation).performClick()
        assertEquals(39.8965, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(14f, map.cameraPosition.zoom)
    }

    @Test
    fun aDetailThatFailsToParseKeepsTheErrorWithoutFetchingTheTrack() {
        // A string in place of the numeric distance makes the detail fail to parse. settle sleeps
        // half a second and idles the looper so that any track reply would have arrived, and the
        // state must still be the error.
        login("t-carrier", "carrier", dataWith("\"distance\":12.8", "\"distance\":\"far\""))
        val activity = open(1001, true)
        settle()
        assertEquals(MultipleStatusView.STATUS_ERROR, status(activity))
    }

    @Test
    fun anEmptyTrackShowsTheContent() {
        // Shipment 1002 for a private user has an empty track yet still reaches the content state;
        // its only stop has kind index 3, shown as [单站].
        login("t-private", "private")
        val activity = open(1002, true)
        assertEquals(MultipleStatusView.STATUS_CONTENT, status(activity))
        assertEquals("[单站] 周平  13900000004", texts(activity.findViewById(R.id.lv_station))[0])
    }

    @Test
    fun aCargoButtonOpensItsQrCodeAndAnEmptyCodeWarns() {
        login("t-carrier", "carrier")
        val activity = open(1001)
        val rows = activity.findViewById<ListView>(R.id.cargo_detail_list_view)
        // The first row's button starts CodeActivity with the row's code in the code extra;
        // building that activity shows the code as text and as a QR bitmap.
        rows.getChildAt(0).findViewById<View>(R.id.btn_operate).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("TMS001", started.getStringExtra("code"))
        val code = Robolectric.buildActivity(CodeActivity::class.java, started).setup().get()
        assertTrue(texts(code.window.decorView).contains("TMS001"))
        assertEquals("TMS001", decodeQr(code))
        // The second row's code is empty, so the tap only shows a warning toast and starts
        // nothing.
        rows.getChildAt(1).findViewById<View>(R.id.btn_operate).performClick()
        assertEquals("二维码为空", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun decodeQr(code: CodeActivity): String {
        // The QR bitmap's pixels are copied into an ARGB int array, binarized and decoded with
        // ZXing's QRCodeReader.
        val bitmap = (findImage(code.window.decorView)!!.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /**
     * Depth-first search: the view itself if it is an ImageView, else the first match among its
     * children in order, else null.
     */
    private fun findImage(view: View): ImageView? = view as? ImageView ?: (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { findImage(group.getChildAt(it)) }
    }

    @Test
    fun aPhotoSectionOpensThePreviewOnceForADoubleTap() {
        login("t-carrier", "carrier")
        val activity = open(1001)
        val section = activity.findViewById<View>(R.id.llimg1)
        // Two taps in a row must start the preview only once: the single intent carries two URLs,
        // and nothing else is queued.
        section.performClick()
        section.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GPreviewActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getStringArrayListExtra("preview_urls")!!.size)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
