/*
 * Collects a merchant's shop-admission details (shop name, contact, ID number, region codes,
 * service categories and five photos) and posts them to the ADDSHOP endpoint. On creation it
 * fetches any existing admission record with op=1. When a state extra is present, it prefills the
 * form and the five image fields from that record, so those fields hold server values until the
 * user picks replacements, which are local file paths. initViews parses a bundled city JSON into
 * three parallel province/city/district lists, which both the cascading picker and codeGeCity
 * read. Each submit button validates the form and calls Admission with examine_status 0 or 1, and
 * status 1 goes to payment unless getInfo marked the record as already paid. A location client
 * runs alongside and stores longitude and latitude in preferences, and Admission reads them from
 * there.
 */
package com.cybebex.bixinshop.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.China_cityResponse;
import com.cybebex.bixinshop.response.FastAdmissionResponse;
import com.cybebex.bixinshop.response.ShopAdmissionInfoResponse;
import com.cybebex.bixinshop.ui.widget.AdmissionBottomDialog;
import com.cybebex.bixinshop.utils.ImageUtils;
import com.cybebex.bixinshop.utils.LogUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ThreadUtils;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The same instance receives clicks for every tappable view (onClick is overridden below), and it
 * implements EasyPermissions.PermissionCallbacks so the permission library can report grant and
 * deny results back here.
 */
public class ShopAdmissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Views are bound by ButterKnife annotations; the ids link each field to the
     * activity_shop_admission layout returned by getChildInflateLayout.
     */
    @BindView(R.id.tv_pt_sh)
    TextView tv_pt_sh;
    @BindView(R.id.tv_vip_sh)
    TextView tv_vip_sh;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_id_a)
    ImageView iv_id_a;
    @BindView(R.id.iv_id_b)
    ImageView iv_id_b;
    @BindView(R.id.iv_id_c)
    ImageView iv_id_c;
    @BindView(R.id.iv_yyzz)
    ImageView iv_yyzz;
    @BindView(R.id.et_shop_name)
    EditText et_shop_name;
    @BindView(R.id.et_shop_realname)
    EditText et_shop_realname;
    @BindView(R.id.et_shop_tel)
    EditText et_shop_tel;
    @BindView(R.id.tv_ssq)
    TextView tv_ssq;
    @BindView(R.id.et_shop_address)
    EditText et_shop_address;
    @BindView(R.id.tv_ffxm)
    TextView tv_ffxm;
    @BindView(R.id.ll_up)
    LinearLayout ll_up;
    @BindView(R.id.et_id_card)
    EditText et_id_card;
    /**
     * Records which photo slot the next picker result fills: "0" cover, "1" iv_id_a, "2" iv_id_b,
     * "4" iv_id_c, "3" iv_yyzz. onClick sets it before the action sheet opens, and the result
     * callback reads it, so only one pick can be in flight per slot.
     */
    private String imageType = "";
    //省地址
    private List<China_cityResponse.OneBean> options1Items = new ArrayList<>();
    //市地址
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    //区县地址
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    //省
    private String provinceCode = "";
    //市
    private String cityCode = "";
    //区
    private String areaCode = "";
    //分类
    private String classId = "";
    //地址解析
    private China_cityResponse china_cityResponse;
    //服务项目选择弹窗
    private AdmissionBottomDialog admissionBottomDialog;
    //图片选择
    public FunctionConfig functionConfig;
    /**
     * Request codes handed to GalleryFinal and echoed back to mOnHanlderResultCallback; they only
     * tell gallery results from camera results, and both branches apply the same slot mapping.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    //是否拥有权限
    private boolean is_CAMERA = false;
    //封面主图
    private String cover = "";
    //身份证正面
    private String reverse = "";
    //身份证反面
    private String positive = "";
    //手持身份证照
    private String other = "";
    //营业执照
    private String business = "";
    //入驻状态是否重新入驻
    private String state = "";
    //定位相关
    private LocationClient mLocationClient;
    /**
     * Created at field initialization but only registered with the location client in initViews.
     */
    private BDLocationListener myListener = new MyLocationListener();
    //快速审核费用
    private String price = "";
    //订单号
    private String order = "";
    //是否支付过
    private boolean is_pay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On first creation state comes from the launching intent; after recreation it comes from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            state = intent.getStringExtra("state");
        } else {
            state = savedInstanceState.getString("state");
        }
        // getStringExtra yields null when the extra is absent, so the null check must come first;
        // a null or empty state means a fresh admission with no prefill in getInfo.
        if (state != null && !state.equals("")) {
            // Only state "4" hides the ll_up section; every other non-empty value leaves it
            // visible.
            if (state.equals("4")) {
                ll_up.setVisibility(View.GONE);
            }
        }
        // Runs on every creation, recreation included, so the form is refilled from the server
        // each time rather than from saved view state.
        getInfo();
    }

    /**
     * Reads the whole asset line by line and joins the lines with no separator, which is harmless
     * for JSON because line breaks carry no meaning between tokens. On an IOException it prints
     * the trace and returns whatever was read so far, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the reedit mode across recreation so onCreate and getInfo treat the restored
        // activity the same way.
        outState.putString("state", state);
    }


    /**
     * Checks camera, both location permissions and both storage permissions together, so is_CAMERA
     * becomes true only when all five are granted; missing location or storage alone also blocks
     * the camera option. sq decides whether to prompt: initViews passes true, while the refresh
     * calls pass false and only update the flag.
     */
    private void getPermission(boolean sq) {
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtils.v("有权限");
            is_CAMERA = true;
        } else {
            LogUtils.v("没权限");
            is_CAMERA = false;
            if (sq) {
                // Request code 0; the result returns through onRequestPermissionsResult into
                // EasyPermissions.
                EasyPermissions.requestPermissions(this, "需要拍照权限",
                        0, perms);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; is_CAMERA is assigned only inside getPermission, so a grant takes effect at
        // the next getPermission call.
        LogUtils.v("权限被授予");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.v("权限被拒绝,弹出AppSettingsDialog");
        /**
         * 当用户点击拒绝并且选择不再询问后，再次申请权限时 弹出AppSettingsDialog提示用户
         */
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown only when the user has ticked "don't ask again"; returning from the settings
            // screen arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //完成某些行动后从设置页面回来
            LogUtils.v("从设置页面返回");
        }
        // Runs for every activity result, whatever the request code, rechecking permissions
        // without prompting so a change made in system settings updates is_CAMERA.
        getPermission(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rechecks without prompting each time the activity comes back to the foreground.
        getPermission(false);
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("到店入驻");
        // Prompts for any missing permissions as soon as the screen is set up, before any photo
        // slot is tapped.
        getPermission(true);
        //解析省市区json
        china_cityResponse = new Gson().fromJson(getJson("china_city.json", ShopAdmissionActivity.this), China_cityResponse.class);
        // The three lists are parallel: options2Items.get(p) holds the city names of province p,
        // and options3Items.get(p).get(c) holds the district names of city c in that province.
        options1Items.addAll(china_cityResponse.getOne());
        options2Items.addAll(china_cityResponse.getTwo());
        options3Items.addAll(china_cityResponse.getThree());
        // Every listener is this activity, and onClick dispatches by view id.
        tv_pt_sh.setOnClickListener(this);
        tv_vip_sh.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        iv_id_a.setOnClickListener(this);
        iv_id_b.setOnClickListener(this);
        iv_id_c.setOnClickListener(this);
        iv_yyzz.setOnClickListener(this);
        tv_ssq.setOnClickListener(this);
        tv_ffxm.setOnClickListener(this);
        // Uses the application context so the client does not depend on this activity's context.
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        initLocation();
        // initLocation must run before start so the options are applied to the first request.
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ffxm://服务项目
                // The dialog reports the chosen service's display name and id; the id becomes
                // classId, which Admission sends as distinguish.
                admissionBottomDialog = new AdmissionBottomDialog(ShopAdmissionActivity.this, "1", "0");
                admissionBottomDialog.show();
                admissionBottomDialog.setOnClicklistener(new AdmissionBottomDialog.OnClickListenerInterface() {
                    @Override
                    public void setClass(String name, String id) {
                        tv_ffxm.setText(name);
                        classId = id;
                        admissionBottomDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_ssq://省市区
                // Guards against an empty parse result, since showCityPicker indexes all three
                // lists directly.
                if (options1Items.size() == 0 || options2Items.size() == 0 || options3Items.size() == 0) {
                    return;
                }
                showCityPicker();
                break;
            case R.id.iv_cover://封面主图
                // Cover and business licence pass true and get a sheet with both album and camera;
                // the three ID photos pass false and get a camera-only sheet.
                imageType = "0";
                showActionSheet(true);
                break;
            case R.id.iv_id_a://身份证正面
                imageType = "1";
                showActionSheet(false);
                break;
            case R.id.iv_id_b://身份证反面
                imageType = "2";
                showActionSheet(false);
                break;
            case R.id.iv_id_c://上传手持正面
                imageType = "4";
                showActionSheet(false);
                break;
            case R.id.iv_yyzz://营业执照
                imageType = "3";
                showActionSheet(true);
                break;
            // Ordinary review. The checks run in order and the first one that fails shows its
            // toast and returns, so only one message appears per tap. Shop name, real name, phone
            // and street address are not checked.
            case R.id.tv_pt_sh://普通费用
                if (et_id_card.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入身份证号码");
                    return;
                }
                if (tv_ssq.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择商户地址");
                    return;
                }
                if (tv_ffxm.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择服务项目");
                    return;
                }
                if (cover.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择封面主图");
                    return;
                }
                if (reverse.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证正面");
                    return;
                }
                if (positive.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证反面");
                    return;
                }
                if (other.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请上传手持身份证照");
                    return;
                }
                if (business.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择营业执照");
                    return;
                }
                // Submission moves to a worker thread because Admission may encode local photos to
                // base64 before the request is sent; the hub is shown on the UI thread first.
                showLodingHub("正在提交");
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Admission("0");
                    }
                });

                break;
            // Fast review runs the same checks in the same order and differs only in sending
            // examine_status "1".
            case R.id.tv_vip_sh://加速费用
                if (et_id_card.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入身份证号码");
                    return;
                }
                if (tv_ssq.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择商户地址");
                    return;
                }
                if (tv_ffxm.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择服务项目");
                    return;
                }
                if (cover.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择封面主图");
                    return;
                }
                if (reverse.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证正面");
                    return;
                }
                if (positive.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证反面");
                    return;
                }
                if (other.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请上传手持身份证照");
                    return;
                }
                if (business.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择营业执照");
                    return;
                }

                showLodingHub("正在提交");
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Admission("1");
                    }
                });

                break;
            default:
                break;
        }
    }

    //到店入驻
    private void Admission(final String examine_status) {
        // Builds the op=2 submission. lng and lat come from preferences written by
        // MyLocationListener and are empty strings when no fix has been stored or the last fix
        // failed. classId is sent as distinguish, and the region codes are sent as codes, not
        // names.
        PostRequest<FastAdmissionResponse> postRequest = OkGo.<FastAdmissionResponse>post(ConfigServerInterface.getIntances().ADDSHOP)
                .tag(this)
                .params("op", "2")
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("name", et_shop_name.getText().toString())
                .params("realname", et_shop_realname.getText().toString())
                .params("phone", et_shop_tel.getText().toString())
                .params("ids", et_id_card.getText().toString())
                .params("province", provinceCode)
                .params("city", cityCode)
                .params("area", areaCode)
                .params("address", et_shop_address.getText().toString())
                .params("lng", PreferenceHelper.getString("longitude", ""))
                .params("lat", PreferenceHelper.getString("latitude", ""))
                .params("distinguish", classId)
                .params("s_type", "1")
                .params("examine_status", examine_status);
        if (cover.contains("http://") || cover.contains("https://")) {
            postRequest.params("cover", cover);
        } else {
            postRequest.params("cover", "data:image/png;base64," + ImageUtils.bitmapToString(cover));
        }
        if (reverse.contains("http://") || reverse.contains("https://")) {
            postRequest.params("reverse", reverse);
        } else {
            postRequest.params("reverse", "data:image/png;base64," + ImageUtils.bitmapToString(reverse));
        }
        if (positive.contains("http://") || positive.contains("https://")) {
            postRequest.params("positive", positive);
        } else {
            postRequest.params("positive", "data:image/png;base64," + ImageUtils.bitmapToString(positive));
        }
        if (other.contains("http://") || other.contains("https://")) {
            // The iv_id_c photo, held in other, is sent under the key "side", matching getSide in
            // getInfo.
            postRequest.params("side", other);
        } else {
            postRequest.params("side", "data:image/png;base64," + ImageUtils.bitmapToString(other));
        }
        if (business.contains("http://") || business.contains("https://")) {
            postRequest.params("business", business);
        } else {
            postRequest.params("business", "data:image/png;base64," + ImageUtils.bitmapToString(business));
        }
        postRequest.execute(new Callback<FastAdmissionResponse>() {
            @Override
            public FastAdmissionResponse convertResponse(okhttp3.Response response) throws Throwable {
                // The response body is read once here and parsed with Gson; onSuccess then works
                // on the parsed object.
                return new Gson().fromJson(response.body().string(), FastAdmissionResponse.class);
            }

            @Override
            public void onStart(Request<FastAdmissionResponse, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<FastAdmissionResponse> response) {
                // The real name is cached in preferences only after the server accepts the
                // submission.
                if (response.body().isSucc()) {
                    PreferenceHelper.putString("userrealname", et_shop_realname.getText().toString());
                    // Ordinary review ends here. MainActivity is started with NEW_TASK and
                    // CLEAR_TASK, so the back stack is cleared and back does not return to this
                    // form.
                    if (examine_status.equals("0")) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(UIUtils.getContext(), "提交成功");
                                Intent intent = new Intent(ShopAdmissionActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                ShopAdmissionActivity.this.finish();
                            }
                        });

                    } else {
                        // Fast review on an unpaid record opens HHTPayActivity with the fee from
                        // getInfo and the order number from this response; this activity stays
                        // open underneath.
                        if (!is_pay) {
                            Intent intent = new Intent(ShopAdmissionActivity.this, HHTPayActivity.class);
                            intent.putExtra("price", price);
                            intent.putExtra("order", response.body().getOrder_number());
                            startActivity(intent);
                        }else{
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(UIUtils.getContext(), "提交成功");
                                    Intent intent = new Intent(ShopAdmissionActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    ShopAdmissionActivity.this.finish();
                                }
                            });
                        }


                    }


                } else {
                    // The server's error text is shown, and the form keeps its values so the user
                    // can correct them and resubmit.
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(Response<FastAdmissionResponse> response) {
            }

            @Override
            public void onError(Response<FastAdmissionResponse> response) {
                // Dismisses the hub on network or parse failure; no message is shown for this
                // case.
                cancelHub();
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after onSuccess or onError, so the hub is dismissed on every
                // path even though the success branches do not all call cancelHub.
                cancelHub();
            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }
        });
    }

    //获取入驻信息
    private void getInfo() {
        // Fetches the current admission record (op=1) for the stored uid; the response fills the
        // button labels and fee and, in reedit mode, the form itself.
        PostRequest<ShopAdmissionInfoResponse> postRequest = OkGo.<ShopAdmissionInfoResponse>post(ConfigServerInterface.getIntances().ADDSHOP)
                .tag(this)
                .params("op", "1")
                .params("uid", PreferenceHelper.getString("uid", ""));
        postRequest.execute(new Callback<ShopAdmissionInfoResponse>() {
            @Override
            public void onStart(Request<ShopAdmissionInfoResponse, ? extends Request> request) {
                // The hub is shown when the request starts and dismissed in onFinish or onError.
                showLodingHub("请稍后");
            }

            @Override
            public ShopAdmissionInfoResponse convertResponse(okhttp3.Response response) throws Throwable {
                return new Gson().fromJson(response.body().string(), ShopAdmissionInfoResponse.class);
            }

            @Override
            public void onSuccess(Response<ShopAdmissionInfoResponse> response) {
                if (response.body().isSucc()) {
                    // Only the first audit-statement entry is used. If the list is empty, the
                    // buttons keep their layout text and price stays "", which is what fast review
                    // would then pass to the payment screen.
                    if (response.body().getAuditStatement().size() > 0) {
                        tv_pt_sh.setText("普通审核(" + response.body().getAuditStatement().get(0).getOrdinary() + ")");
                        tv_vip_sh.setText("快速审核(" + response.body().getAuditStatement().get(0).getFast() + ")");
                        price = response.body().getAuditStatement().get(0).getAmount();
                    }
                    // Prefill happens only in reedit mode, when state was supplied.
                    if (state != null && !state.equals("")) {
                        // A record with examine_status "1" and pay_status "1" sets is_pay and
                        // hides the ordinary button, leaving only fast review, which then submits
                        // without paying again.
                        if (response.body().getExamine_status().equals("1") && response.body().getPay_status().equals("1")) {
                            //已通过审核无需再去支付，只需去编辑
                            is_pay = true;
                            tv_pt_sh.setVisibility(View.GONE);
                        }
                        et_shop_name.setText(response.body().getName());
                        et_shop_realname.setText(response.body().getRealname());
                        et_shop_tel.setText(response.body().getPhone());
                        et_id_card.setText(response.body().getIds());
                        et_shop_address.setText(response.body().getAddress());
                        // The region is kept as codes for submission, and the visible text is
                        // rebuilt from them through codeGeCity.
                        provinceCode = response.body().getProvince();
                        cityCode = response.body().getCity();
                        areaCode = response.body().getArea();
                        tv_ssq.setText(codeGeCity(provinceCode, cityCode, areaCode));
                        classId = response.body().getDistinguish();
                        // For each service whose id occurs in the distinguish string, its title
                        // and a "/" are appended to tv_ffxm; for example, titles A and B give
                        // "A/B/".
                        for (int i = 0; i < response.body().getService().size(); i++) {
                            if (response.body().getDistinguish().contains(response.body().getService().get(i).getId())) {
                                tv_ffxm.setText(tv_ffxm.getText() + response.body().getService().get(i).getTitle() + "/");
                            }
                        }
                        // Drops the trailing slash, turning "A/B/" into "A/B"; the length check
                        // avoids a substring with a negative end when nothing was appended.
                        if (tv_ffxm.length() > 0) {
                            tv_ffxm.setText(tv_ffxm.getText().toString().substring(0, tv_ffxm.getText().toString().length() - 1));
                        }
                        Glide.with(ShopAdmissionActivity.this).load(response.body().getCover().getPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_cover);
                        cover = response.body().getCover().getPath();
                        Glide.with(ShopAdmissionActivity.this).load(response.body().getReverse()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_a);
                        reverse = response.body().getReverse();
                        Glide.with(ShopAdmissionActivity.this).load(response.body().getPositive()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_b);
                        positive = response.body().getPositive();
                        Glide.with(ShopAdmissionActivity.this).load(response.body().getSide()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_c);
                        other = response.body().getSide();
                        Glide.with(ShopAdmissionActivity.this).load(response.body().getBusiness()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_yyzz);
                        business = response.body().getBusiness();
                    }
                } else {
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(Response<ShopAdmissionInfoResponse> response) {
            }

            @Override
            public void onError(Response<ShopAdmissionInfoResponse> response) {
                cancelHub();
            }

            @Override
            public void onFinish() {
                cancelHub();
            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }
        });
    }

    //省市区选择：依次选省、市、区县
    private void showCityPicker() {
        // Builds three chained dialogs: the province index p selects options2Items.get(p), and the
        // city index c selects options3Items.get(p).get(c). For example, picking the third
        // province, first city and second district gives p=2, c=0, a=1.
        String[] provinces = new String[options1Items.size()];
        for (int i = 0; i < provinces.length; i++) {
            provinces[i] = options1Items.get(i).getProvince();
        }
        new AlertDialog.Builder(this).setTitle("选择省份").setItems(provinces, (d1, p) ->
                new AlertDialog.Builder(this).setTitle("选择城市").setItems(options2Items.get(p).toArray(new String[0]), (d2, c) ->
                        new AlertDialog.Builder(this).setTitle("选择区县").setItems(options3Items.get(p).get(c).toArray(new String[0]), (d3, a) -> {
                            // The codes come from the nested beans in options1Items at the same
                            // indices, so this relies on the parallel lists keeping the bean
                            // order.
                            China_cityResponse.OneBean.CityBean city = options1Items.get(p).getCity().get(c);
                            provinceCode = options1Items.get(p).getProvinceid();
                            cityCode = city.getCityid();
                            areaCode = city.getArea().get(a).getAreaid();
                            // The label is rebuilt through codeGeCity, the same path getInfo uses,
                            // so both produce one format.
                            tv_ssq.setText(codeGeCity(provinceCode, cityCode, areaCode));
                        }).show()).show()).show();
    }

    //根据地址code获取地址
    private String codeGeCity(String pCode, String cCode, String aCode) {
        // Matches the province by code, then a city within it, then a district within that city,
        // and returns "Province-City-District" as soon as all three match. A partial match returns
        // what matched so far: an unknown city code yields just the province name, and an unknown
        // province code yields "".
        String address = "";
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).getProvinceid().equals(pCode)) {
                address = options1Items.get(i).getProvince();
                for (int j = 0; j < options1Items.get(i).getCity().size(); j++) {
                    if (options1Items.get(i).getCity().get(j).getCityid().equals(cCode)) {
                        address += "-" + options1Items.get(i).getCity().get(j).getCity();
                        for (int k = 0; k < options1Items.get(i).getCity().get(j).getArea().size(); k++) {
                            if (options1Items.get(i).getCity().get(j).getArea().get(k).getAreaid().equals(aCode)) {
                                address += "-" + options1Items.get(i).getCity().get(j).getArea().get(k).getArea();
                                return address;
                            }
                        }
                    }
                }
            }
        }
        return address;
    }

    //是否显示打开相册选项
    private void showActionSheet(boolean isNeedPhoto) {
        //配置功能
        functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .build();
        //封面主图和营业执照可从相册选择
        if (isNeedPhoto) {
            // Two-button sheet: index 0 opens the album, index 1 the camera.
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("打开相册", "拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0://打开相册
                                    //打开相册并且回调
                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                                    break;
                                case 1://拍照
                                    // The camera opens only if getPermission last found all five
                                    // permissions granted; otherwise the user is told to enable
                                    // them in settings.
                                    if (is_CAMERA) {
                                        //打开相机并回调
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "您还没开启拍照权限,请去设置中心开启");
                                    }
                                default:
                                    break;
                            }
                        }
                    })
                    .show();
        } else {
            // Camera-only sheet for the three ID photos; its single other button has index 0.
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 1://打开相册
                                    //打开相册并且回调
                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                                    break;
                                // Index 0 is the only "拍照" button here and opens the camera under
                                // the same permission check.
                                case 0://拍照
                                    if (is_CAMERA) {
                                        //打开相机并回调
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "您还没开启拍照权限,请去设置中心开启");
                                    }
                                default:
                                    break;
                            }
                        }
                    })
                    .show();
        }


    }

    //图片回调
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo is used; the picker config limits selection to one.
            if (resultList.size() > 0) {
                if (reqeustCode == REQUEST_CODE_GALLERY) {

                    if (imageType.equals("0")) {//封面主图
                        // 加载图片
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_cover);
                        cover = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("1")) {//身份证正面
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_a);
                        reverse = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("2")) {//身份证反面
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_b);
                        positive = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("4")) {//手持身份证照
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_c);
                        other = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("3")) {//营业执照
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_yyzz);
                        business = resultList.get(0).getPhotoPath();
                    }
                } else if (reqeustCode == REQUEST_CODE_CAMERA) {
                    // Camera results follow the same slot mapping as gallery results, so a change
                    // to one branch must be mirrored in the other.
                    if (imageType.equals("0")) {
                        // 加载图片
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_cover);
                        cover = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("1")) {
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_a);
                        reverse = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("2")) {//身份证反面
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_b);
                        positive = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("4")) {//手持身份证照
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_id_c);
                        other = resultList.get(0).getPhotoPath();
                    } else if (imageType.equals("3")) {
                        Glide.with(ShopAdmissionActivity.this).load("file://" + resultList.get(0).getPhotoPath()).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_yyzz);
                        business = resultList.get(0).getPhotoPath();
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's own error text; no slot field changes.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //就以下几种模式，高精度、低功耗、仅设备(仅GPS)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //定位的坐标系
        option.setCoorType("bd09ll");
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);//是否需要地址信息，默认为不需要，即参数为false
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // These options take effect because initViews calls this method before
        // mLocationClient.start().
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stopping the client here ends the periodic updates, so preferences are no longer
            // written after the activity is gone.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected int getChildInflateLayout() {
        // BaseActivity inflates this layout as the screen's content.
        return R.layout.activity_shop_admission;
    }

    /**
     * Receives every periodic fix from the client and writes the result to preferences, the only
     * channel through which Admission gets coordinates.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location types 62, 63, 67 and anything strictly between 161 and 168 (162 to 167) are
            // handled as failures and clear both stored values, so a later submission sends empty
            // lng and lat. Every other type stores the coordinates as decimal strings.
            if (62 == location.getLocType() || 63 == location.getLocType() || 67 == location.getLocType() || (161 < location.getLocType() && 168 > location.getLocType())) {
                PreferenceHelper.putString("longitude", "");
                PreferenceHelper.putString("latitude", "");
                // 之后的操作提示定位失败
                Log.v("定位", "失败");
            } else {
                //保存经度信息
                PreferenceHelper.putString("longitude", String.valueOf(location.getLongitude()));
                //保存纬度信息
                PreferenceHelper.putString("latitude", String.valueOf(location.getLatitude()));

                Log.v("定位", "成功" + "longitude=" + location.getLongitude() + "latitude=" + location.getLatitude());
            }
        }
    }
}
