/*
 * Drives a registration form that collects a nickname, real name, sex, ID number, region, address,
 * service choice and four photos, then posts them to the ADDSHOP endpoint. On start, getInfo asks
 * the same endpoint (op "1") for the two button labels and a price. When a non-empty state extra
 * is present, it also prefills every field and photo from the stored submission. Region and
 * address arrive from SelectAddressMapAty as a CityEvent on EventBus, and the location client
 * keeps longitude and latitude in preferences. Either submit button validates the form and then
 * runs Admission on a background thread with examine_status "0" or "1".
 */
package com.cybebex.bixinshop.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cybebex.bixinshop.event.CityEvent;
import com.cybebex.bixinshop.response.China_cityResponse;
import com.cybebex.bixinshop.response.DoorAdmissionInfoResponse;
import com.cybebex.bixinshop.response.FastAdmissionResponse;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener and as the EasyPermissions callback target; clicks from every
 * view registered in initViews land in onClick.
 */
public class DoorAdmissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_id_a)
    ImageView iv_id_a;
    @BindView(R.id.iv_id_b)
    ImageView iv_id_b;
    @BindView(R.id.iv_id_c)
    ImageView iv_id_c;
    @BindView(R.id.tv_ssq)
    TextView tv_ssq;
    @BindView(R.id.tv_ffxm)
    TextView tv_ffxm;
    @BindView(R.id.tv_pt_sh)
    TextView tv_pt_sh;
    @BindView(R.id.tv_vip_sh)
    TextView tv_vip_sh;
    @BindView(R.id.cb_man)
    CheckBox cb_man;
    @BindView(R.id.cb_woman)
    CheckBox cb_woman;
    @BindView(R.id.et_nick)
    EditText et_nick;
    @BindView(R.id.et_realname)
    EditText et_realname;
    @BindView(R.id.et_id_card)
    EditText et_id_card;
    @BindView(R.id.et_door_address)
    EditText et_door_address;
    @BindView(R.id.ll_up)
    LinearLayout ll_up;
    /**
     * Parsed once in initViews from the china_city.json asset; here it only feeds the three
     * options lists.
     */
    private China_cityResponse china_cityResponse;
    /**
     * Set to "0" to "3" just before the action sheet opens, so the shared photo callback knows
     * which image view and which path field receive the result.
     */
    private String imageType = "";
    private AdmissionBottomDialog admissionBottomDialog;
    /**
     * "1" or "2", kept in step with the two checkboxes by onClick and getInfo and sent as the sex
     * parameter; it stays "" until one box is chosen.
     */
    private String sex = "";
    /**
     * The three lists are filled from the asset but only checked for emptiness, as a guard before
     * the map picker opens.
     */
    private List<China_cityResponse.OneBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Filled either from a CityEvent or from the getInfo reply, and sent as province, city and
     * area by Admission.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String areaCode = "";
    /**
     * Built only in the CityEvent handler, so after a prefill without a new map pick it is still
     * "" when submitted.
     */
    private String p_c_a = "";
    /**
     * Service id string chosen in AdmissionBottomDialog or restored from the server, sent as the
     * distinguish parameter.
     */
    private String classId = "";
    /**
     * Passed to GalleryFinal and returned in onHanlderSuccess, which uses them to pick the gallery
     * branch or the camera branch.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    public FunctionConfig functionConfig;
    /**
     * True only when all five permissions in getPermission are held; the camera buttons in the
     * action sheet check it before opening the camera.
     */
    private boolean is_CAMERA = false;
    /**
     * Each of the four photo fields holds either a local file path from the picker or an http(s)
     * URL from getInfo; "" means no photo yet and blocks submission.
     */
    private String cover = "";
    private String reverse = "";
    private String positive = "";
    private String other = "";
    /**
     * Taken from the launching intent or from saved state; any non-empty value turns on prefill in
     * getInfo, and "2" also hides ll_up.
     */
    private String state = "";

    /**
     * Reads an asset file line by line into one string; the line breaks are dropped, which JSON
     * tolerates because they are only whitespace between tokens.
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
            // On an IOException the method still returns whatever was read before the failure,
            // which may be an empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A recreated activity takes state from the bundle written in onSaveInstanceState instead
        // of from the intent.
        if (savedInstanceState == null) {
            state = intent.getStringExtra("state");
        } else {
            state = savedInstanceState.getString("state");
        }
        // The null and empty checks come first because getStringExtra returns null when the extra
        // is absent.
        if (state != null && !state.equals("")) {
            if (state.equals("2")) {
                ll_up.setVisibility(View.GONE);
            }
        }
        // Fetched here in onCreate so the labels, price and any prefill are requested as soon as
        // the screen is built.
        getInfo();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps state across recreation so prefill and the hidden ll_up survive a rotation or
        // process restore.
        outState.putString("state", state);
    }

    /**
     * Refreshes is_CAMERA; b decides whether a missing permission triggers a system prompt (true
     * at setup) or is only recorded (false on restart or on return from another screen).
     */
    private void getPermission(boolean b) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All five permissions must be held for is_CAMERA to become true; missing storage or
        // location alone also disables the camera buttons.
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtils.v("有权限");
            is_CAMERA = true;
        } else {
            LogUtils.v("没权限");
            is_CAMERA = false;
            if (b) {
                EasyPermissions.requestPermissions(this, "需要拍照权限", 0, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; is_CAMERA is updated on the next getPermission call, such as in onRestart or
        // onActivityResult.
        LogUtils.v( "权限被授予");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.v( "权限被拒绝,弹出AppSettingsDialog");
        // The settings dialog appears only when the user has chosen never to be asked again; a
        // plain denial just logs.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings dialog arrives with this request code; the check only logs,
        // because the permission recheck below runs for every result.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            LogUtils.v("从设置页面返回");
        }
        // Rechecks without prompting after any returned activity, so permissions granted in system
        // settings enable the camera.
        getPermission(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rechecks when the user comes back to this screen, again without prompting.
        getPermission(false);
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("上门入驻");
        // Runs first so the prompt shows while the rest of the screen is being set up.
        getPermission(true);
        // Registers for the CityEvent sent after a map pick; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        //解析数据
        china_cityResponse = new Gson().fromJson(getJson("china_city.json", this), China_cityResponse.class);
        //添加省级数据
        options1Items.addAll(china_cityResponse.getOne());
        options2Items.addAll(china_cityResponse.getTwo());
        options3Items.addAll(china_cityResponse.getThree());
        // Both submit buttons share the validation in onClick and differ only in the
        // examine_status passed to Admission.
        tv_pt_sh.setOnClickListener(this);
        tv_vip_sh.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        iv_id_a.setOnClickListener(this);
        iv_id_b.setOnClickListener(this);
        iv_id_c.setOnClickListener(this);
        cb_man.setOnClickListener(this);
        cb_woman.setOnClickListener(this);
        tv_ssq.setOnClickListener(this);
        tv_ffxm.setOnClickListener(this);
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // Options must be applied before start; with the 5000 ms span the listener keeps firing
        // until onDestroy stops it.
        initLocation();
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                // The cover slot gets an action sheet with gallery and camera; the three ID slots
                // below get camera only.
                imageType = "0";
                showActionSheet(true);
                break;
            case R.id.iv_id_a:
                imageType = "1";
                showActionSheet(false);
                break;
            case R.id.iv_id_b:
                imageType = "2";
                showActionSheet(false);
                break;
            case R.id.iv_id_c:
                imageType = "3";
                showActionSheet(false);
                break;
            case R.id.cb_man:
                // The two boxes behave as radio buttons. Tapping cb_man checks it, clears cb_woman
                // and sets sex "1". Tapping the checked box again unchecks it, skips this branch
                // and leaves both boxes clear with sex still "1". The "please choose sex" check
                // below then blocks submission.
                if (cb_man.isChecked()) {
                    cb_man.setChecked(true);
                    cb_woman.setChecked(false);
                    sex = "1";
                }
                break;
            case R.id.cb_woman:
                if (cb_woman.isChecked()) {
                    cb_woman.setChecked(true);
                    cb_man.setChecked(false);
                    sex = "2";
                }
                break;
            case R.id.tv_ssq:
                // The lists are empty only if the asset parse gave nothing; then the tap is
                // ignored.
                if (options1Items.size() == 0 || options2Items.size() == 0 || options3Items.size() == 0) {
                    return;
                }
                // The chosen place comes back later through the CityEvent subscriber, not as an
                // activity result.
                startActivity(new Intent(this, SelectAddressMapAty.class));
                break;
            case R.id.tv_ffxm:
                // A new dialog is built on each tap; its callback writes the chosen title to
                // tv_ffxm and the id to classId, then dismisses it.
                admissionBottomDialog = new AdmissionBottomDialog(this,"0","0");
                admissionBottomDialog.show();
                admissionBottomDialog.setOnClicklistener(new AdmissionBottomDialog.OnClickListenerInterface() {
                    @Override
                    public void setClass(String s,String id) {
                        tv_ffxm.setText(s);
                        classId=id;
                        admissionBottomDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_pt_sh:
                // Checks run in a fixed order and only the first failure shows a toast. With every
                // field and all four photos present, the loading hub is shown and Admission("0")
                // runs off the main thread.
                if (et_nick.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入昵称");
                } else if (et_realname.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入姓名");
                } else if (!cb_man.isChecked() && !cb_woman.isChecked()) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择性别");
                } else if (et_id_card.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入身份证号码");
                } else if (tv_ssq.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择入驻地区");
                } else if (tv_ffxm.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择服务项目");
                } else if (cover.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择封面主图");
                } else if (reverse.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证正面");
                } else if (positive.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证反面");
                } else if (other.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请上传手持身份证照");
                } else {
                    // The hub stays up until the request callback cancels it in onFinish, onError
                    // or on a failed reply.
                    showLodingHub("正在提交");
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            Admission("0");
                        }
                    });
                }
                break;
            case R.id.tv_vip_sh:
                // Same chain as the other submit button; the only difference is examine_status
                // "1", which sends success to the payment screen unless is_pay is set.
                if (et_nick.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入昵称");
                } else if (et_realname.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入姓名");
                } else if (!cb_man.isChecked() && !cb_woman.isChecked()) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择性别");
                } else if (et_id_card.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入身份证号码");
                } else if (tv_ssq.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择入驻地区");
                } else if (tv_ffxm.getText().toString().equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择服务项目");
                } else if (cover.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择封面主图");
                } else if (reverse.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证正面");
                } else if (positive.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择身份证反面");
                } else if (other.equals("")) {
                    ToastUtils.showToast(UIUtils.getContext(), "请上传手持身份证照");
                } else {
                    showLodingHub("正在提交");
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            Admission("1");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a multipart-style POST with op "2" from the current field values. Each photo is sent
     * as-is when it is a URL, or as a base64 data URI when it is a local path. The reply is parsed
     * into FastAdmissionResponse.
     */
    private void Admission(final String examine_status) {
        PostRequest postRequest = OkGo.<FastAdmissionResponse>post(ConfigServerInterface.getIntances().ADDSHOP)
                .tag(this)
                .params("op", "2")
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("name", et_nick.getText().toString())
                .params("realname", et_realname.getText().toString())
                .params("sex", sex)
                .params("ids", et_id_card.getText().toString())
                .params("p_c_a", p_c_a)
                .params("province", provinceCode)
                .params("city", cityCode)
                .params("area", areaCode)
                .params("address", et_door_address.getText().toString())
                .params("lng", PreferenceHelper.getString("longitude", ""))
                .params("lat", PreferenceHelper.getString("latitude", ""))
                .params("distinguish", classId)
                .params("s_type", "0")
                .params("examine_status", examine_status);
        // 本地图片转成base64上传，网络图片直接传地址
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
            // The hand-held ID photo kept in other is sent under the parameter name side.
            postRequest.params("side", other);
        } else {
            postRequest.params("side", "data:image/png;base64," + ImageUtils.bitmapToString(other));
        }
        postRequest
                .execute(new Callback<FastAdmissionResponse>() {
                    @Override
                    public FastAdmissionResponse convertResponse(okhttp3.Response response) throws Throwable {
                        // The body is read as a string and parsed with Gson here, so onSuccess
                        // receives a typed object.
                        String value = response.body().string();
                        Gson gson = new Gson();
                        return gson.fromJson(value, FastAdmissionResponse.class);
                    }

                    @Override
                    public void onStart(Request<FastAdmissionResponse, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<FastAdmissionResponse> response) {
                        // On success the real name is saved to preferences. Status "0", or status
                        // "1" with is_pay already true, shows a toast and opens MainActivity with
                        // FLAG_ACTIVITY_CLEAR_TASK, which leaves it as the only screen. Status "1"
                        // without payment opens HHTPayActivity with the price and the returned
                        // order number, and this screen stays open.
                        if (response.body().isSucc()) {
                            PreferenceHelper.putString("userrealname", et_realname.getText().toString());
                            if (examine_status.equals("0")) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(UIUtils.getContext(), "提交成功");
                                        Intent intent = new Intent(DoorAdmissionActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                if (!is_pay) {
                                    Intent intent = new Intent(DoorAdmissionActivity.this, HHTPayActivity.class);
                                    intent.putExtra("price", price);
                                    intent.putExtra("order", response.body().getOrder_number());
                                    startActivity(intent);
                                } else {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(UIUtils.getContext(), "提交成功");
                                            Intent intent = new Intent(DoorAdmissionActivity.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                }
                            }
                        } else {
                            // A server-side refusal shows the server's error text; the form stays
                            // filled so the user can correct it and resubmit.
                            cancelHub();
                            ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<FastAdmissionResponse> response) {

                    }

                    @Override
                    public void onError(Response<FastAdmissionResponse> response) {
                        // Network or parse failure only hides the hub, with no message.
                        cancelHub();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or error, so the hub is hidden on every
                        // outcome.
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

    /**
     * Asks the same endpoint with op "1" and this user's uid for the audit price list and, when
     * state is set, the stored submission.
     */
    private void getInfo() {
        OkGo.<DoorAdmissionInfoResponse>post(ConfigServerInterface.getIntances().ADDSHOP)
                .tag(this)
                .params("op", "1")
                .params("uid", PreferenceHelper.getString("uid", ""))
                .execute(new Callback<DoorAdmissionInfoResponse>() {
                    @Override
                    public DoorAdmissionInfoResponse convertResponse(okhttp3.Response response) throws Throwable {
                        String value = response.body().string();
                        Gson gson = new Gson();
                        return gson.fromJson(value, DoorAdmissionInfoResponse.class);
                    }

                    @Override
                    public void onStart(Request<DoorAdmissionInfoResponse, ? extends Request> request) {
                        // The hub shown here is hidden by onFinish, onError or a failed reply.
                        showLodingHub("请稍后");
                    }

                    @Override
                    public void onSuccess(Response<DoorAdmissionInfoResponse> response) {
                        if (response.body().isSucc()) {
                            // Only the first audit entry is used: its ordinary and fast values go
                            // into the two button labels, and its amount becomes price for the
                            // payment screen.
                            if (response.body().getAuditStatement().size() > 0) {
                                tv_pt_sh.setText("普通审核" + "(" + response.body().getAuditStatement().get(0).getOrdinary() + ")");
                                tv_vip_sh.setText("快速审核" + "(" + response.body().getAuditStatement().get(0).getFast() + ")");
                                price = response.body().getAuditStatement().get(0).getAmount();
                            }
                            // Prefill happens only when the screen was opened with a non-empty
                            // state; a fresh registration keeps the blank form.
                            if (state != null && !state.equals("")) {
                                // Both statuses "1" set is_pay and hide the ordinary button. The
                                // remaining fast button then goes straight to MainActivity on
                                // success instead of the payment screen.
                                if (response.body().getExamine_status().equals("1") && response.body().getPay_status().equals("1")) {
                                    is_pay = true;
                                    tv_pt_sh.setVisibility(View.GONE);
                                }
                                et_nick.setText(response.body().getName());
                                et_realname.setText(response.body().getRealname());
                                // Any sex value other than "1" is treated as "2".
                                if (response.body().getSex().equals("1")) {
                                    cb_man.setChecked(true);
                                    sex = "1";
                                } else {
                                    cb_woman.setChecked(true);
                                    sex = "2";
                                }
                                et_id_card.setText(response.body().getIds());

                                // The server values are stored as-is and shown joined by single
                                // spaces, for example "P C A".
                                provinceCode = response.body().getProvince();
                                cityCode = response.body().getCity();
                                areaCode = response.body().getArea();
                                tv_ssq.setText(provinceCode + " " + cityCode + " " + areaCode);

                                classId = response.body().getDistinguish();
                                et_door_address.setText(response.body().getAddress());
                                // Matches by substring containment of each service id within the
                                // distinguish string, with no splitting. For example, with
                                // distinguish "2,5" and services 2 "Wash" and 5 "Fix", the text
                                // becomes "Wash/Fix/", and the trailing slash is removed next.
                                for (int i = 0; i < response.body().getService().size(); i++) {
                                    if (response.body().getDistinguish().contains(response.body().getService().get(i).getId())) {
                                        tv_ffxm.setText(tv_ffxm.getText() + response.body().getService().get(i).getTitle() + "/");
                                    }
                                }
                                // Removes the last character, the trailing "/" added by the loop;
                                // skipped when nothing was appended, so an empty view is not cut.
                                if (tv_ffxm.length() > 0) {
                                    tv_ffxm.setText(tv_ffxm.getText().toString().substring(0, tv_ffxm.getText().toString().length() - 1));
                                }

                                Glide.with(DoorAdmissionActivity.this)
                                        .load(response.body().getCover().getPath())
                                        .placeholder(R.drawable.img_sctp) // 占位图
                                        .error(R.drawable.img_sctp) // 加载失败显示图片
                                        .into(iv_cover);
                                // The cover URL comes from a nested object, while the three ID
                                // photos are plain strings; storing them lets validation pass and
                                // lets Admission resend the URLs unchanged.
                                cover = response.body().getCover().getPath();

                                Glide.with(DoorAdmissionActivity.this)
                                        .load(response.body().getReverse())
                                        .placeholder(R.mipmap.id_front) // 占位图
                                        .error(R.mipmap.id_front) // 加载失败显示图片
                                        .into(iv_id_a);
                                reverse = response.body().getReverse();

                                Glide.with(DoorAdmissionActivity.this)
                                        .load(response.body().getPositive())
                                        .placeholder(R.mipmap.id_bg) // 占位图
                                        .error(R.mipmap.id_bg) // 加载失败显示图片
                                        .into(iv_id_b);
                                positive = response.body().getPositive();

                                Glide.with(DoorAdmissionActivity.this)
                                        .load(response.body().getSide())
                                        .placeholder(R.mipmap.id_hand) // 占位图
                                        .error(R.mipmap.id_hand) // 加载失败显示图片
                                        .into(iv_id_c);
                                other = response.body().getSide();
                            }
                        } else {
                            // An error reply to op "1" shows the server text and leaves the form
                            // empty.
                            cancelHub();
                            ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<DoorAdmissionInfoResponse> response) {

                    }

                    @Override
                    public void onError(Response<DoorAdmissionInfoResponse> response) {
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

    /**
     * Created with the activity, so it already exists when initViews registers it with the
     * location client.
     */
    private BDLocationListener myListener = new MyLocationListener();
    private LocationClient mLocationClient;

    /**
     * Receives each location fix and writes the result to preferences, where Admission reads it at
     * submit time.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相關的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            if (62 == location.getLocType() || 63 == location.getLocType() || 67 == location.getLocType() ||
                    (161 < location.getLocType() && location.getLocType() < 168)) {
                PreferenceHelper.putString("longitude", "");
                PreferenceHelper.putString("latitude", "");
                Log.v("定位", "失败");
            } else {
                // Coordinates are stored as decimal strings and overwritten on every fix, so
                // Admission sends the most recent one.
                PreferenceHelper.putString("longitude", String.valueOf(location.getLongitude()));//获取经度信息
                PreferenceHelper.putString("latitude", String.valueOf(location.getLatitude()));//获取纬度信息
                Log.v("定位", "成功" + "longitude=" + location.getLongitude() + "latitude=" + location.getLatitude());
            }
        }
    }

    /**
     * isNeedPhoto chooses between a two-button sheet (index 0 gallery, index 1 camera) and a
     * one-button sheet where index 0 is the camera. Both feed mOnHanlderResultCallback, and
     * imageType must be set before this call.
     */
    private void showActionSheet(boolean isNeedPhoto) {
        // Rebuilt on each call with a selection limit of 1, so only the first entry of the result
        // list ever matters.
        functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .build();
        if (isNeedPhoto) {
            ActionSheet.createBuilder(this, getSupportFragmentManager()) //Supports the Fragment  or Activity
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("打开相册", "拍照")// 其他
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    // 打开图库

                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);

                                    break;
                                case 1:
                                    // 打开照相
                                    if (is_CAMERA) {
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "您还没开启拍照权限,请去设置中心开启");
                                    }

                                    break;
                            }
                        }
                    }).show();
        } else {
            ActionSheet.createBuilder(this, getSupportFragmentManager()) //Supports the Fragment  or Activity
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照")// 其他
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            Log.e("tags", "-->“当前选中了：”" + index);
                            // In the camera-only sheet the single button has index 0, unlike the
                            // two-button sheet, where the camera is index 1.
                            switch (index) {
                                case 0:
                                    // 打开照相
                                    if (is_CAMERA) {
                                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "您还没开启拍照权限,请去设置中心开启");
                                    }
                                    break;
                            }
                        }
                    }).show();
        }

    }

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        // Builds the fix options once; they take effect only because setLocOption runs before
        // start in initViews.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        // Must precede mLocationClient.start(); options set after start would not apply to the
        // running client.
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic fixes so the listener no longer writes to preferences after the
        // screen is gone.
        if (null != mLocationClient) {
            mLocationClient.stop();//退出时销毁定位
        }
        // Guarded so unregister runs only if initViews actually registered this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int getChildInflateLayout() {
        // The layout that supplies every @BindView target above.
        return R.layout.activity_door_admission;
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. It sets the three region
     * fields, p_c_a and the address text from the picked place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CityEvent messageEvent) {
        tv_ssq.setText(messageEvent.getPro() + "  " + messageEvent.getName() + "  " + messageEvent.getArea());
        // The later setText call wins, so the address ends up as info and where joined with no
        // separator.
        et_door_address.setText(messageEvent.getInfo() + "   " + messageEvent.getWhere());
        provinceCode = messageEvent.getPro();
        cityCode = messageEvent.getName();
        areaCode = messageEvent.getArea();
        // Joined with no separator. For example, pro "A", name "B" and area "C" give "ABC", while
        // tv_ssq shows "A  B  C".
        p_c_a = messageEvent.getPro() + messageEvent.getName() + messageEvent.getArea();
        et_door_address.setText(messageEvent.getInfo() + messageEvent.getWhere());
    }

    /**
     * price comes from getInfo and is passed to HHTPayActivity; is_pay is set only by a prefill
     * whose examine and pay statuses are both "1".
     */
    private String price = "";
    private  String order="";
    private boolean is_pay=false;
    /**
     * 封装结果回调
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // An empty result list is ignored, so the previous photo and path stay in place.
            if (resultList.size() > 0) {

                // Both request codes run identical code per imageType; only the request code
                // decides which branch is taken.
                if (reqeustCode == REQUEST_CODE_GALLERY) {
                    if (imageType.equals("0")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_cover);
                        cover = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("1")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_a);
                        reverse = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("2")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_b);
                        positive = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("3")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_c);
                        other = resultList.get(0).getPhotoPath();

                    }
                } else if (reqeustCode == REQUEST_CODE_CAMERA) {
                    if (imageType.equals("0")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_cover);
                        cover = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("1")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_a);
                        reverse = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("2")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_b);
                        positive = resultList.get(0).getPhotoPath();

                    } else if (imageType.equals("3")) {
                        Glide.with(DoorAdmissionActivity.this)
                                .load("file://" + resultList.get(0).getPhotoPath())
                                .placeholder(R.mipmap.local_image) // 占位图
                                .error(R.mipmap.local_image) // 加载失败显示图片
                                .into(iv_id_c);
                        other = resultList.get(0).getPhotoPath();

                    }
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's error text; the current photo and path are left unchanged.
            Toast.makeText(DoorAdmissionActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
