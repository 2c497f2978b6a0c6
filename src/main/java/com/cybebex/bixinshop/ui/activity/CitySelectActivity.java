/*
 * A city picker screen. Its list holds, in order, the located city, one hot-city entry, then every
 * city the server returns, sorted by pinyin. The search box sends its text as the "city" filter on
 * each keystroke. The side index bar jumps to a letter section. A Baidu location client is created
 * at startup and started from the adapter's locate callback; it fills the first entry. Picking a
 * city posts it on EventBus and LiveEventBus, sets result 200 with its name, and closes the
 * screen.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.bean.City;
import com.cybebex.bixinshop.bean.HotCity;
import com.cybebex.bixinshop.bean.LocatedCity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.config.SelectCityData;
import com.cybebex.bixinshop.response.CityResponse;
import com.cybebex.bixinshop.ui.action.SelectCity;
import com.cybebex.bixinshop.ui.adapter.CityListAdapter;
import com.cybebex.bixinshop.ui.adapter.InnerListener;
import com.cybebex.bixinshop.ui.adapter.decoration.SectionItemDecoration;
import com.cybebex.bixinshop.ui.widget.SideIndexBar;
import com.cybebex.bixinshop.utils.ScreenUtil;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CitySelectActivity extends BaseActivity implements
        InnerListener, TextWatcher,
        SideIndexBar.OnIndexTouchedChangedListener
{

    /* constants */
    private static Comparator comparator = Collator.getInstance(Locale.CHINA);

    private String TAG = getClass().getSimpleName();

    /* datas */
    private List<City> mAllCities = new ArrayList<>();

    /**
     * Hot cities shown by the adapter; getData clears and refills this same list object on each
     * successful response.
     */
    private List<HotCity> mHotCities = new ArrayList<>();

    private List<City> mResults = new ArrayList<>();


    /**
     * Kept so the adapter and scrolling share one layout manager instance.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Built over mAllCities and mHotCities, so getData mutates those lists and then calls
     * updateData and updateHotData to redraw.
     */
    private CityListAdapter mAdapter;

    /* 定位服务 */
    private LocationClient mLocationClient;

    /**
     * 列表数据
     */
    private RecyclerView mRecyclerView;

    /**
     * 悬浮导航
     */
    private TextView mOverlayTextView;

    /**
     * 右侧导航
     */
    private SideIndexBar mIndexBar;

    /**
     * 选择结果：无数据时显示
     */
    private View mEmptyView;

    /**
     * 搜索框
     */
    private EditText mSearchBox;

    /**
     * 清空搜索框
     */
    private ImageView mClearAllBtn;

    /**
     * 定位到的城市
     */
    private LocatedCity mLocatedCity;

    /**
     * 定位状态 123:定位中 321：定位失败 132：定位成功
     */
    private int locateState;

    /**
     * The "from" intent extra, 0 when absent; it travels with the chosen city inside
     * SelectCityData so receivers can tell which caller asked.
     */
    private int flag;


    /**
     * Layout that BaseActivity inflates as this screen's content.
     */
    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_city_select;
    }

    /**
     * Order matters: views are bound first, the adapter is built over the shared lists, then the
     * location client is created, and only then is the first full list requested.
     */
    @Override
    protected void initViews() {
        //初始化设置标题
        setTitleMiddleText("选择城市");
        flag = getIntent().getIntExtra("from", 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
        mEmptyView = findViewById(R.id.cp_empty_view);
        mOverlayTextView = (TextView) findViewById(R.id.cp_overlay);
        mIndexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        mSearchBox = (EditText) findViewById(R.id.cp_search_box);
        mClearAllBtn = (ImageView) findViewById(R.id.cp_clear_all);

        // On first run the field is still null, so a placeholder with the locating text and code
        // "0" starts in state 123; a city already set starts in state 132.
        if (mLocatedCity == null) {
            mLocatedCity = new LocatedCity(getString(R.string.cp_locating), "未知", "0");
            locateState = 123;
        } else {
            locateState = 132;
        }

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The section decoration is handed the same list object that getData later refills.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);


        // The adapter receives the initial locate state, 123 or 132, chosen just above.
        mAdapter = new CityListAdapter(this, mAllCities, mHotCities, locateState);

        mAdapter.autoLocate(true);

        mAdapter.setInnerListener(this);

        mAdapter.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        // This anonymous listener is the one doing the work: locate starts the location client,
        // and dismiss publishes the chosen city.
        mAdapter.setInnerListener(new InnerListener() {
            @Override
            public void locate() {
                // With a 1000 ms scan span the client keeps requesting until MyLocationListener
                // gets a fix and stops it.
                mLocationClient.start();
            }

            @Override
            public void dismiss(int position, City data) {
                // The chosen city goes out three ways: its name on EventBus, the name extra with
                // result code 200, and the full City plus flag on LiveEventBus. Only then does
                // finish run.
                EventBus.getDefault().post(new SelectCity(data.getName()));

                Log.e(TAG, new Gson().toJson(data));

                Intent aa = new Intent();
                aa.putExtra("name", data.getName());
                Log.e("-----", "城市选择" + data.getName());
                // Result code is the literal 200, not RESULT_OK, so a caller must compare against
                // 200.
                setResult(200, aa);
                LiveEventBus.get(SelectCityData.class).post(new SelectCityData(data, flag));
                finish();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The location row is refreshed only once scrolling settles, not on every
                // onScrolled call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.refreshLocationItem();
                }
            }
        });

        //处理右侧边栏偏移
        mIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this));


        // The overlay view shows the touched letter, and index changes come back through
        // onIndexChanged.
        mIndexBar.setOverlayTextView(mOverlayTextView).setOnIndexChangedListener(this);

        // Every text change goes to onTextChanged, which issues a new request.
        mSearchBox.addTextChangedListener(this);
        mClearAllBtn.setOnClickListener(this);


        // The client is only created here; nothing starts it until the adapter's locate callback
        // runs.
        initLocationClient();


        // An empty filter asks the server for the full city list.
        getData("");
    }

    /**
     * Uses the application context rather than this activity; the listener is registered before
     * any start call.
     */
    private void initLocationClient() {

        mLocationClient = new LocationClient(App.getContext());

        //声明LocationClient类实例并配置定位参数
        mLocationClient.setLocOption(initLocationClientOption());
        //声明定位回调监听器
        MyLocationListener myListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
    }

    /**
     * Stops the client so its periodic requests end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }

    /**
     * Address info is needed because the listener reads the city, province and ad code from each
     * fix.
     */
    private LocationClientOption initLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置定位模式：高精度
        option.setOpenGps(true);    //使用gps
        option.setCoorType("bd09ll");    //返回的定位结果坐标系为bd09ll
        option.setScanSpan(1000);    //定位请求间隔1000ms
        option.setIsNeedAddress(true);    //需要地址信息
        option.setIsNeedLocationPoiList(true);
        return option;
    }

    /**
     * super runs first so BaseActivity handles its own views; here only the clear button acts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cp_clear_all:
                // Setting empty text fires onTextChanged with "", which reloads the full list.
                mSearchBox.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The clear button is made visible on every change, even when the text becomes empty. The list
     * jumps to the top for the new results.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        mClearAllBtn.setVisibility(View.VISIBLE);
        getData(s.toString());
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Only the index letter is used; the position argument is ignored.
        mAdapter.scrollToSection(index);

    }


    /**
     * Left empty; the working callbacks are in the anonymous listener set in initViews.
     */
    @Override
    public void locate() {

    }

    @Override
    public void dismiss(int position, City data) {

    }

    /**
     * 城市数据
     */
    private void getData(String name) {
        // POSTs the filter as "city"; tag(this) lets OkGo requests be cancelled by this activity
        // as the tag.
        OkGo.<CityResponse>post(ConfigServerInterface.getIntances().CITY_LIST).tag(this)
                .params("city", name)
                .execute(new Callback<CityResponse>() {
                    @Override
                    public void onStart(Request<CityResponse, ? extends Request> request) {


                    }

                    @Override
                    public void onCacheSuccess(Response<CityResponse> response) {

                    }

                    @Override
                    public void onSuccess(Response<CityResponse> response) {
                        // Only a body flagged successful rebuilds the lists; a failed flag or an
                        // onError leaves the current list on screen.
                        if (response.body().isSucc()) {

                            // The rebuild always puts the located city at index 0 and the hot-city
                            // entry at index 1. For example, server cities with fullpy "shanghai"
                            // and "beijing" give [located, hot, beijing, shanghai].
                            mHotCities.clear();
                            mAllCities.clear();
                            mAllCities.add(mLocatedCity);
                            mAllCities.add(new HotCity("热门城市", "未知", "0"));

                            List<CityResponse.DataBean.HotBean> hot = response.body().getData().getHot();
                            List<CityResponse.DataBean.ListBean> list = response.body().getData().getList();

                            // A null hot or list makes sort throw and lands in the catch, which
                            // shows the "city not found" toast. The lists may already be cleared
                            // by then, so the catch tells the adapter too.
                            try {

                                // Sorting compares fullpy with a Chinese-locale Collator, so order
                                // follows the pinyin spelling. A fresh Collator is fetched on each
                                // comparison.
                                Collections.sort(hot, new Comparator<CityResponse.DataBean.HotBean>() {
                                    @Override
                                    public int compare(CityResponse.DataBean.HotBean o1, CityResponse.DataBean.HotBean o2) {
                                        return Collator.getInstance(Locale.CHINA).compare(o1.getFullpy(), o2.getFullpy());
                                    }
                                });

                                Collections.sort(list, new Comparator<CityResponse.DataBean.ListBean>() {
                                    @Override
                                    public int compare(CityResponse.DataBean.ListBean o1, CityResponse.DataBean.ListBean o2) {
                                        return Collator.getInstance(Locale.CHINA).compare(o1.getFullpy(), o2.getFullpy());
                                    }
                                });

                                for (CityResponse.DataBean.HotBean hotBean : hot) {
                                    // Hot cities keep the name and id but get an empty second
                                    // field.
                                    HotCity hotCity = new HotCity(hotBean.getCity(), "", hotBean.getCityid());
                                    mHotCities.add(hotCity);

                                }

                                for (CityResponse.DataBean.ListBean listBean : list) {
                                    // The list cities keep their fullpy, which the section
                                    // decoration and index can use.
                                    City city = new City(listBean.getCity(), "", listBean.getFullpy(), listBean.getCityid());
                                    mAllCities.add(city);
                                }

                                mAdapter.updateData(mAllCities);
                                mAdapter.updateHotData(mHotCities);
                            } catch (Exception e) {
                                mAdapter.updateData(mAllCities);
                                mAdapter.updateHotData(mHotCities);
                                ToastUtils.showToast(CitySelectActivity.this, "找不到所需要搜索的城市，请重新输入！！");
                            }


                        }
                    }

                    @Override
                    public void onError(Response<CityResponse> response) {

                    }

                    @Override
                    public void onFinish() {


                    }

                    @Override
                    public void uploadProgress(Progress progress) {


                    }

                    @Override
                    public void downloadProgress(Progress progress) {


                    }

                    @Override
                    public CityResponse convertResponse(okhttp3.Response response) throws Throwable {
                        // Reads the whole body as a string and parses it with Gson; onSuccess then
                        // reads the parsed object via response.body().
                        return new Gson().fromJson(response.body().string(), CityResponse.class);
                    }
                });

    }

    /**
     * A null location or a failed one (its type an error) reports failure (321) and keeps the
     * placeholder city while requests continue. A real fix reports success (132) with city,
     * province and ad code, then stops the client so only the first fix is used.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location types 62, 63, 67 and 162 through 167 take the failure branch; any other
            // type counts as a fix.
            if (location == null || 62 == location.getLocType() || 63 == location.getLocType() || 67 == location.getLocType() ||
                    (161 < location.getLocType() && location.getLocType() < 168)) {
                mAdapter.updateLocateState(mLocatedCity, 321);
            } else {
                // The new LocatedCity replaces the field only. mAllCities keeps the old
                // placeholder at index 0 until the next getData adds the new one.
                mLocatedCity = new LocatedCity(location.getCity(), location.getProvince(), location.getAdCode());
                mAdapter.updateLocateState(mLocatedCity, 132);

                mLocationClient.stop();
            }
        }

    }

}
