/*
 * Lets the user pick an address by moving a Baidu map and choosing a nearby place. The location
 * client centers the map on its first fix and then creates the search clients and the reverse
 * geocoder. Each time the map stops moving, its center is reverse-geocoded, and the nearby places
 * fill the list; tapping one posts a CityEvent or CityEvent2 and closes the screen. Typed text
 * drives suggestion search within the shown city, and choosing a suggestion moves the map, which
 * refreshes the nearby list. A String posted on EventBus switches city through the platform
 * Geocoder on a worker thread.
 */
package com.cybebex.bixinshop.ui.activity;

import android.app.Dialog;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.event.CityEvent;
import com.cybebex.bixinshop.event.CityEvent2;
import com.cybebex.bixinshop.ui.adapter.AddressMapPOIAdapter;
import com.cybebex.bixinshop.ui.adapter.AddressMapSearchPOIAdapter;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 地址联动 选址
 */

public class SelectAddressMapAty extends BaseActivity implements
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    /**
     * Tag used by the log call in getLatAndLng.
     */
    private static String TAG="SelectAddressMapAty";
    //百度地图
    private BDLocation mCurrentLocation;

    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    @BindView(R.id.city_tv)
    TextView city_tv;
    @BindView(R.id.location_iv)
    ImageView location_iv;

    @BindView(R.id.lv_content)
    RecyclerView lv_content;
    @BindView(R.id.tv_search)
    EditText tv_search;
    @BindView(R.id.search_list_view)
    RecyclerView search_list_view;
    @BindView(R.id.reset_init)
    Button resetInit;

    @BindView(R.id.search_ll)
    LinearLayout search_ll;
    @BindView(R.id.search_ll_)
    SwipeRefreshLayout search_ll_;
    @BindView(R.id.rc_tv_search_no_results)
    TextView rc_tv_search_no_results;

    /**
     * Backing list of the nearby-places adapter, shared by reference: onGetReverseGeoCodeResult
     * clears and refills it, and the click handler reads it by adapter position.
     */
    private List<PoiInfo> nearList = new ArrayList<>();
    /**
     * Backing list of the suggestion adapter; only suggestions that carry a coordinate are kept in
     * it.
     */
    private List<SuggestionResult.SuggestionInfo> searchList = new ArrayList<>();
    private AddressMapPOIAdapter addressMapPOIAdapter;
    private AddressMapSearchPOIAdapter addressMapSearchPOIAdapter;
    /**
     * The next four fields describe the current selection. Reverse geocoding sets all of them, the
     * first fix and city events set only the city, and getLatAndLng sets the province and
     * district.
     */
    private String mSelectProvince;
    private String mSelectCity;
    private String mSelectArea;
    private String mSelectCityCode;
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    private MapView mMapView = null;
    /**
     * The client reports every 1000 ms, so only the first fix centers the map and creates the
     * search clients. initViews does not reset this flag.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private int radius = 0;
    /**
     * Set from city_tv on the first typed character if still empty, and overwritten by each city
     * event.
     */
    private String name;

    public static final int FROM_MAP_ADDRESS = 1;
    /**
     * True posts CityEvent and false posts CityEvent2 when a nearby place is chosen; the value
     * comes from the extra, which defaults to true.
     */
    private boolean isBackData = true;//是否回传数据
    private GeoCoder geoCoder;
    /**
     * Target of centerToLocation; set by the first fix and by each city geocoded in getLatAndLng.
     */
    private LatLng locationLatLng;
    public static String city="";

    @BindView(R.id.search_lv_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Compared with the reverse-geocoded adcode string to decide whether a chosen place is in the
     * requested city.
     */
    private String cityCode;


    /**
     * Layout that BaseActivity inflates as this screen's content.
     */
    @Override
    protected int getChildInflateLayout() {
        return R.layout.select_address_map;
    }

    /**
     * Runs again from the reset button, from the no-results text and from a failed reverse-geocode
     * call. Each run re-registers the listeners, builds new adapters over the same two lists and
     * restarts the location client.
     */
    @Override
    protected void initViews() {


        setTitleMiddleText("选择地址");

        // This local hides the static field of the same name, so only city_tv receives the value;
        // a missing extra falls back to the default city.
        String city = getIntent().getStringExtra("city");
        cityCode = getIntent().getStringExtra("cityCode");
        // 表示从商家信息修改地址 不需回传数据
        isBackData = getIntent().getBooleanExtra("isBackData", true);
        if (TextUtils.isEmpty(city)) {
            city = "南京市";
        }

        city_tv.setText(city);





        // Needed because initViews can run several times, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        resetInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
            }
        });

        // 初始化百度地图
        mMapView = (MapView) this.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Map movement ends in onMapStatusChangeFinish, which starts the reverse geocoding that
        // fills the nearby list.
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Both refresh layouts serve only as containers, so pull-to-refresh is switched off.
        mSwipeRefreshLayout.setEnabled(false);
        search_ll_.setEnabled(false);

        // 显示定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 去掉百度logo
        mMapView.removeViewAt(1);
        // 地图比例尺
        mMapView.showScaleControl(true);
        // 地图缩放按钮
        mMapView.showZoomControls(false);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
            }
        });

        rc_tv_search_no_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
            }
        });

        // 定位初始化
        initLocationClient();
        // Two managers are needed because a LayoutManager can be attached to only one RecyclerView
        // at a time.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        lv_content.setLayoutManager(manager);
        // The adapters wrap nearList and searchList directly, so refilling those lists and calling
        // notifyDataSetChanged is enough to redraw.
        addressMapPOIAdapter = new AddressMapPOIAdapter(R.layout.item_address_map, nearList,this);
        lv_content.setAdapter(addressMapPOIAdapter);

        search_list_view.setLayoutManager(manager1);
        addressMapSearchPOIAdapter = new AddressMapSearchPOIAdapter(R.layout.item_address_map, this, searchList);
        search_list_view.setAdapter(addressMapSearchPOIAdapter);

        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerToLocation();
            }
        });
        addressMapPOIAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The place is accepted when the selected city equals the text shown or the adcode
                // equals the cityCode extra. For example, panning into another city with a
                // different adcode fails both tests and opens the dialog.
                if (mSelectCity.equals(city_tv.getText().toString()) || mSelectCityCode.equals(cityCode)) {

                    // Strips the region prefixes to leave the street part. For example,
                    // "江苏省南京市玄武区中山路 1号" with province 江苏省, city 南京市 and area 玄武区 becomes "中山路1号".
                    String detailddress = nearList.get(position).address.replace(mSelectProvince, "")
                            .replace(mSelectCity, "").replace(mSelectArea, "").replace(" ", "");

                    if (isBackData) {
                        EventBus.getDefault().post(new CityEvent(mSelectProvince,
                                mSelectCity, mSelectArea, detailddress,
                                nearList.get(position).getName(),
                                nearList.get(position).location.latitude,
                                nearList.get(position).location.longitude));

                    } else {
                        EventBus.getDefault().post(new CityEvent2(mSelectProvince,
                                mSelectCity, mSelectArea, detailddress,
                                nearList.get(position).getName(),
                                nearList.get(position).location.latitude,
                                nearList.get(position).location.longitude));
                    }

                    // The screen closes right after posting, so the subscriber that opened it
                    // receives the choice.
                    finish();
                } else {
                    showDialog();
                }
            }
        });
        addressMapSearchPOIAdapter.setListener(new AddressMapSearchPOIAdapter.onClickListener() {
            @Override
            public void sendMsg(final String name,final LatLng latLng) {
                    // Clearing the text also fires onTextChanged with length 0, which hides the
                    // panel as well.
                    tv_search.setText("");
                    search_ll.setVisibility(View.GONE);

                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().target(latLng).zoom(17).build());
                    // Zoom 17 is one step closer than the 16 used elsewhere. When the animation
                    // ends, onMapStatusChangeFinish reverse-geocodes the chosen point and the
                    // nearby list moves there.
                    mBaiduMap.animateMapStatus(update,200);
                    hideInput();
            }
        });
        // Every keystroke sends a new request; the answers arrive in suggestionResultListener,
        // which refills searchList.
        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // 根据输入的文字搜索
                if (cs.length() <= 0) {
                    search_ll.setVisibility(View.GONE);
                    return;
                }
                search_ll.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(name)) {
                    name = city_tv.getText().toString().trim();
                }

                // mSuggestionSearch is created only on the first fix, so typing before then throws
                // into this catch and no request is sent.
                try {
                    // Sug检索
                    // 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .citylimit(true)//检索城市是否锁定（对建议检索/geocode检索结果有效）。true为锁定，false为不锁定
                            .keyword(cs.toString())
                            .city(city_tv.getText().toString()));//拟搜索的城市
                } catch (Exception e) {
                    Log.e("--------", "缺少定位权限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


    }
    /**
     * 收起键盘
     */
    protected void hideInput() {
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Shown when the chosen place lies outside the requested city; the only button dismisses it
     * and the screen stays open.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.LocatonDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.city_select_dialog, null);
        dialog.setContentView(view);
        //点击外部屏幕不会取消Dialog
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is set after show() so that it replaces the style's width. For example, a 1080
        // px wide display gives a 756 px dialog.
        layoutParams.width = (int) (display.getWidth() * 0.7); // 宽度为屏幕宽度的0.7
        dialog.getWindow().setAttributes(layoutParams);

        View knowTv = view.findViewById(R.id.know);
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        // initViews runs again (reset, no-results text, geocoder failure): the old client stops.
        if (mLocationClient != null) mLocationClient.stop();
        // A fresh client is built on every run of initViews, using the application context.
        mLocationClient = new LocationClient(getApplicationContext());

        mLocationClient.setLocOption(initLocationClientOption());
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener); //注册监听函数
        mLocationClient.start();
    }

    /**
     * Continuous high-accuracy GPS in bd09ll, the coordinate type that MyLocationData and the map
     * expect.
     */
    private LocationClientOption initLocationClientOption() {
        LocationClientOption option = new LocationClientOption();

        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);

        // location.getCity() in MyLocationListener depends on the address being requested here.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);

        return option;
    }



    @Override
    protected void onResume() {
        // MapView needs the activity's resume and pause calls forwarded to it.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception during teardown is swallowed so that super.onDestroy still runs.
        try {
            mLocationClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            // MyLocationListener checks this null to ignore fixes that arrive after teardown.
            mMapView = null;
            // The search clients and geocoder are null until the first location fix.
            if (mPoiSearch != null) mPoiSearch.destroy();
            if (mSuggestionSearch != null) mSuggestionSearch.destroy();
            if (geoCoder != null) geoCoder.destroy();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Receives every fix. Each fix updates the location dot; only the first one also sets up
     * searching.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The fix radius becomes the accuracy circle drawn around the dot.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据, 只有先允许定位图层后设置数据才会生效，参见 setMyLocationEnabled(boolean)
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Centering ends in onMapStatusChangeFinish, which fills the nearby list for the
                // device's own position.
                centerToLocation();
                mSelectCity = location.getCity();
                // A failed fix has no city.
                if (mSelectCity != null && mSelectCity.endsWith("市")) {
                    // For example, "苏州市" becomes "苏州", which matches how city events trim names.
                    mSelectCity = mSelectCity.substring(0, mSelectCity.length() - 1);
                }
                //初始化搜索模块，注册事件监听
                mPoiSearch = PoiSearch.newInstance();
                // This listener reacts only by toasting on a null or not-found result.
                mPoiSearch.setOnGetPoiSearchResultListener(listener);
                mSuggestionSearch = SuggestionSearch.newInstance();
                mSuggestionSearch.setOnGetSuggestionResultListener(suggestionResultListener);

                //获得经纬度
                geoCoder = GeoCoder.newInstance();
                //设置反地理经纬度坐标编码的监听
                geoCoder.setOnGetGeoCodeResultListener(SelectAddressMapAty.this);

            }
        }
    }

    /**
     * The begin and progress callbacks are required by the interface; only the finish callback
     * does any work.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Called after any pan, zoom or animation ends; the new center is sent for reverse geocoding.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng latLng = mapStatus.target;
        try {
            // Before the first fix geoCoder is still null. That failure, or any other one here,
            // reruns initViews and builds a new geocoder.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        } catch (Exception e) {
            initViews();
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(SelectAddressMapAty.this);
        }

        // Draws the marker view at the screen point of the new center, in absolute layout mode.
        if (mBaiduMap != null && mBaiduMap.getProjection() != null && latLng != null) {
            Point screenLocation = mBaiduMap.getProjection().toScreenLocation(latLng);
            MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                    .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                    .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .point(screenLocation)
                    .build();
            ImageView view = (ImageView) View.inflate(getApplicationContext(), R.layout.mark_location, null);
            mMapView.addView(view, params);
            mMapView.refreshDrawableState();
        }
    }

    /**
     * 地址-》经纬度 回调
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        Log.e("","the textRes length is not equals count");
        // Moves the map to the geocoded point at zoom 16; the move then triggers reverse geocoding
        // like any other pan.
        LatLng ll = geoCodeResult.getLocation();
        MapStatusUpdate update = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(ll).zoom(16).build());
        mBaiduMap.animateMapStatus(update, 200);
    }

    /**
     * 经纬度-》地址 回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A result without address detail shows the toast and swaps the list for the reset button.
        if (result.getAddressDetail() != null) {
            mSelectProvince = result.getAddressDetail().province;

            mSelectCity = result.getAddressDetail().city;
            mSelectArea = result.getAddressDetail().district;
            // The adcode becomes a String so it can be compared with the cityCode extra in the
            // nearby list's click handler.
            mSelectCityCode=result.getAddressDetail().adcode+"";

            List<PoiInfo> poiList = result.getPoiList();
            // With no places, the list keeps its previous items even though the province, city,
            // district and adcode were just replaced.
            if (poiList == null || poiList.size() == 0) {
                return;
            }
            lv_content.setVisibility(View.VISIBLE);
            resetInit.setVisibility(View.GONE);

            nearList.clear();
            // Each place is stamped with the current province, city and district before the
            // adapter shows it.
            for (int i = 0; i < poiList.size(); i++) {
                poiList.get(i).setProvince(mSelectProvince);
                poiList.get(i).setCity(mSelectCity);
                poiList.get(i).setArea(mSelectArea);
            }
            nearList.addAll(poiList);
            addressMapPOIAdapter.notifyDataSetChanged();
        }else{
            ToastUtils.showToast(SelectAddressMapAty.this,"定位获取数据失败");
            resetInit.setVisibility(View.VISIBLE);
            lv_content.setVisibility(View.GONE);
        }
    }

    /**
     * 移动到当前位置
     */
    protected void centerToLocation() {
        // Used by the locate button, the first fix and city changes, always at zoom 16.
        MapStatusUpdate update = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(locationLatLng).zoom(16).build());
        mBaiduMap.animateMapStatus(update, 200);
    }

    /**
     * 根据搜索关键词获取周边POI信息结果监听类
     */
    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
        // 获取POI检索结果
        public void onGetPoiResult(PoiResult result) {
            // A null result and a not-found result both toast. Any other result, including a
            // successful one, is ignored.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                ToastUtils.showToast(SelectAddressMapAty.this,"未找到结果");
                return;
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * 关键字搜索监听
     */
    OnGetSuggestionResultListener suggestionResultListener = new OnGetSuggestionResultListener() {
        // A missing result shows the no-results text; tapping that text reruns initViews.
        public void onGetSuggestionResult(SuggestionResult res) {
            //获取在线建议检索结果
            if (res == null || res.getAllSuggestions() == null) {
                // 修改加载显示状态
                rc_tv_search_no_results.setVisibility(View.VISIBLE);
                search_list_view.setVisibility(View.GONE);
                return;
            }
            if (searchList == null) {
                searchList = new ArrayList<>();
            }
            rc_tv_search_no_results.setVisibility(View.GONE);
            search_list_view.setVisibility(View.VISIBLE);
            searchList.clear();
            List<SuggestionResult.SuggestionInfo> mAllSuggestions = res.getAllSuggestions();
            if (mAllSuggestions != null) {
                for (SuggestionResult.SuggestionInfo info : mAllSuggestions) {
                    // Suggestions without a coordinate are dropped because picking one must move
                    // the map. For example, 10 suggestions with 3 lacking pt leave 7 rows.
                    if (info.pt != null) {
                        searchList.add(info);
                    }
                }
            }
            addressMapSearchPOIAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Any String posted on the default EventBus arrives here on the main thread and is treated as
     * a city name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String messageEvent) {
        name = messageEvent;
        mSelectCity=name;
        // Drops a trailing "市", so "南京市" becomes "南京". MyLocationListener applies the same rule.
        if ( mSelectCity.endsWith("市")) {
            mSelectCity = mSelectCity.substring(0, mSelectCity.length() - 1);
        }
        // Puts the nearby adapter's load-more state into finished with no further pages.
        addressMapPOIAdapter.loadMoreComplete();
        addressMapPOIAdapter.loadMoreEnd();
        // Geocoder lookups block, so the city is resolved off the main thread.
        new Thread()
        {
            @Override
            public void run() {
               getLatAndLng(mSelectCity);
            }
        }.start();

    }

    /**
     *
     * @param name 根据城市获取经纬度
     */
    public void getLatAndLng(String name){
        // Runs on the worker thread started by the city event.
        Log.e(TAG,"name:"+name);
        //注意第二个参数，表示获取的经纬度最大数目，因为地名不定义，所以这里给了5个，有可能也不止5个。
        Geocoder geocoder = new Geocoder(this,Locale.CHINA);

        try {
            // At most 5 matches are asked for, and only the first is used.
            List<Address> addressList = geocoder.getFromLocationName(name,5);
            if (addressList.size()>0) {
                //因为可能获取不止一个值，这里先获取第一个值。
                Address address = addressList.get(0);
                double latitude = address.getLatitude();
                double longitude =address.getLongitude();
                // Province and district come from the platform geocoder here, but from the Baidu
                // reverse geocoder in onGetReverseGeoCodeResult. The fields and the map are the
                // main thread's, so the result is handed to it.
                runOnUiThread(() -> {
                    mSelectProvince=address.getAdminArea();
                    mSelectArea=address.getSubLocality();
                    locationLatLng = new LatLng(latitude, longitude);
                    centerToLocation();
                });
            }
        } catch (IOException e) {
            // A network failure is only printed; the map and the selection stay as they were.
            e.printStackTrace();
        }
    }
}
