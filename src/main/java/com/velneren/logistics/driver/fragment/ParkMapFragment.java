/*
 * Shows a Baidu map of parking lots around the driver, lets the driver pick one, and offers a
 * route to it or a call to it. The last saved location seeds the position at creation. New fixes
 * arrive as BDLocation events through EventBus, update the stored coordinates and address, and
 * trigger a query of the visible map bounds. Each query result replaces parksList and redraws one
 * marker per located park, and each marker carries its list index so a click can fill the info
 * popup and tag its route and call buttons. The isMapZoomOrScrolled flag decides whether a
 * finished camera move reloads parks and bounces the center pin; gestures and buttons set it, and
 * each query clears it.
 */
package com.velneren.logistics.driver.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.RoutePlanActivity;
import com.velneren.logistics.driver.bean.Park;
import com.velneren.logistics.driver.bean.ParkList;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.LocationHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParkMapFragment extends BaseFragment implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BDLocationListener,
        BaiduMap.OnMapTouchListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener
{
    private final static String        TAG                    = "ParkMapFragment";
    private View                       view;
    private MapView                    mapView;
    private BaiduMap                   mBaiduMap;
    private LayoutInflater             inflater;
    ViewGroup                          parent;

    /**
     * Current driver coordinates: seeded from the saved values in onCreate, replaced by each
     * location event, and used as the target of the locate button and of the pan after the map
     * loads.
     */
    private double                     latitude;
    private double                     longitude;
    RelativeLayout                     arriveHereLayout;
    RelativeLayout                     callLayout;
    RelativeLayout                     popupParkInfo;
    TextView                           locationTV;
    private String                     address;
    private GestureDetector            gestureDetector;
    /**
     * True when the next finished camera move should reload parks; scroll and double-tap gestures
     * and the zoom and locate actions set it, while a new touch press and each parks query clear
     * it.
     */
    private boolean                    isMapZoomOrScrolled;
    private ImageView                  pointerMarker;
    private Animation                  upAnim;
    private Animation                  downAnim;
    private Marker                     currentMarker;

    /**
     * Parks from the latest successful query; marker extras and popup button tags hold indexes
     * into this list, and a new result replaces the whole list.
     */
    private List<Park>                 parksList              = new ArrayList<Park>();
    LocationClient                     locationClient;
    BitmapDescriptor                   parkIcon;
    private boolean                    isFirstLoc             = false;                 // 是否首次定位
    /**
     * Runs once the map has loaded: pans to the stored location, then animates there at the
     * default zoom, which sets the reload flag so the finished move fetches parks.
     */
    BaiduMap.OnMapLoadedCallback       callback               = new BaiduMap.OnMapLoadedCallback() {
                                                                  @Override
                                                                  public void onMapLoaded()
                                                                  {
                                                                      LogUtil.d(TAG, "onMapLoaded --- first in");
                                                                      updateMyLocation();
                                                                      animToMyLocation(ZOOM_LEVEL_DEFAULT);
                                                                  }
                                                              };
    InfoWindow                         infoWin;
    /** 地图上的停车场标记集合 */
    List<Marker>                       markerList             = new ArrayList<Marker>();
    /**
     * Zoom used when centering on the driver, both after the map loads and from the locate button.
     */
    private static final float         ZOOM_LEVEL_DEFAULT     = 12f;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // 读取上次保存的定位地点
        latitude = Double.parseDouble(LocationHelper.getLatitude(mContext));
        longitude = Double.parseDouble(LocationHelper.getLongitude(mContext));
        address = LocationHelper.getAddress(mContext);

        // Registered before the view exists; onEventMainThread then receives posted BDLocation
        // objects until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater and container are kept because setUpMap inflates the my-location marker
        // view with them.
        this.inflater = inflater;
        parent = container;
        view = inflater.inflate(R.layout.fragment_park_map, parent, false);
        // 左边停车场列表按钮
        view.findViewById(R.id.park_list).setOnClickListener(this);
        // 地图右方工具条
        view.findViewById(R.id.locate).setOnClickListener(this);
        view.findViewById(R.id.refresh).setOnClickListener(this);
        view.findViewById(R.id.zoom_in).setOnClickListener(this);
        view.findViewById(R.id.zoom_out).setOnClickListener(this);

        // 点击停车场信息右方的功能按钮
        arriveHereLayout = (RelativeLayout) view.findViewById(R.id.arrive_here_layout);
        arriveHereLayout.setOnClickListener(this);
        callLayout = (RelativeLayout) view.findViewById(R.id.call_telephone_layout);
        callLayout.setOnClickListener(this);
        locationTV = (TextView) view.findViewById(R.id.loction_address);
        // Shows the saved address until the first location event replaces it.
        locationTV.setText(address);

        popupParkInfo = (RelativeLayout) view.findViewById(R.id.popup_park_info);
        pointerMarker = (ImageView) view.findViewById(R.id.pointer_marker);
        // Runs before setUpMap so the pin animations exist before any camera-move callback can
        // start them.
        initPointerMarkerAnim();

        mapView = (MapView) view.findViewById(R.id.map);
        setUpMap();

        return view;
    }

    /**
     * Chains two animations on the center pin: the up animation swaps in the lifted image when it
     * starts and starts the down animation when it ends, and the down animation restores the
     * resting pin when it ends.
     */
    private void initPointerMarkerAnim()
    {
        upAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_up);
        downAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_down);
        downAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                pointerMarker.setImageResource(R.drawable.green_pin);
            }
        });
        upAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
                pointerMarker.setImageResource(R.drawable.green_pin_lift);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                pointerMarker.startAnimation(downAnim);
            }
        });
    }

    private void setUpMap()
    {
        if (mBaiduMap == null)
        {
            mBaiduMap = mapView.getMap();
        }
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapTouchListener(this);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(mContext);
        // Fixes from this listener go to onReceiveLocation, which only moves the my-location
        // marker; the stored coordinates change through EventBus events instead.
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // Asks for a periodic fix every 5 × 60 × 1000 = 300000 ms, that is every five minutes,
        // once the client is started in onStart.
        option.setScanSpan(5 * 60 * 1000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        mBaiduMap.setMyLocationEnabled(true);

        // The my-location marker is drawn from an inflated layout turned into a bitmap.
        View markView = inflater.inflate(R.layout.map_self_loc_marker, parent, false);
        MyLocationConfiguration locationConf = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, BitmapDescriptorFactory.fromView(markView));

        mBaiduMap.setMyLocationConfigeration(locationConf);
        mBaiduMap.setOnMapLoadedCallback(callback);

        mBaiduMap.setOnMarkerClickListener(this);
        // The detector classifies raw map touches passed in by onTouch: a new press clears the
        // reload flag, and a scroll or double tap sets it, so camera changes the user makes reload
        // parks.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e)
            {
                isMapZoomOrScrolled = false;
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                isMapZoomOrScrolled = true;
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                isMapZoomOrScrolled = true;
                return true;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (hidden)
        {
            // Hiding detaches the location listener and closes the popup, so an old park card is
            // not shown on return.
            if (locationClient != null)
            {

                LogUtil.e(TAG, "onHiddenChanged hidden");
                // 切换页面的时候取消定位监听
                locationClient.unRegisterLocationListener(this);
                popupParkInfo.setVisibility(View.INVISIBLE);
            }
        } else
        {
            // Showing again reattaches the listener, pans to the stored location and, if the map
            // is enabled, refreshes parks for the current bounds.
            locationClient.registerLocationListener(this);
            updateMyLocation();
            if (mapView.isEnabled()) parksInMap();
        }
        super.onHiddenChanged(hidden);
    }

    private void animToMyLocation(float zoom)
    {
        LogUtil.d(TAG, "animToMyLocation --- animate to location: " + latitude + ", " + longitude);
        // Setting the flag makes the finished one-second animation reload parks for the new area
        // through onMapStatusChangeFinish.
        isMapZoomOrScrolled = true;
        LatLng centerPoint = new LatLng(latitude, longitude);
        // Rotation and overlook are reset to 0 so the map returns flat and north-up.
        MapStatus mapStatus = new MapStatus.Builder().target(centerPoint).zoom(zoom).rotate(0f).overlook(0f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus), 1000);
    }

    private void updateMyLocation()
    {
        // Acts only while the client is started, between onStart and onStop; this pan does not set
        // the reload flag, so it fetches parks only if the flag is still true from earlier.
        if (locationClient != null && locationClient.isStarted())
        {
            Location location = new Location("custom");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            LatLng point = new LatLng(latitude, longitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(update);
        }
    }

    private void zoomIn()
    {
        isMapZoomOrScrolled = true;
        // Steps one zoom level in from the current camera, e.g. 12 becomes 13; the flag makes the
        // finished zoom reload parks for the smaller area.
        float zoom = mBaiduMap.getMapStatus().zoom + 1;
        animScale(zoom);
    }

    private void zoomOut()
    {
        isMapZoomOrScrolled = true;
        // Steps one level out, e.g. 12 becomes 11, widening the bounds the next query uses.
        float zoom = mBaiduMap.getMapStatus().zoom - 1;
        animScale(zoom);
    }

    private void animScale(float zoom)
    {
        // Keeps the current center so only the scale changes, over a 300 ms animation.
        LatLng centerPoint = mBaiduMap.getMapStatus().target;
        LogUtil.d(TAG, "animScale --- animate to location: " + centerPoint.latitude + ", " + centerPoint.longitude);
        MapStatus mapStatus = new MapStatus.Builder().target(centerPoint).zoom(zoom).rotate(0f).overlook(0f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus), 300);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // activity 可见时候，加载地图
        mapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // activity 不可见时候不释放显示元素，仅停止绘制
        mapView.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the stop in onStop, so fixes are requested only while the fragment is
        // started.
        locationClient.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        locationClient.stop();
    }

    @Override
    public void onDestroy()
    {
        LogUtil.e(TAG, "onDestory");
        super.onDestroy();
        // activity 销毁时候，不再定位
        locationClient.unRegisterLocationListener(this);
        EventBus.getDefault().unregister(this);
        // Releases the map view; its resume, pause and destroy calls follow the fragment's own
        // lifecycle.
        mapView.onDestroy();
    }

    @Override
    public void onTouch(MotionEvent event)
    {
        // Every map touch goes through the gesture detector, which is what updates the reload
        // flag; the switch below takes no action for any action type.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            break;
        }

    }

    /**
     * EventBus delivers BDLocation posts to this method on the main thread, which
     * onLocationChanged needs because it writes to a TextView.
     */
    public void onEventMainThread(BDLocation location)
    {
        if (location != null)
        {
            LogUtil.d(TAG, "onEventMainThread --- location:" + location.toString());
            onLocationChanged(location);
        }
    }

    public void onLocationChanged(BDLocation aLocation)
    {
        if (aLocation != null)
        {
            latitude = aLocation.getLatitude();
            longitude = aLocation.getLongitude();
            address = aLocation.getAddrStr();
            locationTV.setText(address);
            // Parks are queried for the current map bounds rather than around the new fix, and
            // only while the fragment is shown.
            if (!isHidden()) parksInMap();
        }
    }

    /** 获取地图可见范围内的停车场 **/
    private void parksInMap()
    {
        // Clearing the flag first means a camera move started by code, such as the pan in
        // updateMyLocation, does not reload again unless a gesture or button sets the flag.
        isMapZoomOrScrolled = false;
        LatLngBounds latLngBounds = mBaiduMap.getMapStatus().bound;

        LatLng southwest = latLngBounds.southwest;
        LatLng northeast = latLngBounds.northeast;
        LogUtil.d(TAG, "goodsInMap ----- LatLngBounds, southwest:" + southwest + ", northeast:" + northeast + ", scale:1000");
        // The query covers the visible rectangle given by its south-west and north-east corners.
        MobileApi.parksInMap(mContext, southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude, new ProtoJsonHttpResponseHandler(mContext,
                true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                ParkList parks = ParkList.parseFrom(response);
                // On a null parse or a failed result code, the previous list and markers stay as
                // they are.
                if (parks != null && isResultOK(parks.getCode(), parks.getMessage()))
                {
                    // The list is replaced even while hidden; markers are redrawn only when the
                    // map is enabled and the fragment is shown.
                    parksList = parks.getList();
                    if (mapView.isEnabled() && !isHidden())
                    {
                        addMarkersToMap();
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }

    /** 添加marker到地图上 **/
    private void addMarkersToMap()
    {
        // The park icon is created once and reused for every marker.
        if (parkIcon == null)
        {
            parkIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_park);
        }
        // 清除地图所有圖層; also with no park in view, so no old marker stays
        mBaiduMap.clear();
        markerList.clear();
        if (parksList != null)
        {
            int count = parksList.size();
            if (count > 0)
            {
                // At most the first 1000 parks get markers; e.g. 1200 results draw 1000.
                if (count > 1000) count = 1000;
                for (int i = 0; i < count; i++)
                {
                    Park parkInfo = parksList.get(i);
                    // Parks without both coordinates are skipped, so markerList can be shorter
                    // than parksList; the stored position is the index in parksList, e.g. with
                    // index 1 skipped, the third park's marker still holds 2.
                    if (parkInfo.getLat() != null && parkInfo.getLng() != null)
                    {
                        LatLng pos = new LatLng(parkInfo.getLat(), parkInfo.getLng());
                        OverlayOptions markerOption = new MarkerOptions().position(pos).zIndex(9).icon(parkIcon).draggable(false);
                        Marker marker = (Marker) (mBaiduMap.addOverlay(markerOption));
                        marker.setPosition(pos);
                        marker.setTitle(parkInfo.getParkName());

                        Bundle bd = new Bundle();
                        bd.putInt("position", i);
                        marker.setExtraInfo(bd);
                        // markerList holds the markers now on the map; it is cleared with them.
                        markerList.add(marker);
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // The selected marker is remembered so a later map click knows the popup is open.
        currentMarker = marker;
        popupParkInfo.setVisibility(View.VISIBLE);
        render(marker, popupParkInfo);
        // Returning true consumes the click so the map does not handle it further.
        return true;
    }

    public void render(Marker marker, View view)
    {
        // The index stored by addMarkersToMap is checked against the current list, since parksList
        // may have been replaced after the marker was drawn.
        int position = marker.getExtraInfo().getInt("position");
        if (parksList != null && position >= 0 && position < parksList.size())
        {
            Park park = parksList.get(position);
            TextView nameTv = (TextView) view.findViewById(R.id.park_name);
            TextView addressTV = (TextView) view.findViewById(R.id.park_address);
            TextView distanceTV = (TextView) view.findViewById(R.id.park_distance);
            nameTv.setText(park.getParkName());
            addressTV.setText(park.getAddress());
            // Distance is shown as the raw value followed by the kilometre unit.
            distanceTV.setText(park.getDistance() + "千米");

            // Both popup buttons carry the park index as a tag, which onClick reads back.
            arriveHereLayout.setTag(R.id.position, position);
            callLayout.setTag(R.id.position, position);
            callLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.park_list:
            ((ParkFragment) getParentFragment()).showParkList();
            break;
        case R.id.locate:
            animToMyLocation(ZOOM_LEVEL_DEFAULT);
            break;
        case R.id.refresh:
            parksInMap();
            break;
        case R.id.zoom_in:
            zoomIn();
            break;
        case R.id.zoom_out:
            zoomOut();
            break;
        case R.id.arrive_here_layout:
            int position = (Integer) v.getTag(R.id.position);
            // The tagged index is checked again because the list may have changed since the popup
            // was filled.
            if (parksList != null && position >= 0 && position < parksList.size())
            {
                routerPlan(position);
            }
            break;
        case R.id.call_telephone_layout:
            int position_call = (Integer) v.getTag(R.id.position);
            if (parksList != null && position_call >= 0 && position_call < parksList.size())
            {
                Park parkItem = parksList.get(position_call);
                if (parkItem != null)
                {
                    // A null or empty phone number shows a toast saying the number is empty and no
                    // call can be made, instead of dialing.
                    if (parkItem.getTelephone() != null && !parkItem.getTelephone().equalsIgnoreCase(""))
                    {
                        Tool.dialByUser(mContext, parkItem.getTelephone(),AccountHelper.getUserId(mContext));
                    } else
                    {
                        Toast.makeText(mContext, "电话号码为空，无法拨打电话！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
        }
    }

    private void routerPlan(int position)
    {
        Park park = parksList.get(position);
        Intent intent = new Intent(mContext, RoutePlanActivity.class);
        // The park coordinates go to RoutePlanActivity as end_latitude and end_longitude extras;
        // onClick has already checked the index.
        intent.putExtra("end_latitude", park.getLat());
        intent.putExtra("end_longitude", park.getLng());
        startActivity(intent);
    }

    @Override
    public void onMapClick(LatLng point)
    {
        // A click on the map outside a marker closes the popup only when one is open, and clears
        // the selection.
        if (currentMarker != null)
        {
            popupParkInfo.setVisibility(View.INVISIBLE);
            currentMarker = null;
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi)
    {
        // Returning false leaves built-in POI clicks unhandled here.
        return false;
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {

        // Null fixes, and fixes arriving before the map view exists, are dropped.
        if (location == null || mapView == null)
        {
            return;
        }
        // Feeds the accuracy radius and coordinates to the my-location marker with a fixed
        // direction of 100; the stored latitude and longitude fields are not changed here.
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc)
        {
            isFirstLoc = false;
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(position);
            mBaiduMap.animateMapStatus(update);

        }
    }

    @Override
    public void onMapStatusChange(MapStatus status)
    {
    }

    /**
     * SDK结束移动的回调。 当移动地图结束时，触发该方法
     * */
    @Override
    public void onMapStatusChangeFinish(MapStatus status)
    {
        LogUtil.d(TAG, "onCameraChangeFinish: target:" + status.target);
        // Both conditions are needed: a move while the fragment is not visible, or one started by
        // code with the flag clear, neither bounces the pin nor reloads parks.
        if (isVisible() && isMapZoomOrScrolled)
        {
            pointerMarker.startAnimation(upAnim);
            parksInMap();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status)
    {
    }

}
