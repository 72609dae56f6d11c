/*
 * Shows one waybill's full details: stops, cargo lines, vehicle and contact data, four groups of
 * loading and unloading photos, and, when the launching Intent asks for it, the vehicle track on
 * an AMap 2D map. onCreate reads the waybill id and the track flag from the Intent, binds the list
 * adapters and calls loadData. loadData requests the detail in the background and hands the parsed
 * WayBillDetail to loadStation, loadWaybillInfo, loadCargoDetailInfo and showPics. Only when the
 * flag is set does it go on to request the track and draw it with showTrack. The
 * MultipleStatusView at frame_root switches between loading, content and error, and tapping it
 * reloads. The parsed detail is kept in mWayBillDetail, which the photo-preview click handlers
 * read when a photo row is tapped.
 */
package com.qd.ui.jhactivity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.metalab.asyncawait.async

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.MapsInitializer
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.PolylineOptions
import com.previewlibrary.GPreviewBuilder
import com.qd.api.json.WayBillDetail
import com.qd.data.CargoInfoItem
import com.qd.data.StationItem
import com.qd.jhcarriers.R
import com.qd.ui.base.BaseActivity
import com.qd.ui.data.JhWaybillInfo
import com.qd.ui.data.TrackInfo
import com.qd.ui.data.UserViewInfo
import com.qd.ui.layout.MapContainer
import com.qd.ui.overwrite.OnMultiClickListener
import com.qd.ui.util.StatusBarUtil
import com.qd.viewlibrary.CargoDetailListViewAdapter
import com.qd.viewlibrary.GlideUtils
import com.qd.viewlibrary.StationListViewAdapter
import com.xuexiang.xui.XUI
import com.xuexiang.xui.widget.slideback.SlideBack
import com.xuexiang.xui.widget.slideback.callback.SlideBackCallBack
import com.xuexiang.xui.widget.statelayout.MultipleStatusView
import com.youth.xframe.widget.NoScrollListView
import com.youth.xframe.widget.XToast

class JhWaybillDetailActivity : BaseActivity() {
    private lateinit var mapView: MapView
    /**
     * Null until init() takes the map from mapView. Every marker, camera and polyline call on it
     * goes through ?., so those calls do nothing while it is null.
     */
    private var aMap:AMap?=null
    /**
     * Taken from the "isShowTrackMap" Intent extra, with false as the default. When false,
     * loadData shows the content right after the detail and never requests the track. When true,
     * the content is shown only after the track request has finished.
     */
    var isShowTrackMap: Boolean = false
    private var stationListView:NoScrollListView?=null
    private var cargoInfoListView:NoScrollListView?=null
    private var stationListViewAdapter : StationListViewAdapter?=null
    private var cargoInfoListViewAdapter: CargoDetailListViewAdapter?=null
    /**
     * The "shipmentID" Intent extra, or 0 when it is missing. getMap sends it with both requests,
     * so it must be set before loadData runs.
     */
    private var waybillId = 0

    /**
     * A fixed camera target. moveToCenter and moveToCenterShowmarker both zoom to this point at
     * level 14, and nothing in this class assigns it again.
     */
    private var center = LatLng(39.8965, 116.4074)

    /**
     * Order matters here. The layout must be set before any findViewById. mapView must be created
     * before init() asks it for the map. The Intent extras and both adapters must be in place
     * before loadData, because the request parameters, the track flag and the list filling all
     * depend on them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //初始化XUI
        XUI.initTheme(this)
        StatusBarUtil.setStatusBarColor(
            this,
            resources.getColor(R.color.default_blue)
        )
        StatusBarUtil.setStatusBarTextColor(this)
        setContentView(R.layout.activity_jh_waybill_detal)
        mapView = findViewById(R.id.textureMapView)
        // MapView needs the activity lifecycle forwarded to it. This is the create call; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest.
        mapView.onCreate(savedInstanceState) // 此方法必须重写

        // Runs after mapView.onCreate, so getMap() is called on a map view that has already been
        // created.
        init()
        MapsInitializer.loadWorldGridMap(true)

        val mapContainer = findViewById<MapContainer>(R.id.map_container)
        mapContainer.setScrollView(findViewById(R.id.scrollView))

        // Read before loadData, which checks this flag after the detail arrives to decide whether
        // to request the track.
        isShowTrackMap= intent.getBooleanExtra("isShowTrackMap",false)

        stationListView = findViewById(R.id.lv_station)
        stationListViewAdapter =
            StationListViewAdapter(this)
        stationListView?.setAdapter(stationListViewAdapter)

        // Must be set before loadData, because getMap copies it into the request parameters.
        waybillId = intent.getIntExtra("shipmentID", 0)

        cargoInfoListView = findViewById(R.id.cargo_detail_list_view)
        cargoInfoListViewAdapter =
            CargoDetailListViewAdapter(this)
        cargoInfoListView?.setAdapter(cargoInfoListViewAdapter)

        // A slide-back gesture closes the activity. The registration is removed again in
        // onDestroy.
        SlideBack.with(this)
            .haveScroll(true)
            .callBack(object : SlideBackCallBack {
                override fun onSlideBack() {
                    finish()
                }
            })
            .register()

        // Tapping the status view runs loadData again, which lets the user retry after the error
        // state is shown.
        val statusView = findViewById<MultipleStatusView>(R.id.frame_root)
        statusView.setOnClickListener(View.OnClickListener {
            loadData()
        })

        //显示加载状态
        statusView.showLoading()

        // The first load. The loading state shown just above stays visible until loadData reaches
        // showContent or showError.
        loadData()

        // Both listener setups only attach handlers. The photo handlers read mWayBillDetail when
        // tapped, not now, so registering them before the data arrives is fine.
        setOnPreviewClickLister()
        setOnClickLister()
    }

    ///点击现在位置
    private fun setOnClickLister() {
        // Tapping the "now location" label moves the camera back to center. The 200 passed to the
        // listener is its constructor argument, as given.
        findViewById<TextView>(R.id.tvNowLocation).setOnClickListener(object : OnMultiClickListener(200) {
            override fun onMultiClick(v: View) {
                moveToCenter()
            }
        })

    }

    private fun hideMap(){
        findViewById<TextView>(R.id.track_title_tv).visibility=View.GONE
        findViewById<MapContainer>(R.id.map_container).visibility=View.GONE
        findViewById<LinearLayout>(R.id.llMap).visibility=View.GONE
    }

    /**
     * Takes the map from mapView only on the first call. After that aMap keeps the same instance.
     */
    private fun init() {
        if (aMap == null) {
            aMap = mapView.getMap()
        }
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        // Forwards the pause to mapView after the activity's own pause, as the map view needs.
        super.onPause()
        mapView.onPause()

    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        // Forwards the resume to mapView after the activity's own resume.
        super.onResume()
        mapView.onResume()

    }

    /**
     * Set by loadData once the detail parses. The four preview handlers read the photo fields from
     * here when a row is tapped.
     */
    public var mWayBillDetail: WayBillDetail? = null
    var infoWindow: View? = null
    /**
     * Jumps the camera without animation to center at zoom 14, then asks the map to redraw.
     */
    public fun moveToCenter() {
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14f))
        aMap?.invalidate() // 刷新地图
    }

    /**
     * Does the same as moveToCenter, then places a car marker at center with addr as its snippet
     * and opens its info window. Each call adds another marker; earlier ones are not removed.
     */
    public fun moveToCenterShowmarker(addr: String?) {
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14f))
        aMap?.invalidate() // 刷新地图

        val markerOption = MarkerOptions()
            .position(center)
            .snippet(addr)
            .visible(true).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.car))

        // addMarker returns the marker just added, and its info window is opened so the snippet is
        // visible straight away.
        val m = aMap?.addMarker(markerOption)
        m!!.showInfoWindow()
    }


    /**
     * Lets mapView save its own state into the same bundle, which mapView.onCreate receives again
     * on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }


    private fun drawTrackOnMap(
        points: List<LatLng>,
        startPoint: LatLng?,
        endPoint: LatLng?
    ) {
        val b = LatLngBounds.Builder()
        val polylineOptions = PolylineOptions()
        polylineOptions.color(Color.BLUE).width(20f)

        // draw start or end point

        // add marker on start point
        if (startPoint != null) {
            val start4Map = LatLng(startPoint.latitude, startPoint.longitude)
            val startPointOptions = MarkerOptions()
                .position(start4Map)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point))
            aMap?.addMarker(startPointOptions)
        }
        // add marker on end point
        if (endPoint != null) {
            val end4Map = LatLng(endPoint.latitude, endPoint.longitude)
            val endPointOptions = MarkerOptions()
                .position(end4Map)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point))
            aMap?.addMarker(endPointOptions)
        }

        // draw polyline
        for (p in points) {
            val latLng4Map = LatLng(p.latitude, p.longitude)
            polylineOptions.add(latLng4Map)
            b.include(latLng4Map)
        }
        if (startPoint != null) {
            b.include(startPoint)
        }
        if (endPoint != null) {
            b.include(endPoint)
        }
        mapView.map.addPolyline(polylineOptions)

        // 缩放
        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 30))
    }

    /**
     * Builds the parameters shared by both requests in loadData: the waybill id under "shipmentID"
     * and the current token from restApi under "token".
     */
    internal fun getMap(): Map<String, Any> {

        val params = mutableMapOf<String, Any>()
        params["shipmentID"] = waybillId
        params["token"] = restApi.getToken()

        return params
    }

    /**
     * The parameters are built once and reused, so the track request sends the same id and token
     * as the detail request. Each step after an await runs back in the async block, where the
     * views are updated.
     */
    private fun loadData(){
        val params = getMap()
        async {
            // requestWaybillDetail runs inside await, so the network call stays off the code that
            // touches the views. Execution resumes with its result.
            val waybill = await {
                requestWaybillDetail(params)
            }
            // A code of 1 counts as success. Any other code shows the error state and ends the
            // load without requesting the track.
            if (waybill.code == 1) {
                val data = waybill.data
                if (data != null) {
                    try {

                        // data is cast to a fastjson JSONObject and mapped to WayBillDetail. A
                        // failed cast or mapping throws and lands in the catch below, which shows
                        // the error state.
                        val wayBillDetail = JSON.toJavaObject(data as JSONObject, WayBillDetail::class.java)

                        mWayBillDetail=wayBillDetail

                        Log.e("BaseActivity", "loadPic1: ${wayBillDetail.loadPic1}" )
                        Log.e("BaseActivity", "loadPic2: ${wayBillDetail.loadPic2}" )
                        Log.e("BaseActivity", "unloadPic1: ${wayBillDetail.unloadPic1}" )
                        Log.e("BaseActivity", "unloadPic2: ${wayBillDetail.unloadPic2}" )

                        // The four fillers run in this order inside one try. If any of them
                        // throws, for example loadWaybillInfo parsing a non-numeric status, the
                        // steps after it are skipped and the error state is shown.
                        loadStation(wayBillDetail)
                        loadWaybillInfo(wayBillDetail)

                        loadCargoDetailInfo(wayBillDetail)

                        //显示照片
                        showPics(wayBillDetail)

                        // Without the track map the page is complete now. With it, content is
                        // shown only after the track request finishes.
                        if(!isShowTrackMap) {
                            findViewById<MultipleStatusView>(R.id.frame_root).showContent()
                        }

                    } catch (e: Exception) {
                        // return@async leaves the whole coroutine, so no track request is made
                        // after a parsing failure.
                        findViewById<MultipleStatusView>(R.id.frame_root).showError()
                        Log.e("BaseActivity", e.localizedMessage)
                        return@async
                    }
                } else {
                    findViewById<MultipleStatusView>(R.id.frame_root).showError()
                    return@async
                }
            } else {

                // The error state is always shown first. The server message is then toasted unless
                // it is "logout" or empty, and a null message is only logged.
                findViewById<MultipleStatusView>(R.id.frame_root).showError()

                if (waybill.message != null) {
                    if (waybill.message != "logout" && !waybill.message.isNullOrEmpty()) {
                        XToast.warning(waybill.message.toString())
                    }
                } else {
                    Log.e("BaseActivity", "获取订单详情出错")
                }
                return@async
            }


            //隐藏或显示轨迹地图
            if(!isShowTrackMap){
                // A failed detail request has already returned with the error state shown, so
                // the track is fetched only for a loaded detail.
                return@async          //如果隐藏了 则不请求轨迹
            }


            // Only reached when the detail loaded and isShowTrackMap is true. It reuses the same
            // parameters as the detail request.
            val trackInfoResult =await {
                requestTrackInfo(params)
            }

            // As with the detail, 1 counts as success. Any other code shows the error state, and
            // the message is handled by the same "logout" and empty rules.
            if (trackInfoResult.code == 1) {
                val data = trackInfoResult.data
                if (data != null) {

                    try {

                        val trackObject = data as JSONObject

                        // An empty JSON object means there is no track. The page is shown without
                        // drawing anything on the map.
                        if(trackObject.size==0){
                            findViewById<MultipleStatusView>(R.id.frame_root).showContent()
                            return@async
                        }

                        // Maps the same JSON object to TrackInfo. A mapping failure, or a failure
                        // inside showTrack, is caught below.
                        val trackInfo = JSON.toJavaObject(data, TrackInfo::class.java)

                        showTrack(trackInfo)

                        // Content is shown only after the track has been drawn, so the map is
                        // already populated when the page appears.
                        findViewById<MultipleStatusView>(R.id.frame_root).showContent()

                    } catch (e: Exception) {
                        // Unlike the detail failure, this one also toasts the exception message.
                        findViewById<MultipleStatusView>(R.id.frame_root).showError()
                        XToast.warning(e.localizedMessage)
                        Log.e("BaseActivity", e.localizedMessage)
                    }
                }
            } else {

                findViewById<MultipleStatusView>(R.id.frame_root).showError()

                if (trackInfoResult.message != null) {
                    if (trackInfoResult.message != "logout" && !trackInfoResult.message.isNullOrEmpty()) {
                        XToast.warning(trackInfoResult.message.toString())
                    }
                } else {
                    Log.e("BaseActivity", "获取运单轨迹出错")
                }
            }

        }
    }

    /**
     * Turns a stored photo path into a download URL on the fixed file service. Null or empty input
     * gives "". If the path contains "=", only the text after the last "=" is appended; for
     * example "a=b=c" appends "c". Otherwise the whole path is appended. The result is logged
     * before it is returned.
     */
    private fun getShowimg(imgpath: String?):String{
        var strshow = ""
        if(imgpath.isNullOrEmpty()){
            strshow = ""
        }else{
            if(imgpath.contains("=")){
                strshow = "https://files.carrier.example/handler/doc/get?path=" + imgpath.split("=").last()
            }else{
                strshow = "https://files.carrier.example/handler/doc/get?path=" + imgpath
            }
        }

        Log.e("BaseActivity", "getShowimg: $strshow")
        return strshow
    }

    ///显示轨迹
    internal fun showTrack(trackInfo: TrackInfo) {
        // compose start point and end point
        var startPoint: LatLng? = null
        // Only the first entry of start becomes the start point, and the same holds for end below.
        // A list with no entries leaves that point null, so no marker is drawn for it and it is
        // not added to the bounds.
        if (trackInfo.start.size!=0){
            startPoint = LatLng(trackInfo.start[0].latitude, trackInfo.start[0].longitude)
        }

        var endPoint: LatLng? = null
        if (trackInfo.end != null && trackInfo.end.size!=0){
            endPoint = LatLng(trackInfo.end[0].latitude, trackInfo.end[0].longitude)
        }

        // restore all points, skipping consecutive duplicates
        val points = ArrayList<LatLng>()
        // For example, gps points A, A, B, A become A, B, A: only a point equal to the one just
        // kept is dropped, so a later return to A is kept.
        if (trackInfo.gps != null && trackInfo.gps.size!=0) {
            for (bean in trackInfo.gps) {
                // The comparison is exact equality on both latitude and longitude, so points that
                // differ by any amount are all kept.
                if (points.size != 0 && (points[points.size - 1].latitude == bean.latitude && points[points.size - 1].longitude == bean.longitude)) {
                    continue
                }
                points.add(LatLng(bean.latitude, bean.longitude))
            }
        }

        // Every polyline point plus the start and end points are added to these bounds, so the
        // camera fits the whole route including both markers.
        val b = LatLngBounds.Builder()
        val polylineOptions = PolylineOptions()
        polylineOptions.color(Color.BLUE).width(20f)

        // draw start or end point
        // add marker on start point
        if (startPoint != null) {
            val start4Map = LatLng(startPoint.latitude, startPoint.longitude)
            val startPointOptions = MarkerOptions()
                .position(start4Map)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point))
            aMap?.addMarker(startPointOptions)
        }
        // add marker on end point
        if (endPoint != null) {
            val end4Map = LatLng(endPoint.latitude, endPoint.longitude)
            val endPointOptions = MarkerOptions()
                .position(end4Map)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point))
            aMap?.addMarker(endPointOptions)
        }

        // draw polyline
        if (points.size!=0) {
            // Each kept point goes into both the blue 20-pixel polyline and the bounds, so the
            // line and the camera framing cover the same points.
            for (p in points) {
                val latLng4Map = LatLng(p.latitude, p.longitude)
                polylineOptions.add(latLng4Map)
                b.include(latLng4Map)
            }
        }
        if (startPoint != null) {
            b.include(startPoint)
        }
        if (endPoint != null) {
            b.include(endPoint)
        }
        // The polyline is added through mapView.map, which returns the same map held by aMap.
        mapView.map.addPolyline(polylineOptions)

        // 缩放
        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 30))

    }


    /**
     * Runs after onCreate has finished, so the title bar is configured once the layout exists. The
     * apply action is hidden and the title text is set.
     */
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mTitleBar.setHideApply()
        mTitleBar.setTitleName("运单详情")
    }

    /**
     * Removes the slide-back registration made in onCreate and destroys mapView, which ends the
     * lifecycle forwarding.
     */
    public override fun onDestroy() {
        super.onDestroy()
        SlideBack.unregister(this)
        mapView.onDestroy()
    }

    /**
     * Rebuilds the cargo list from detail.movementLine. The adapter is cleared first, so a reload
     * does not duplicate rows. An empty movementLine leaves the list empty, but the click listener
     * is still set.
     */
    internal fun loadCargoDetailInfo(detail: WayBillDetail) {
        cargoInfoListViewAdapter?.clearAll()
        if (!detail.movementLine.isEmpty()) {
            for (bean in detail.movementLine) {
                val cargoInfoItem = CargoInfoItem()
                if (!bean.product_name.isNullOrEmpty()) {
                    cargoInfoItem.cargoName = bean.product_name
                } else {
                    cargoInfoItem.cargoName = ""
                }

                // Each amount is a three-line string made of the weight, qty and volume fields,
                // with the unit suffixes exactly as written. Null numbers would appear as the text
                // "null".
                cargoInfoItem.planAmount="${bean.ship_weight}件 \n${bean.ship_qty}吨 \n${bean.ship_volume}方"

                cargoInfoItem.loadAmount="${bean.load_weight}件 \n${bean.load_qty}吨 \n${bean.load_volume}方"

                // tms_no becomes the item's code. The operate button below needs it to be
                // non-empty to open CodeActivity.
                if (!bean.tms_no.isNullOrEmpty()) {
                    cargoInfoItem.code = bean.tms_no
                } else {
                    cargoInfoItem.code = ""
                }

                cargoInfoItem.unloadAmount="${bean.unload_weight}件 \n${bean.unload_qty}吨 \n${bean.unload_volume}方"

                cargoInfoListViewAdapter?.add(cargoInfoItem)
            }
        }

        // 操作按钮的点击事件
        cargoInfoListViewAdapter?.setOnItemOperateClickListener { position ->
            val item = cargoInfoListViewAdapter?.getItem(position)
            // Tapping the operate button opens CodeActivity with the row's code as the "code"
            // extra. An empty code only shows a warning toast.
            if (item != null) {
                if (!item.code.isNullOrEmpty()) {
                    val intent = Intent(this, CodeActivity::class.java)
                    intent.putExtra("code",item.code)
                    startActivity(intent)
                } else {
                    XToast.warning("二维码为空")
                }
            }
        }

        // A single refresh after all adds and the listener setup.
        cargoInfoListViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies the detail into a JhWaybillInfo and writes it to the header views. It also colours
     * the status label by the numeric status and builds the combined vehicle line.
     */
    internal fun loadWaybillInfo(detail: WayBillDetail) {
        val jhWaybillInfo =
            JhWaybillInfo()
        // The distance is cut to a whole number. For example 12.7 shows "共12公里", while 0.4 becomes
        // 0 and shows nothing.
        if (detail!!.distance.toInt() == 0){
            jhWaybillInfo.distanceString = ""
        }else{
            jhWaybillInfo.distanceString = "共" + detail!!.distance.toInt() + "公里"
        }

        var status = detail!!.shipmentStatus   //显示需显示到页面Tv上
        // shipmentStatus must be a numeric string. Anything else throws here, and loadData's catch
        // then shows the error state.
        val shipmentStatusInt: Int = Integer.parseInt(status)
        val shipmentStatus=detail!!.shipmentStatusLabel

        findViewById<TextView>(R.id.waybill_status_tv).setText(shipmentStatus)

        // The status background is chosen by range: up to 30 orange, 40 to 60 start, 70 to 90
        // finish, above 90 gray. Values from 31 to 39 and from 61 to 69 match no check and keep
        // the layout's own background.
        if(shipmentStatusInt<=30){
            findViewById<TextView>(R.id.waybill_status_tv).setBackgroundResource(R.drawable.order_orange1_shape_corner)
        }

        if(shipmentStatusInt in 40..60){
            findViewById<TextView>(R.id.waybill_status_tv).setBackgroundResource(R.drawable.order_start1_shape_corner)
        }

        if(shipmentStatusInt in 70..90){
            findViewById<TextView>(R.id.waybill_status_tv).setBackgroundResource(R.drawable.order_finish1_shape_corner)
        }

        if(shipmentStatusInt>90){
            findViewById<TextView>(R.id.waybill_status_tv).setBackgroundResource(R.drawable.order_gray1_shape_corner)
        }


        // driver info, vehicle info
        var driHouse: String? = ""        //司机姓名和电话
        // The driver line is the name and phone joined by two spaces, or whichever one is present.
        // With neither, it is "".
        if (!detail?.driver1Name.isNullOrEmpty()) {
            driHouse += detail?.driver1Name
        }
        if (!detail?.driver1Tel.isNullOrEmpty()) {
            if (driHouse!!.isEmpty()) {
                driHouse += detail?.driver1Tel
            } else {
                driHouse += "  " + detail?.driver1Tel
            }
        }
        jhWaybillInfo?.driver = driHouse

       // 运力长度

        if(!detail?.trucksLength.isNullOrEmpty()) {

            // The length string is read as a number. "12.5" passes the whole-number check and
            // shows "12.5米". "0.5" becomes 0 and shows nothing. "13" shows "13.0米" because the
            // Double is printed. Text that is not a number throws and is caught in loadData.
            val truck = detail?.trucksLength
            if(truck!!.toDouble().toInt()!=0){
                jhWaybillInfo?.vehicleLengthName = detail?.trucksLength!!.toDouble().toString() + "米"
            }else{
                jhWaybillInfo?.vehicleLengthName = ""
            }

        }else{
            jhWaybillInfo?.vehicleLengthName = ""
        }


        // vehicle info
        if(!detail?.trucksType.isNullOrEmpty()){
            // The type, plate, waybill number, shipper and shipper phone follow one pattern: copy
            // the value when it is present, otherwise store "". The TextViews then never receive
            // null.
            jhWaybillInfo?.vehicleStyle = detail?.trucksType
        }else{
            jhWaybillInfo?.vehicleStyle = ""
        }

        if(!detail?.vehicleNo.isNullOrEmpty()){
            jhWaybillInfo?.vehicleNumber = detail?.vehicleNo
        }else{
            jhWaybillInfo?.vehicleNumber =""
        }

        if(!detail?.shipment_no.isNullOrEmpty()){
            jhWaybillInfo?.waybillNo = detail?.shipment_no
        }else{
            jhWaybillInfo?.waybillNo = ""
        }

       if(!detail?.shipUser.isNullOrEmpty()){
           jhWaybillInfo?.yardman = detail?.shipUser
       }else{
           jhWaybillInfo?.yardman = ""
       }

        if(!detail?.shipUserTel.isNullOrEmpty()){
            jhWaybillInfo?.yardmanContact = detail?.shipUserTel
        }else{
            jhWaybillInfo?.yardmanContact = ""
        }


        // An empty remark leaves remark_tv with whatever the layout already holds.
        if(!detail?.remark.isNullOrEmpty()){
            findViewById<TextView>(R.id.remark_tv).text=detail?.remark
        }

        // These five fields are written directly. The plate, length and type go through the
        // combined vehicle line built below.
        findViewById<TextView>(R.id.tv_orderNo).text = jhWaybillInfo?.waybillNo
        findViewById<TextView>(R.id.tv_distance).text = jhWaybillInfo?.distanceString
        findViewById<TextView>(R.id.yardman_contact_tv).text = jhWaybillInfo?.yardmanContact
        findViewById<TextView>(R.id.yardman_tv).text = jhWaybillInfo?.yardman
        findViewById<TextView>(R.id.driver_tv).text = jhWaybillInfo?.driver

        // Builds "plate | length | type" from whichever parts are present. For example, with no
        // plate, a 9.6 length and a type "box", it becomes "9.6米 | box".
        var vehicleHouse: String? = ""    //车牌号  （车尺寸/车类型）


        if(!jhWaybillInfo?.vehicleNumber.isNullOrEmpty()){
            findViewById<TextView>(R.id.vehicle_number_tv).text = jhWaybillInfo?.vehicleNumber
            vehicleHouse += jhWaybillInfo?.vehicleNumber
        }else{
            findViewById<TextView>(R.id.vehicle_number_tv).text = ""
            // A missing plate hides vehicle_number_v, but vehicle_number_tv is still given the
            // combined line at the end.
            findViewById<View>(R.id.vehicle_number_v).visibility=View.GONE
        }

        if(!jhWaybillInfo?.vehicleLengthName.isNullOrEmpty()){
            findViewById<TextView>(R.id.vehicle_length_tv).text = jhWaybillInfo?.vehicleLengthName

            if(vehicleHouse!!.isEmpty()){
                vehicleHouse += jhWaybillInfo?.vehicleLengthName
            }else{
                vehicleHouse += " | "+jhWaybillInfo?.vehicleLengthName
            }

        }else{
            findViewById<TextView>(R.id.vehicle_length_tv).text = ""
            // A missing length hides only vehicle_length_v. A missing type hides nothing and just
            // clears vehicle_type_tv.
            findViewById<View>(R.id.vehicle_length_v).visibility=View.GONE
        }

        if(!jhWaybillInfo?.vehicleStyle.isNullOrEmpty()){
            findViewById<TextView>(R.id.vehicle_type_tv).text = jhWaybillInfo?.vehicleStyle

            if(vehicleHouse!!.isEmpty()){
                vehicleHouse += jhWaybillInfo?.vehicleStyle
            }else{
                vehicleHouse += " | "+jhWaybillInfo?.vehicleStyle
            }

        }else{
            findViewById<TextView>(R.id.vehicle_type_tv).text = ""
        }

        // This overwrites the plate text set above, so vehicle_number_tv ends up showing the whole
        // combined vehicle line.
        findViewById<TextView>(R.id.vehicle_number_tv).text = vehicleHouse
    }

    /**
     * Rebuilds the stop list from detail.stop, in the order the server sends. Each stop gets its
     * contact text, its address and a position status the adapter uses.
     */
    internal fun loadStation(detail: WayBillDetail) {
        // Cleared before refilling so a reload does not append duplicates. With no stops the list
        // stays empty, and notifyDataSetChanged is not called in that case.
        stationListViewAdapter?.clearAll()
        if (!detail.stop.isEmpty()) {
            for (i in 0 until detail.stop!!.size) {
                val bean = detail.stop!![i]
                val stationItem = StationItem()

                // Contact and phone are joined by two spaces, or whichever one is present, the
                // same as the driver line.
                var companyHouse : String?=""
                if(!bean.contact.isNullOrEmpty()){
                    companyHouse+=bean.contact
                }

                if(!bean.tel.isNullOrEmpty()){
                    if(companyHouse!!.isEmpty()){
                        companyHouse+=bean.tel
                    }else{
                        companyHouse+="  "+bean.tel
                    }

                }
                stationItem.contacts = companyHouse

                // The address joins province, city, district and road without separators and puts
                // the station name in brackets at the end. Missing parts are skipped.
                var companyAddress : String?=""

                if(!bean.province.isNullOrEmpty()){
                    companyAddress+=bean.province
                }

                if(!bean.city.isNullOrEmpty()){
                    companyAddress+=bean.city
                }

                if(!bean.district.isNullOrEmpty()){
                    companyAddress+=bean.district
                }

                if(!bean.road_name.isNullOrEmpty()){
                    companyAddress+=bean.road_name
                }

                if(!bean.name.isNullOrEmpty()){
                    companyAddress+="(${bean.name})"
                }

                stationItem.stationInfo =  companyAddress

                // The last index is checked first, so with 3 stops the statuses are 2, 1, 0.
                if(i==detail.stop!!.size-1){         //最后一站终点0
                    stationItem.stationStatus = 0
                }else if(i==0){
                    stationItem.stationStatus = 2   //始发站2
                }else{
                    stationItem.stationStatus = 1   //途径站点1
                }

                // A single stop is both first and last. The branch above gives it 0, and this
                // check overwrites that with 3.
                if(detail.stop!!.size==1){
                    stationItem.stationStatus = 3
                }

                stationListViewAdapter?.add(stationItem)
            }

            stationListViewAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Fills four photo groups the same way: loadPic1, loadPic2, unloadPic1 and unloadPic2, each
     * into its own row of four ImageViews. An empty field hides its whole row.
     */
    internal fun showPics(wayBillDetail : WayBillDetail){
        ///照片显示
        if(TextUtils.isEmpty(wayBillDetail.loadPic1)){
            // A value with "|" is split into pieces, and the first four become URLs for the four
            // image slots. Pieces after the fourth are ignored. For example, "p1|p2" fills slots 1
            // and 2 and passes "" to slots 3 and 4.
            findViewById<LinearLayout>(R.id.llzhd).visibility=View.GONE
        }else{
            val strload1 = wayBillDetail.loadPic1

            if(strload1!!.contains("|")){
                val loadPic1List =strload1!!.split("|")
                var strpic1=""
                var strpic2=""
                var strpic3=""
                var strpic4=""

                loadPic1List.forEachIndexed { index, pic ->
                    when(index){
                        0 ->strpic1=getShowimg(pic)
                        1 ->strpic2=getShowimg(pic)
                        2 ->strpic3=getShowimg(pic)
                        3 ->strpic4=getShowimg(pic)
                    }
                }

                GlideUtils.initImageNoCache(
                    this,
                    strpic1,
                    findViewById<ImageView>(R.id.ivZhd1)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic2,
                    findViewById<ImageView>(R.id.ivZhd2)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic3,
                    findViewById<ImageView>(R.id.ivZhd3)
                )
                GlideUtils.initImageNoCache(
                    this,
                    strpic4,
                    findViewById<ImageView>(R.id.ivZhd4)
                )
            }else{
                // A value with no "|" is a single photo, so only the first slot of the row is
                // loaded.
                GlideUtils.initImageNoCache(
                    this,
                    getShowimg(strload1),
                    findViewById<ImageView>(R.id.ivZhd1)
                )
            }
        }


        // Loading photo group 2 follows the same split and slot rules as group 1.
        if(TextUtils.isEmpty(wayBillDetail.loadPic2)){
            findViewById<LinearLayout>(R.id.llzhzp).visibility=View.GONE
        }else{
            val strload2 = wayBillDetail.loadPic2

            if(strload2!!.contains("|")){
                val loadPic2List = strload2.split("|")

                var strpic1=""
                var strpic2=""
                var strpic3=""
                var strpic4=""

                loadPic2List.forEachIndexed { index, pic ->
                    when(index){
                        0 ->strpic1=getShowimg(pic)
                        1 ->strpic2=getShowimg(pic)
                        2 ->strpic3=getShowimg(pic)
                        3 ->strpic4=getShowimg(pic)
                    }
                }

                GlideUtils.initImageNoCache(
                    this,
                    strpic1,
                    findViewById<ImageView>(R.id.ivZhzp1)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic2,
                    findViewById<ImageView>(R.id.ivZhzp2)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic3,
                    findViewById<ImageView>(R.id.ivZhzp3)
                )
                GlideUtils.initImageNoCache(
                    this,
                    strpic4,
                    findViewById<ImageView>(R.id.ivZhzp4)
                )
            }else{
                GlideUtils.initImageNoCache(
                    this,
                    getShowimg(strload2),
                    findViewById<ImageView>(R.id.ivZhzp1)
                )
            }
        }


        // Unloading photo group 1 follows the same rules.
        if(TextUtils.isEmpty(wayBillDetail.unloadPic1)){
            findViewById<LinearLayout>(R.id.llhdzp).visibility=View.GONE
        }else{
            val strunload1 = wayBillDetail.unloadPic1

            if(strunload1!!.contains("|")){
                val unloadPic1List = strunload1.split("|")

                var strpic1=""
                var strpic2=""
                var strpic3=""
                var strpic4=""

                unloadPic1List.forEachIndexed { index, pic ->
                    when(index){
                        0 ->strpic1=getShowimg(pic)
                        1 ->strpic2=getShowimg(pic)
                        2 ->strpic3=getShowimg(pic)
                        3 ->strpic4=getShowimg(pic)
                    }
                }

                GlideUtils.initImageNoCache(
                    this,
                    strpic1,
                    findViewById<ImageView>(R.id.ivHdzp1)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic2,
                    findViewById<ImageView>(R.id.ivHdzp2)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic3,
                    findViewById<ImageView>(R.id.ivHdzp3)
                )
                GlideUtils.initImageNoCache(
                    this,
                    strpic4,
                    findViewById<ImageView>(R.id.ivHdzp4)
                )
            }else{
                GlideUtils.initImageNoCache(
                    this,
                    getShowimg(strunload1),
                    findViewById<ImageView>(R.id.ivHdzp1)
                )
            }
        }


        // Unloading photo group 2 follows the same rules.
        if(TextUtils.isEmpty(wayBillDetail.unloadPic2)){
            findViewById<LinearLayout>(R.id.llxhzp).visibility=View.GONE
        }else{
            val strunload2 = wayBillDetail.unloadPic2

            if(strunload2!!.contains("|")){
                val unloadPic2List = strunload2.split("|")

                var strpic1=""
                var strpic2=""
                var strpic3=""
                var strpic4=""

                unloadPic2List.forEachIndexed { index, pic ->
                    when(index){
                        0 ->strpic1=getShowimg(pic)
                        1 ->strpic2=getShowimg(pic)
                        2 ->strpic3=getShowimg(pic)
                        3 ->strpic4=getShowimg(pic)
                    }
                }

                GlideUtils.initImageNoCache(
                    this,
                    strpic1,
                    findViewById<ImageView>(R.id.ivXhzp1)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic2,
                    findViewById<ImageView>(R.id.ivXhzp2)
                )

                GlideUtils.initImageNoCache(
                    this,
                    strpic3,
                    findViewById<ImageView>(R.id.ivXhzp3)
                )
                GlideUtils.initImageNoCache(
                    this,
                    strpic4,
                    findViewById<ImageView>(R.id.ivXhzp4)
                )
            }else{
                GlideUtils.initImageNoCache(
                    this,
                    getShowimg(strunload2),
                    findViewById<ImageView>(R.id.ivXhzp1)
                )
            }
        }
    }
    /**
     * Attaches a handler to each of the four photo rows, llimg1 to llimg4. Each one opens a
     * full-screen preview of its own photo field, read from mWayBillDetail at tap time, so the
     * handlers always use the latest loaded detail.
     */
    private fun setOnPreviewClickLister(){
        findViewById<LinearLayout>(R.id.llimg1).setOnClickListener(object : OnMultiClickListener(300) {

            override fun onMultiClick(v: View) {
                // Needs loadData to have stored the detail. An empty field makes the tap do
                // nothing.
                val loadPic1=mWayBillDetail!!.loadPic1

                if(loadPic1.isNullOrEmpty()){
                    return
                }

                val userInfoList= ArrayList<UserViewInfo>()

                // Only pieces among the first four that give a non-empty URL go into the list. For
                // example, "p1||p3" previews p1 and p3, because the empty middle piece gives "".
                if(loadPic1!!.contains("|")) {
                    val loadPic1List = loadPic1!!.split("|")

                    var strpic1 = ""
                    var strpic2 = ""
                    var strpic3 = ""
                    var strpic4 = ""

                    loadPic1List.forEachIndexed { index, pic ->
                        when (index) {
                            0 -> strpic1 = getShowimg(pic)
                            1 -> strpic2 = getShowimg(pic)
                            2 -> strpic3 = getShowimg(pic)
                            3 -> strpic4 = getShowimg(pic)
                        }
                    }

                    if (!strpic1.isNullOrEmpty()) {
                        userInfoList?.add(UserViewInfo(strpic1))
                    }

                    if (!strpic2.isNullOrEmpty()) {
                        userInfoList?.add(UserViewInfo(strpic2))
                    }

                    if (!strpic3.isNullOrEmpty()) {
                        userInfoList?.add(UserViewInfo(strpic3))
                    }

                    if (!strpic4.isNullOrEmpty()) {
                        userInfoList?.add(UserViewInfo(strpic4))
                    }
                }
                else{
                    // A value with no "|" always gives exactly one preview entry.
                    userInfoList?.add(UserViewInfo(getShowimg(loadPic1)))
                }

                // The row's on-screen rectangle is computed from its screen position and size. It
                // is attached to the first entry only, as the bounds the preview starts from.
                val location= IntArray(2)
                findViewById<LinearLayout>(R.id.llimg1).getLocationOnScreen(location) //获取图片所在位置，并将定位数据赋值给location
                val x= location.get(0) //获取该图片X轴坐标
                val y= location.get(1) //获取图片Y轴坐标
                val rect = Rect()
                rect.bottom= y+findViewById<LinearLayout>(R.id.llimg1).height
                rect.left= x
                rect.right= x+findViewById<LinearLayout>(R.id.llimg1).width
                rect.top= y
                if(userInfoList.size>0) {
                    userInfoList[0].setBounds(rect)
                }

                // The preview opens at the first entry, with a 150 ms animation and a number
                // indicator. A tap on the dark area closes it.
                GPreviewBuilder.from(this@JhWaybillDetailActivity)
                    .setData(userInfoList)
                    .setCurrentIndex(0)//设置当前开始的位置
                    .setSingleFling(true)//是否在黑屏区域点击返回
                    .setDuration(150)//设置动画时长
                    .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器样式
                    .start()//启动
            }
        })

        // The loadPic2 row works like the loadPic1 row, using llimg2 for the rectangle.
        findViewById<LinearLayout>(R.id.llimg2).setOnClickListener(object : OnMultiClickListener(300) {

            override fun onMultiClick(v: View) {
                val loadPic2=mWayBillDetail!!.loadPic2

                if(loadPic2.isNullOrEmpty()){
                    return
                }

                val userInfoList2= ArrayList<UserViewInfo>()

                if(loadPic2!!.contains("|")) {
                    val loadPic2List = loadPic2!!.split("|")

                    var strpic1 = ""
                    var strpic2 = ""
                    var strpic3 = ""
                    var strpic4 = ""

                    loadPic2List.forEachIndexed { index, pic ->
                        when (index) {
                            0 -> strpic1 = getShowimg(pic)
                            1 -> strpic2 = getShowimg(pic)
                            2 -> strpic3 = getShowimg(pic)
                            3 -> strpic4 = getShowimg(pic)
                        }
                    }

                    if (!strpic1.isNullOrEmpty()) {
                        userInfoList2?.add(UserViewInfo(strpic1))
                    }

                    if (!strpic2.isNullOrEmpty()) {
                        userInfoList2?.add(UserViewInfo(strpic2))
                    }

                    if (!strpic3.isNullOrEmpty()) {
                        userInfoList2?.add(UserViewInfo(strpic3))
                    }

                    if (!strpic4.isNullOrEmpty()) {
                        userInfoList2?.add(UserViewInfo(strpic4))
                    }
                }
                else{
                    userInfoList2?.add(UserViewInfo(getShowimg(loadPic2)))
                }


                val location= IntArray(2)
                findViewById<LinearLayout>(R.id.llimg2).getLocationOnScreen(location) //获取图片所在位置，并将定位数据赋值给location
                val x= location.get(0) //获取该图片X轴坐标
                val y= location.get(1) //获取图片Y轴坐标
                val rect = Rect()
                rect.bottom= y+findViewById<LinearLayout>(R.id.llimg2).height
                rect.left= x
                rect.right= x+findViewById<LinearLayout>(R.id.llimg2).width
                rect.top= y
                if (userInfoList2.size>0) {
                    userInfoList2[0].setBounds(rect)
                }

                GPreviewBuilder.from(this@JhWaybillDetailActivity)
                    .setData(userInfoList2)
                    .setCurrentIndex(0)//设置当前开始的位置
                    .setSingleFling(true)//是否在黑屏区域点击返回
                    .setDuration(150)//设置动画时长
                    .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器样式
                    .start()//启动
            }
        })

        // The unloadPic1 row follows the same steps, measured from llimg3.
        findViewById<LinearLayout>(R.id.llimg3).setOnClickListener(object : OnMultiClickListener(300) {

            override fun onMultiClick(v: View) {
                val unloadPic1=mWayBillDetail!!.unloadPic1
                if(unloadPic1.isNullOrEmpty()){
                    return
                }

                val userInfoList3= ArrayList<UserViewInfo>()

                if(unloadPic1!!.contains("|")) {
                    val unloadPic1List = unloadPic1!!.split("|")

                    var strpic1 = ""
                    var strpic2 = ""
                    var strpic3 = ""
                    var strpic4 = ""

                    unloadPic1List.forEachIndexed { index, pic ->
                        when (index) {
                            0 -> strpic1 = getShowimg(pic)
                            1 -> strpic2 = getShowimg(pic)
                            2 -> strpic3 = getShowimg(pic)
                            3 -> strpic4 = getShowimg(pic)
                        }
                    }

                    if (!strpic1.isNullOrEmpty()) {
                        userInfoList3?.add(UserViewInfo(strpic1))
                    }

                    if (!strpic2.isNullOrEmpty()) {
                        userInfoList3?.add(UserViewInfo(strpic2))
                    }

                    if (!strpic3.isNullOrEmpty()) {
                        userInfoList3?.add(UserViewInfo(strpic3))
                    }

                    if (!strpic4.isNullOrEmpty()) {
                        userInfoList3?.add(UserViewInfo(strpic4))
                    }
                }
                else{
                    userInfoList3?.add(UserViewInfo(getShowimg(unloadPic1)))
                }

                val location= IntArray(2)
                findViewById<LinearLayout>(R.id.llimg3).getLocationOnScreen(location) //获取图片所在位置，并将定位数据赋值给location
                val x= location.get(0) //获取该图片X轴坐标
                val y= location.get(1) //获取图片Y轴坐标
                val rect = Rect()
                rect.bottom= y+findViewById<LinearLayout>(R.id.llimg3).height
                rect.left= x
                rect.right= x+findViewById<LinearLayout>(R.id.llimg3).width
                rect.top= y
                if(userInfoList3.size>0) {
                    userInfoList3[0].setBounds(rect)
                }
                GPreviewBuilder.from(this@JhWaybillDetailActivity)
                    .setData(userInfoList3)
                    .setCurrentIndex(0)//设置当前开始的位置
                    .setSingleFling(true)//是否在黑屏区域点击返回
                    .setDuration(150)//设置动画时长
                    .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器样式
                    .start()//启动
            }
        })

        // The unloadPic2 row follows the same steps, measured from llimg4.
        findViewById<LinearLayout>(R.id.llimg4).setOnClickListener(object : OnMultiClickListener(300) {

            override fun onMultiClick(v: View) {

                val unloadPic2=mWayBillDetail!!.unloadPic2
                if(unloadPic2.isNullOrEmpty()){
                    return
                }

                val userInfoList4= ArrayList<UserViewInfo>()

                if(unloadPic2!!.contains("|")) {
                    val unloadPic2List = unloadPic2!!.split("|")

                    var strpic1 = ""
                    var strpic2 = ""
                    var strpic3 = ""
                    var strpic4 = ""

                    unloadPic2List.forEachIndexed { index, pic ->
                        when (index) {
                            0 -> strpic1 = getShowimg(pic)
                            1 -> strpic2 = getShowimg(pic)
                            2 -> strpic3 = getShowimg(pic)
                            3 -> strpic4 = getShowimg(pic)
                        }
                    }

                    if (!strpic1.isNullOrEmpty()) {
                        userInfoList4?.add(UserViewInfo(strpic1))
                    }

                    if (!strpic2.isNullOrEmpty()) {
                        userInfoList4?.add(UserViewInfo(strpic2))
                    }

                    if (!strpic3.isNullOrEmpty()) {
                        userInfoList4?.add(UserViewInfo(strpic3))
                    }

                    if (!strpic4.isNullOrEmpty()) {
                        userInfoList4?.add(UserViewInfo(strpic4))
                    }
                }
                else{
                    userInfoList4?.add(UserViewInfo(getShowimg(unloadPic2)))
                }

                val location= IntArray(2)
                findViewById<LinearLayout>(R.id.llimg4).getLocationOnScreen(location) //获取图片所在位置，并将定位数据赋值给location
                val x= location.get(0) //获取该图片X轴坐标
                val y= location.get(1) //获取图片Y轴坐标
                val rect = Rect()
                rect.bottom= y+findViewById<LinearLayout>(R.id.llimg4).height
                rect.left= x
                rect.right= x+findViewById<LinearLayout>(R.id.llimg4).width
                rect.top= y
                if(userInfoList4.size>0) {
                    userInfoList4[0].setBounds(rect)
                }
                GPreviewBuilder.from(this@JhWaybillDetailActivity)
                    .setData(userInfoList4)
                    .setCurrentIndex(0)//设置当前开始的位置
                    .setSingleFling(true)//是否在黑屏区域点击返回
                    .setDuration(150)//设置动画时长
                    .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器样式
                    .start()//启动
            }
        })
    }

}
