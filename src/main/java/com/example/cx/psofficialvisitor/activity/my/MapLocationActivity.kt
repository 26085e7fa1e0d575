/*
 * Shows a map screen in one of two modes, chosen by MapLocationActivity.APIs.action before launch.
 * With "send", the user drags the map to pick a nearby place from a paged list and sends it back
 * over EventBus; otherwise a fixed destination is marked and can be handed to an installed map app
 * for routing. In pick mode a device fix or a one-finger drag sets the center, a reverse geocode
 * supplies the city code, and a paged nearby POI search fills listData. The map view must receive
 * every lifecycle call, and afterCreate sets up views, map, adapter and listeners in that order.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.RadioButton

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.LocationBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.utils.GPSUtil
import com.example.cx.psofficialvisitor.utils.GlobalLocationUtil
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopSimpleList


import kotlinx.android.synthetic.main.activity_map_location.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements the POI search callback itself, so every PoiSearch built in queryPoi reports to
 * onPoiSearched.
 */
class MapLocationActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    /**
     * Created only in view mode, in initPopup.
     */
    private lateinit var mRoutePopup: PopSimpleList
    private lateinit var adapter: CommonAdapter<LocationBean>
    /**
     * Backing list shared with the adapter; it is cleared on each drag search and appended to page
     * by page, with one entry marked isSeleted once a first page arrives.
     */
    private var listData: MutableList<LocationBean> = ArrayList()
    private lateinit var mAMap: AMap
    /**
     * Last accepted location fix, used to ignore repeated fixes at identical coordinates.
     */
    private var mAMapLocation: AMapLocation? = null
    /**
     * Index of the selected row; reset to 0 with each first page and moved by item clicks.
     */
    private var lastSeletedPosition: Int = 0
    private lateinit var mQuery: PoiSearch.Query
    private lateinit var mPoiSearch: PoiSearch
    /**
     * Next page to request; reset to 1 on each drag search and incremented after each page that
     * adds results, so load-more asks for 2, 3 and so on.
     */
    private var mCurrentPage = 1

    //记录屏幕中间点的坐标
    private var mCenterLatitude = 0.0
    /**
     * Together with mCenterLatitude, the point the POI search is centered on; set from the
     * location fix or from the camera target after a move.
     */
    private var mCenterLongitude = 0.0

    //记录当前触摸点个数，设置地图缩放等级
    private var mCurrPointNum: Int = 0
    //设置地图缩放等级
    private var mZoomLevel = 16f

    //地图中心标记 坐标点属性切换时候的点跳动动画
    private lateinit var animator: ObjectAnimator
    /**
     * Passed as the city of each POI query; starts empty and is replaced by the reverse geocode
     * result, which may be null.
     */
    private var mCityCode: String? = ""
    //通过经纬度获取地址信息
    private lateinit var mGeocoderSearch: GeocodeSearch

    /**
     * Each lifecycle override forwards to the map view after super, so the map view can manage its
     * own rendering and state.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * Lets the map view store its state in the same bundle that later reaches mapView.onCreate in
     * initView.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map_location
    }

    /**
     * Order matters: setListener uses mAMap and adapter, which initView and setAdapter create.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initMapSetting()
        setAdapter()
        setListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        // Pick mode shows the send button; view mode hides the list area, stretches the map to
        // full height and offers the route button.
        if (APIs.action == "send") {
            sendText.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
            mapView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            routeText.visibility = View.VISIBLE
        }
        // onCreate must run before mapView.map is read and used below.
        mapView.onCreate(savedInstanceState)
        mAMap = mapView.map
        emptyLayout.showContent()
    }

    private fun initMapSetting() {
        // Privacy consent is given to the map SDK before any map or search object is configured.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)

        val style = MyLocationStyle()
        style.radiusFillColor(Color.TRANSPARENT)//定位圆 背景色
        style.strokeWidth(0f)//定位圆 边框粗细
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_map_location_now)
        style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        bitmap.recycle()

        val settings = mAMap.uiSettings
        settings.isZoomControlsEnabled = false//不去实现默认的缩放按钮
        settings.isCompassEnabled = true//显示指南针
        settings.isScaleControlsEnabled = true//显示标尺
        settings.isRotateGesturesEnabled = false//地图旋转手势
        settings.isTiltGesturesEnabled = false//地图倾斜手势
        settings.setGestureScaleByMapCenter(true)//缩放手势是否和地图中心对其

        mAMap.isMyLocationEnabled = true//显示定位层
        // Posted because the view's width and height are only known after layout; this pins the
        // camera target to the middle of the view.
        mapView.post {
            mAMap.setPointToCenter(mapView.width / 2, mapView.height / 2) //让 marker 显示在地图 中心点
        }

        // The location type is chosen per mode here but only takes effect at setMyLocationStyle
        // below, so both branches must finish first.
        if (APIs.action == "send") {
            style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            // Pick mode follows the device, searches nearby places, and prepares the reverse
            // geocoder and the bounce used after drags.
            locationAndQueryPoi()
            initGeocodeSearch()
            initAnim()
        } else {
            style.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
            // View mode jumps the camera to the given destination at the default zoom 16, hides
            // the floating center marker and places a fixed marker instead.
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(APIs.latLng, mZoomLevel, 0f, 0f)))
            centerMarker.visibility = View.GONE
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_map_marker)
            mAMap.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).position(APIs.latLng))
            bitmap.recycle()
            initPopup()
        }
        mAMap.setMyLocationStyle(style)
    }

    private fun initAnim() {
        // Moves the center marker up 80 pixels and back over 2 seconds; the bounce interpolator
        // makes it settle with small rebounds.
        animator = ObjectAnimator.ofFloat(centerMarker, "translationY", 0f, -80f, 0f)
        animator.interpolator = BounceInterpolator()
        animator.duration = 2000
    }

    private fun markerAnimStart() {
        // A running jump is cancelled so each call plays the full sequence from the start.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.start()
    }

    private fun initPopup() {
        val mapsList = ArrayList<String>()
        // Of the first two apps only installed ones are listed; the third entry is always added
        // and opens an https link.
        if (isPackageInstalled("com.autonavi.minimap")) {
            mapsList.add("高德地图")
        }
        if (isPackageInstalled("com.baidu.BaiduMap")) {
            mapsList.add("百度地图")
        }
        mapsList.add("腾讯地图")
        val view = LayoutInflater.from(this).inflate(R.layout.activity_map_location, null) as View
        mRoutePopup = PopSimpleList(this, view, mapsList)
        mRoutePopup.setOnPopClickListener(object : PopSimpleList.OnPopClickListener {
            override fun onClikcDelete(view: View, itemData: String) {
                // Matched on the exact label text, so these strings must stay identical to the
                // ones added above.
                when (itemData) {
                    "高德地图" -> goGaodeMap()
                    "百度地图" -> goBaiduMap()
                    "腾讯地图" -> goTencentMap()
                }
            }

        })
    }

    private fun setAdapter() {
        // Each row shows title and snippet; the radio is visible and checked only for the selected
        // entry.
        adapter = object : CommonAdapter<LocationBean>(R.layout.item_map_location_poi, listData) {
            override fun mConvert(holder: BaseViewHolder, data: LocationBean, position: Int) {
                holder.setText(R.id.nameText, data.mTitle)
                        .setText(R.id.addressText, data.mSnippet)
                holder.setVisible(R.id.isSelectedRadio, data.isSeleted)
                holder.getView<RadioButton>(R.id.isSelectedRadio).isChecked = data.isSeleted
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        routeText.setOnClickListener {
            setWindowDark(0.6f)
            mRoutePopup.show()
        }
        sendText.setOnClickListener {
            // Nothing is sent while the list is empty, for example before the first page arrives
            // or after a drag cleared it.
            if (listData.isEmpty()) {
                return@setOnClickListener
            }
            // Posts the selected entry with event code 16 to registered subscribers, then closes
            // the screen.
            EventBus.getDefault().post(MessageEventBus(16, listData.filter {
                it.isSeleted
            }[0]))
            finish()
        }
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                //改变地图状态之后的地图状态
                LogUtil.d("mapdebug", "cameraPosition  cameraPosition= $cameraPosition")
                // Only pick mode reacts to camera moves; view mode just logs.
                if (APIs.action != "send") {
                    return
                }
                // Stored before the branch so the reverse geocode and later POI pages use the new
                // center.
                mCenterLatitude = cameraPosition!!.target.latitude
                mCenterLongitude = cameraPosition.target.longitude
                // A value of 1 comes from a one-finger drag. Example: the drag ends, list and page
                // reset, and a reverse geocode runs at the new center with radius 500; its
                // callback then runs queryPoi for page 1.
                if (mCurrPointNum == 1) { //地图平移后搜索 poi信息
                    mCurrentPage = 1
                    if (NetUtil.isNetworkConnected()) {
                        emptyLayout.showLoading()
                    } else {
                        emptyLayout.showContent()
                        showToast("网络异常")
                    }
                    // Old results are dropped at once, so a stale entry cannot be selected or sent
                    // while the search is pending.
                    listData.clear()
                    adapter.setNewData(listData)
                    //设置搜索范围 以及坐标点
                    val query = RegeocodeQuery(LatLonPoint(mCenterLatitude, mCenterLongitude), 500f, GeocodeSearch.AMAP)
                    mGeocoderSearch.getFromLocationAsyn(query)
                    markerAnimStart()
                } else if (mCurrPointNum != 0) { //判断是滑动还是缩放
                    if (mZoomLevel != cameraPosition.zoom) { //缩放后点的动画
                        markerAnimStart()
                    }
                }
                //记录缩放等级
                mZoomLevel = cameraPosition.zoom
                // Reset so the next camera move, such as the one from animateCamera after a row
                // click, is not taken as a drag.
                mCurrPointNum = 0
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                //改变地图状态之前的地图状态

            }

        })
        // Down and move events both overwrite the count, so onCameraChangeFinish sees the finger
        // count of the last such event.
        mAMap.setOnMapTouchListener { event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> mCurrPointNum = event.pointerCount //记录初次触摸控制点个数
                MotionEvent.ACTION_MOVE -> mCurrPointNum = event.pointerCount //move状态,会读到第二次的手指点测数量
            }
        }
        // Moves the camera to the tapped place without a new search, then moves the single
        // selection: the old row is cleared, the new row is set, and both rows are redrawn.
        adapter.setOnItemClickListener { _, _, position ->
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(listData[position].point.latitude, listData[position].point.longitude), mZoomLevel, 0f, 0f)))

            listData[lastSeletedPosition].isSeleted = false
            adapter.notifyItemChanged(lastSeletedPosition)
            listData[position].isSeleted = true
            adapter.notifyItemChanged(position)
            lastSeletedPosition = position
        }
        // Load-more reuses queryPoi with the current center and mCurrentPage.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                queryPoi()
            }
        }, recyclerView)
    }

    private fun locationAndQueryPoi() {
        // Each fix at new coordinates recenters the camera and searches; a fix at the same
        // coordinates as the last one is dropped.
        GlobalLocationUtil.init(applicationContext, object : GlobalLocationUtil.GlobalLocationListener {
            override fun onSuccess(aMapLocation: AMapLocation) {
                if (mAMapLocation != null && mAMapLocation!!.latitude == aMapLocation.latitude && mAMapLocation!!.longitude == aMapLocation.longitude) {
                    LogUtil.d("mapdebug", "mAMapLocation == aMapLocation")
                    return
                }
                mCenterLatitude = aMapLocation.latitude
                mCenterLongitude = aMapLocation.longitude
                mAMapLocation = aMapLocation
                val latlng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                // This camera move happens with mCurrPointNum at 0, so it starts no reverse
                // geocode; queryPoi is called directly with the center set above.
                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, mZoomLevel, 0f, 0f)))
                queryPoi()
            }

        })
    }

    private fun queryPoi() {
        // An empty keyword plus the bound below makes this a nearby search: 10 results per page
        // within 2000 of the current center, with mCityCode as the city.
        mQuery = PoiSearch.Query("", "", mCityCode)  //第一个参数表示搜索字符串，
        mQuery.pageNum = mCurrentPage // 当前页码
        mQuery.pageSize = 10 //每页的数目
        // A fresh PoiSearch is built for each request, and its callback is this activity's
        // onPoiSearched.
        mPoiSearch = PoiSearch(this, mQuery)
        mPoiSearch.setOnPoiSearchListener(this)
        val latlonPoint = LatLonPoint(mCenterLatitude, mCenterLongitude)
        mPoiSearch.bound = PoiSearch.SearchBound(latlonPoint, 2000)//设置周边搜索的中心点以及半径
        // The send button stays hidden during a first-page search and is shown again once results
        // are added.
        if (mCurrentPage == 1) {
            sendText.visibility = View.INVISIBLE
        }
        mPoiSearch.searchPOIAsyn()    // 异步搜索
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        LogUtil.d("mapdebug", "mCurrentPage= $mCurrentPage   result?.pageCount= ${result?.pageCount} result?.pois= ${result?.pois}")
        // Only rCode 1000 is treated as a result; any other code fails the load-more or ends the
        // loading state.
        if (rCode == 1000) {
            if (mCurrentPage == 1) {
                // An empty first page leaves the list empty and the send button hidden.
                if (result?.pois!!.isEmpty()) {
                    emptyLayout.showContent()
                    return
                }
            }
            // Example: with pageCount 3, mCurrentPage is 4 after page 3, so the next load-more
            // ends the list here.
            if (mCurrentPage > result!!.pageCount || result.pois.isEmpty()) {
                adapter.loadMoreEnd()
                return
            }
            for (poiItem in result.pois!!) {
                listData.add(LocationBean(poiItem.latLonPoint, poiItem.title, poiItem.snippet))
            }

            // The first row of a new first page becomes the selection, so send has an entry to
            // post.
            if (mCurrentPage == 1) {
                emptyLayout.showContent()
                lastSeletedPosition = 0
                listData[lastSeletedPosition].isSeleted = true
            }
            adapter.setNewData(listData)
            sendText.visibility = View.VISIBLE
            if (mCurrentPage != 1) {
                adapter.loadMoreComplete()
            }
            // Advanced only after a page that adds results, so a failed page is retried with the
            // same number.
            mCurrentPage++
        } else {
            if (mCurrentPage != 1) {
                adapter.loadMoreFail()
            } else {
                emptyLayout.showContent()
            }
        }
    }

    private fun initGeocodeSearch() {
        mGeocoderSearch = GeocodeSearch(this)
        mGeocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // queryPoi runs whatever the result code; on failure the previous city code is kept.
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                if (rCode == 1000) {
                    LogUtil.d("mapdebug", "onRegeocodeSearched  regeocodeResult= $regeocodeResult mCityCode= $mCityCode")
                    mCityCode = regeocodeResult?.regeocodeAddress?.cityCode
                }
                queryPoi()
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, p1: Int) {
                //地理编码查询回调

            }
        })
    }

    /**判断是否安装目标应用*/
    private fun isPackageInstalled(packagename: String): Boolean {
        // Presence is asked of the package manager; other apps' data directories are not visible.
        return try {
            packageManager.getPackageInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 高德
     * 由于高德坐标为国测局 不用转换
     */
    private fun goGaodeMap() {
        // Builds a route-planning URI to the destination and targets the app package directly;
        // APIs.latLng goes in unconverted, while the other two apps get converted coordinates.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val stringBuilder = StringBuilder()
        stringBuilder.append("amapuri://route/plan/?sourceApplication=")
                .append(getString(R.string.app_name))
                .append("&dlat=").append(APIs.latLng?.latitude)
                .append("&dlon=").append(APIs.latLng?.longitude)
                .append("&dname=").append(APIs.name)
                .append("&dev=0&t=0")
        intent.data = Uri.parse(stringBuilder.toString())
        intent.setPackage("com.autonavi.minimap")
        startActivity(intent)
    }

    /**
     * 百度
     * 火星坐标 转 84经纬度
     */
    private fun goBaiduMap() {
        val convertLatLng = convertLatLng()
        val intent = Intent()
        // The converted pair is written as latitude,longitude, with coord_type=wgs84 matching the
        // conversion.
        intent.data = Uri.parse("baidumap://map/direction?destination=name:${APIs.name}|latlng:${convertLatLng[0]},${convertLatLng[1]}&coord_type=wgs84&mode=driving&src=andr.polestar.${getString(R.string.app_name)}")
        startActivity(intent)
    }

    /**
     * 腾讯
     * 火星坐标 -》 84经纬度
     */
    private fun goTencentMap() {
        val convertLatLng = convertLatLng()
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        // An https address, so without the app the system can hand it to a browser.
        intent.data = Uri.parse("https://apis.map.qq.com/uri/v1/routeplan?type=drive&to=${APIs.name}&tocoord=${convertLatLng[0]},${convertLatLng[1]}&coord_type=1&referer=${getString(R.string.app_name)}")
        startActivity(intent)
    }

    /**
     * 火星坐标转84经纬度
     */
    private fun convertLatLng(): DoubleArray {
        // Callers read index 0 as latitude and index 1 as longitude.
        return GPSUtil.gcj02_To_Gps84(APIs.latLng!!.latitude, APIs.latLng!!.longitude)
    }

    /**
     * Launch parameters held in a process-wide object; the activity reads them during creation, so
     * each actionStart call overwrites what the next instance will read.
     */
    object APIs {
        var action = "" //动作
        var latLng: LatLng? = null //经纬度
        var name: String = ""

        /**
         * Fields are set before startActivity so they are in place when the new activity's
         * afterCreate reads them.
         */
        fun actionStart(context: Context, action: String, latLng: LatLng?, name: String) {
            val intent = Intent(context, MapLocationActivity::class.java)
            this.action = action
            this.latLng = latLng
            this.name = name
            context.startActivity(intent)
        }
    }
}
