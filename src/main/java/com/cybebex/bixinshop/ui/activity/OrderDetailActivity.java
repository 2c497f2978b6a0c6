/*
 * Shows one order on the shop side. It fetches the order by id, fills the screen from the JSON
 * reply and picks which sections to show from the numeric status type. From here the user can
 * accept or refuse the order, remind the customer to pay, send a complaint or a reply, call the
 * customer, and open a driving route in an external map app. orderId is read in onCreate, survives
 * recreation and keys every request. The detail reply also supplies the destination the map
 * intents use, so navigation has data only after a successful load. Two countdowns, and a static
 * OrderDetailAction hook used by the nested broadcast receiver, each lead back to reloading the
 * detail.
 */
package com.cybebex.bixinshop.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.OrderInfoResponse;
import com.cybebex.bixinshop.ui.action.OrderDetailAction;
import com.cybebex.bixinshop.ui.adapter.EvaluateImaAdapter;
import com.cybebex.bixinshop.ui.widget.RoundedImagView;
import com.cybebex.bixinshop.utils.LocationManager;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.SimpleObserver;
import com.cybebex.bixinshop.utils.StringUtils;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Response;

/**
 * The activity serves as three listeners. It is the ActionSheet listener for the map choice, the
 * OrderDetailAction that ReceiverUpdateOrder calls to reload, and the pull-to-refresh listener
 * whose onRefresh reloads the same detail.
 */
public class OrderDetailActivity extends BaseActivity implements ActionSheet.ActionSheetListener, OrderDetailAction, OnRefreshListener {
    /**
     * Navigation row. A tap opens the map picker in goAddress. getOrderDetail hides it when either
     * order coordinate parses to zero, and nothing here shows it again.
     */
    @BindView(R.id.tv_dh)
    LinearLayout tv_dh;
    @BindView(R.id.create_time)
    TextView create_time;
    @BindView(R.id.order_count)
    TextView order_count;
    @BindView(R.id.evaluateIma_recycler)
    RecyclerView evaluateIma_recycler;
    @BindView(R.id.times_count_)
    TextView times_count_;
    @BindView(R.id.cancel_time)
    TextView cancel_time;
    @BindView(R.id.cancel_type)
    TextView cancel_type;
    @BindView(R.id.pay_time)
    TextView pay_time;
    @BindView(R.id.pay_time_ll)
    LinearLayout pay_time_ll;
    /**
     * Call row. Tapping it opens the call dialog in callPhone. It is hidden whenever the loaded
     * order has no user phone.
     */
    @BindView(R.id.iv_phone)
    LinearLayout iv_phone;
    @BindView(R.id.remarks_ll)
    LinearLayout remarks_ll;
    @BindView(R.id.tv_remarks)
    TextView tv_remarks;
    @BindView(R.id.comment_create_time)
    TextView comment_create_time;
    @BindView(R.id.content_comment)
    TextView content_comment;
    @BindView(R.id.nike_name_user)
    TextView nike_name_user;
    @BindView(R.id.rc_rating_bar)
    RatingBar rc_rating_bar;
    @BindView(R.id.circleImageView)
    ImageView circleImageView;
    @BindView(R.id.lijian)
    TextView lijian;
    /**
     * Styled texts built from HTML with a coloured label: one for the merchant reply (case 4) and
     * one for the merchant appeal. They are set and shown only inside the detail callback.
     */
    CharSequence replycharSequence;
    CharSequence charSequence;
    @BindView(R.id.safeguard_layout)
    ConstraintLayout safeguard_layout;
    @BindView(R.id.insurance)
    TextView insurance;
    @BindView(R.id.integration)
    TextView integration;
    @BindView(R.id.tv_smdz)
    TextView tv_smdz;
    @BindView(R.id.tv_smsj)
    TextView tv_smsj;
    @BindView(R.id.tv_order_state)
    TextView tv_order_state;
    @BindView(R.id.tv_goods_lv)
    TextView tv_goods_lv;
    @BindView(R.id.tv_goods_name)
    TextView tv_goods_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_ydr)
    TextView tv_ydr;
    @BindView(R.id.tv_order_num)
    TextView tv_order_num;
    @BindView(R.id.tv_car_money)
    TextView tv_car_money;
    @BindView(R.id.taxi_layout)
    LinearLayout taxi_layout;
    @BindView(R.id.tv_fwf)
    TextView tv_fwf;
    @BindView(R.id.complaint_coontent)
    TextView complaint_coontent;
    @BindView(R.id.complaint_model)
    LinearLayout complaint_model;
    @BindView(R.id.complaint_type)
    TextView complaint_type;
    @BindView(R.id.complaint_time)
    TextView complaint_time;
    @BindView(R.id.tv_ddzj)
    TextView tv_ddzj;
    @BindView(R.id.appeal_content)
    TextView appeal_content;

    @BindView(R.id.state_hint)
    TextView state_hint;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.use_name)
    TextView use_name;
    /**
     * Set to each new instance in onCreate, so it refers to the most recently created detail
     * screen rather than to any particular one.
     */
    public static Activity orderDetailActivity = null;
    @BindView(R.id.shifu_)
    LinearLayout shifu_;
    @BindView(R.id.iv_order)
    ImageView iv_order;
    @BindView(R.id.user_icon)
    ImageView user_icon;
    /**
     * Section holding the accept and refuse buttons. Status 1 shows it; statuses -1 and 2 to 5
     * hide it.
     */
    @BindView(R.id.action_pay)
    LinearLayout action_pay;
    @BindView(R.id.but_order_agree)
    Button but_order_agree;
    @BindView(R.id.but_order_refuse)
    Button but_order_refuse;
    /**
     * startHint and endHint hold the prompt text before and after the "{time}" placeholder. They
     * are used only when the prompt contains that placeholder.
     */
    @BindView(R.id.start_hint)
    TextView startHint;
    @BindView(R.id.end_hint)
    TextView endHint;
    @BindView(R.id.cancel_order_view)
    LinearLayout cancelOrderView;
    @BindView(R.id.state_speed)
    LinearLayout state_speed;
    @BindView(R.id.pay_info)
    LinearLayout pay_info;
    @BindView(R.id.timer_order)
    LinearLayout timerOrder;
    @BindView(R.id.complaint_icon_1)
    RoundedImagView complaintIcon1;
    @BindView(R.id.complaint_icon_2)
    RoundedImagView complaintIcon2;
    @BindView(R.id.complaint_icon_3)
    RoundedImagView complaintIcon3;
    /**
     * Complaint photos from the last load. showBigAction turns them into the path list for the
     * photo viewer. The list is reset to empty on each load before the reply's cover group
     * replaces it.
     */
    private List<OrderInfoResponse.DataBean.ComplaintBean.CoverGroupBean> imageList;
    /**
     * The text of this button decides what a tap does. showReminderAction compares the label
     * against fixed strings, so any code that relabels the button, such as the countdown, the
     * refund status or the reminder state, also changes its behaviour.
     */
    @BindView(R.id.reminder_btn)
    Button reminderBtnAction;
    @BindView(R.id.reminder_action)
    LinearLayout reminderAction;
    @BindView(R.id.complaint_action)
    Button complaintAction;
    //付款
    @BindView(R.id.step_2_v1)
    View step_2_v1;
    @BindView(R.id.step_2_v2)
    View step_2_v2;
    @BindView(R.id.step_2_iv)
    ImageView step_2_iv;
    @BindView(R.id.step_2_text)
    TextView step_2_text;
    //服务中
    @BindView(R.id.step_3_v1)
    View step_3_v1;
    @BindView(R.id.step_3_v2)
    View step_3_v2;
    @BindView(R.id.step_3_iv)
    ImageView step_3_iv;
    @BindView(R.id.step_3_text)
    TextView step_3_text;
    //待评价
    @BindView(R.id.step_4_v1)
    View step_4_v1;
    @BindView(R.id.step_4_v2)
    View step_4_v2;
    @BindView(R.id.step_4_iv)
    ImageView step_4_iv;
    @BindView(R.id.step_4_text)
    TextView step_4_text;
    //已完成
    @BindView(R.id.step_5_v1)
    View step_5_v1;
    @BindView(R.id.step_5_v2)
    View step_5_v2;
    @BindView(R.id.step_5_iv)
    ImageView step_5_iv;
    @BindView(R.id.step_5_text)
    TextView step_5_text;
    /**
     * Comment block. Status 4 shows it when the reply carries a comment and hides it when the
     * comment is null.
     */
    @BindView(R.id.evaluate_model)
    LinearLayout evaluate_model;
    /**
     * The complaint popup and the reply popup share this field. Each tap on either button builds a
     * new window and overwrites the reference.
     */
    private PopupWindow popupWindow;
    /**
     * Continuous location client created by initLocationClient. onDestroy stops it, so it must
     * exist by the time the screen is destroyed.
     */
    private LocationClient mLocationClient;
    @BindView(R.id.huifu_action)
    LinearLayout huiFuAction;
    @BindView(R.id.cancel_model)
    LinearLayout cancel_model;
    @BindView(R.id.reply_content)
    TextView replyContent;
    @BindView(R.id.huifu)
    Button huifu;
    @BindView(R.id.huifu_content)
    LinearLayout huifu_content;
    @BindView(R.id.isshow_lijian)
    LinearLayout isshow_lijian;
    /**
     * Raw coordinate strings from the last detail load. goAddress checks these strings, not the
     * parsed lat and lon, before offering navigation.
     */
    String latString, lngString;
    private double lat;
    private double lon;

    /**
     * Empty until onCreate fills it, from the "orderId" extra on a fresh start or from the saved
     * bundle after recreation.
     */
    private String orderId = "";
    private GeoCoder mSearch = null;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.order_info_layout;
    }

    /**
     * orderId must be set before getOrderDetail runs, because the request sends it as order_id.
     * setAction then makes this instance the target of ReceiverUpdateOrder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderDetailActivity = this;
        Intent intent = getIntent();
        // A recreated activity restores the id saved in onSaveInstanceState. A fresh one reads the
        // "orderId" extra, so a launch without that extra leaves orderId null.
        if (savedInstanceState == null) {
            orderId = intent.getStringExtra("orderId");
        } else {
            orderId = savedInstanceState.getString("orderId");
        }
        // Starts the shared location helper, which records the current address, position and city
        // in the start fields. Calling permission is requested here, at startup, so the call
        // dialog can dial later.
        initLatlong();
        getOrderDetail();
        getrxPermissions();
        setAction(this);
        initRefreshLayout();
    }

    /**
     * Pull-to-refresh only: loading more is disabled. A pull reaches onRefresh, which reloads the
     * whole detail. The refresh animation is ended by the detail request's onSuccess and onFinish.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Kept static so the broadcast receiver, which holds no activity reference, can reach a
     * screen. Each onCreate overwrites it with the newest instance.
     */
    private static void setAction(OrderDetailAction action1) {
        action = action1;
    }

    private static OrderDetailAction action;

    /**
     * The permission result goes to SimpleObserver and is not read here. callPhone checks the
     * grant again at the moment of dialing.
     */
    private void getrxPermissions() {
        RxPermissions mRxPermissions = new RxPermissions(this);
        mRxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new SimpleObserver());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back from the bundle.
        outState.putString("orderId", orderId);
    }

    @Override
    protected void initViews() {
        setStatusBarShow(false);
        setTitleMiddleText("订单详情");
        // This starts a second, periodic location source besides the one from initLatlong. Both
        // write startLatlng.
        initLocationClient();
    }

    /**
     * Opens the text popup used to reply. It is shown at the bottom of the decor view and can take
     * focus, so the EditText receives input. Send closes the popup, hides the keyboard and passes
     * the trimmed text to appeal with type "1". Blank text is dropped by appeal without any
     * request.
     */
    @OnClick(R.id.huifu)
    public void huifu(View view) {
        View layout = getLayoutInflater().inflate(R.layout.complaint_pop_up_dialog, null);
        ButterKnife.bind(layout, this);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager m = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        popupWindow.setFocusable(true);
        View view1 = getWindow().getDecorView();
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
        EditText complaint_content = layout.findViewById(R.id.complaint_content);
        layout.findViewById(R.id.send_action).setOnClickListener(v -> {
            popupWindow.dismiss();
            hideInput();
            String appeal_content = complaint_content.getText().toString().trim();
            appeal(appeal_content, "1");
        });
    }

    /**
     * Posts order_id and keeps the raw body as a string. Parsing is deferred to onSuccess so every
     * view update sits inside one try block. The loading hub goes up in onStart and comes down in
     * onFinish, which also ends the refresh whether the request succeeded or failed. onError does
     * nothing more.
     */
    private void getOrderDetail() {
        OkGo.<String>post(ConfigServerInterface.getIntances().ORDERDETAILS).tag(this)
                .params("order_id", orderId)
                .execute(new Callback<String>() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLodingHub("正在加载", OrderDetailActivity.this);
                    }

                    @Override
                    public String convertResponse(Response response) throws Throwable {
                        // The body is read once as text here. Gson parsing happens later, in
                        // onSuccess.
                        return response.body().string();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        OrderInfoResponse orderInfo = null;
                        // Any exception while parsing or filling views is printed, and the
                        // remaining updates in this method are skipped. Examples are a missing
                        // section, a null status field or a non-numeric amount. The skipped views
                        // keep what the previous load or the layout gave them.
                        try {
                            orderInfo = new Gson().fromJson(response.body(), OrderInfoResponse.class);

                            // The status type arrives as a numeric string. The switch below
                            // handles -1, 1, 2, 3, 4 and 5. Any other number leaves the
                            // status-dependent sections as they were.
                            int order_status = Integer.parseInt(orderInfo.getData().getStatus().getType());
                            String status1 = orderInfo.getData().getStatus().getRefund_status();
                            // The cut-fee row is shown only when the order carries a cut fee. The
                            // amount written into lijian below is the coupon fee, not the cut fee.
                            isshow_lijian.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getCutfee()) ? View.GONE : View.VISIBLE);
                            String coupon_fee = orderInfo.getData().getOrder().getCoupon_fee();
                            // The coupon is shown as a negative amount with two decimals. "12.5"
                            // becomes "-¥12.50", and an empty or null value becomes "-¥0.00".
                            if (TextUtils.isEmpty(coupon_fee)) lijian.setText("-¥0.00");
                            else
                                lijian.setText("-¥" + new DecimalFormat("0.00")
                                        .format(Double.valueOf(coupon_fee)));
                            times_count_.setText(orderInfo.getData().getStatus().getCate());
                            // The timeout is given in seconds. A running countdown is cancelled
                            // before a new one starts, so a reload that returns a timeout replaces
                            // the countdown instead of adding a second writer to times_count_. A
                            // zero or negative timeout starts nothing, and the category text set
                            // just above stays.
                            if (orderInfo.getData().getStatus().getTimeout() > 0) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                CountStart(orderInfo.getData().getStatus().getTimeout());
                            }

                            if (!StringUtils.isEmpty(orderInfo.getData().getStatus().getTitle())) {
                                tv_order_state.setText(orderInfo.getData().getStatus().getTitle());
                            }
                            complaint_time.setText(orderInfo.getData().getComplaint().getCreate_time());
                            OrderInfoResponse.DataBean.ComplaintBean complaintBean = orderInfo.getData().getComplaint();
                            // Complaint type and content are filled only when a complaint with a
                            // non-empty type exists. Otherwise these views keep their previous
                            // text.
                            if (complaintBean != null && !StringUtils.isEmpty(complaintBean.getType())) {
                                if (!StringUtils.isEmpty(complaintBean.getType())) {
                                    complaint_type.setText("投诉类型：" + complaintBean.getType());
                                }
                                if (!StringUtils.isEmpty(complaintBean.getContent())) {
                                    complaint_coontent.setText(complaintBean.getContent());
                                }
                                if (complaintBean.getCreate_time() != null) {
                                    complaint_coontent.setText(complaintBean.getContent());
                                }
                            }
                            order_count.setText("x" + orderInfo.getData().getOrder().getTotal_count());
                            // The pay-time row is hidden while the order has no pay time.
                            pay_time_ll.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getPay_time()) ? View.GONE : View.VISIBLE);
                            pay_time.setText(orderInfo.getData().getOrder().getPay_time());
                            tv_order_num.setText(orderInfo.getData().getOrder().getOrder_number());
                            create_time.setText(orderInfo.getData().getOrder().getCreate_time());
                            tv_smsj.setText(orderInfo.getData().getOrder().getGo_time());
                            tv_ydr.setText(orderInfo.getData().getOrder().getUser_name());
                            insurance.setText("-¥" + orderInfo.getData().getOrder().getInsurance());
                            // The taxi row is only made visible here, never hidden, so an empty,
                            // zero or negative amount leaves it in its layout state.
                            if (!StringUtils.isEmpty(orderInfo.getData().getOrder().getTaxi_money())
                                    && 0 < Double.parseDouble(orderInfo.getData().getOrder().getTaxi_money())) {
                                taxi_layout.setVisibility(View.VISIBLE);
                                tv_car_money.setText("¥" + orderInfo.getData().getOrder().getTaxi_money());
                            }

                            iv_phone.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getUser_phone()) ? View.GONE : View.VISIBLE);
                            remarks_ll.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getUser_remark()) ? View.GONE : View.VISIBLE);

                            tv_phone.setText(orderInfo.getData().getOrder().getUser_phone());
                            tv_smdz.setText(orderInfo.getData().getOrder().getUser_address());
                            tv_goods_name.setText(orderInfo.getData().getGoods().getName());
                            tv_goods_lv.setText(orderInfo.getData().getGoods().getPrice());
                            // When the complaint flag is "1" and appeal text exists, the
                            // merchant's appeal is shown after a coloured label. The HTML is
                            // parsed in legacy mode on Android N and later, and with the
                            // one-argument form on older versions.
                            if (orderInfo.getData().getComplaint().getComplaint().equals("1")) {
                                if (orderInfo.getData().getComplaint().getAppeal() != null) {
                                    String text = "<font color = '#1E81D2'>商户申诉：</font>" +
                                            orderInfo.getData().getComplaint().getAppeal();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        charSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                                    } else {
                                        charSequence = Html.fromHtml(text);
                                    }
                                    appeal_content.setVisibility(View.VISIBLE);
                                    appeal_content.setText(charSequence);
                                }
                            }
                            Glide.with(OrderDetailActivity.this).load(orderInfo.getData().getGoods().getCover()).
                                    error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(iv_order);
                            // The complaining user's avatar is cropped to a circle. If the URL is
                            // missing or fails, the default head image is shown.
                            Glide.with(OrderDetailActivity.this).load(orderInfo.getData().getComplaint().getUser_head())
                                    .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                                    .placeholder(R.mipmap.user_default_head).error(R.mipmap.user_default_head).into(user_icon);

                            // Starting from an empty list means showBigAction always has a list to
                            // iterate, even when the reply carries no cover group.
                            imageList = new ArrayList<>();
                            if (orderInfo.getData().getComplaint().getCover_group() != null) {
                                imageList = orderInfo.getData().getComplaint().getCover_group();
                            }
                            // The complaint button is hidden while the complaint flag is "1" and
                            // shown for any other value.
                            complaintAction.setVisibility(orderInfo.getData().getComplaint().getComplaint().equals("1") ? View.GONE : View.VISIBLE);
                            tv_remarks.setText("" + orderInfo.getData().getOrder().getUser_remark());
                            use_name.setText(orderInfo.getData().getComplaint().getUser_name() == null ? "" : orderInfo.getData().getComplaint().getUser_name());
                            if (orderInfo.getData().getComplaint().getCover_group() != null) {
                                // The cases fall through. A size of 3 loads and shows the third,
                                // second and first icons in turn; 2 shows the second and first; 1
                                // shows only the first. Any other size, including more than three,
                                // shows none. Icons shown by an earlier load stay visible.
                                switch (orderInfo.getData().getComplaint().getCover_group().size()) {
                                    case 3:
                                        Glide.with(OrderDetailActivity.this).load(orderInfo.getData().getComplaint().getCover_group().get(2).getImg_src()).
                                                error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(complaintIcon3);
                                        complaintIcon3.setVisibility(View.VISIBLE);
                                    case 2:
                                        Glide.with(OrderDetailActivity.this).load(orderInfo.getData().getComplaint().getCover_group().get(1).getImg_src()).
                                                error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(complaintIcon2);
                                        complaintIcon2.setVisibility(View.VISIBLE);
                                    case 1:
                                        Glide.with(OrderDetailActivity.this).load(orderInfo.getData().getComplaint().getCover_group().get(0).getImg_src()).
                                                error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(complaintIcon1);
                                        complaintIcon1.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Coordinates arrive as strings and may be empty, so both must be
                            // non-empty before parsing. A zero on either axis hides the navigation
                            // row, but endLatlng is still set. If either string is empty,
                            // endLatlng and endaddress keep their earlier values, which are null
                            // and "" on the first load.
                            latString = orderInfo.getData().getOrder().getLatitude();
                            lngString = orderInfo.getData().getOrder().getLongitude();
                            if ((!TextUtils.isEmpty(latString))// 位置可能为空值
                                    && (!StringUtils.isEmpty(lngString))) {
                                lat = Double.valueOf(orderInfo.getData().getOrder().getLatitude());
                                lon = Double.valueOf(orderInfo.getData().getOrder().getLongitude());
                                if (lon == 0 || lat == 0) {
                                    tv_dh.setVisibility(View.GONE);
                                }

                                endLatlng = new LatLng(lat, lon);
                                endaddress = orderInfo.getData().getOrder().getUser_address();
                            }
                            // Service fee, points deduction and total are shown exactly as the
                            // server sends them, unlike the coupon, which is reformatted above.
                            tv_fwf.setText("¥" + orderInfo.getData().getOrder().getServe_price());
                            integration.setText("-¥" + orderInfo.getData().getOrder().getScoreFee());            //  积分
                            tv_ddzj.setText("¥" + orderInfo.getData().getOrder().getLast_price());
                            // A prompt containing "{time}" is split around that placeholder, which
                            // is 6 characters long. "请在{time}内付款" gives startHint "请在" and endHint
                            // "内付款", and the timer row replaces state_hint. Without the
                            // placeholder, the whole prompt goes into state_hint. An empty prompt
                            // changes none of these views.
                            if (!StringUtils.isEmpty(orderInfo.getData().getStatus().getPrompt())) {
                                if (orderInfo.getData().getStatus().getPrompt().indexOf("{time}") != -1) {
                                    state_hint.setVisibility(View.GONE);
                                    startHint.setText(orderInfo.getData().getStatus().getPrompt().substring(0, orderInfo.getData().getStatus().getPrompt().indexOf("{time}")));
                                    endHint.setText(orderInfo.getData().getStatus().getPrompt().substring(orderInfo.getData().getStatus().getPrompt().indexOf("{time}") + 6));
                                    timerOrder.setVisibility(View.VISIBLE);
                                } else {
                                    state_hint.setText(orderInfo.getData().getStatus().getPrompt());
                                    state_hint.setVisibility(View.VISIBLE);
                                    timerOrder.setVisibility(View.GONE);
                                }

                            }
                            // Each case sets visibility only for the sections it names. A section
                            // that a case does not touch keeps whatever an earlier load or the
                            // layout gave it.
                            switch (order_status) {
                                case -1:
                                    times_count_.setVisibility(View.GONE);
                                    cancelOrderView.setVisibility(View.VISIBLE);
                                    safeguard_layout.setVisibility(View.GONE);
                                    action_pay.setVisibility(View.GONE);
                                    state_speed.setVisibility(View.GONE);
                                    pay_info.setVisibility(View.GONE);
                                    shifu_.setVisibility(View.GONE);
                                    reminderAction.setVisibility(View.GONE);
                                    complaint_model.setVisibility(View.GONE);
                                    // The cancel block is shown when the reason is non-empty and
                                    // hidden when it is empty. Any exception while filling the
                                    // cancel details hides the block instead of ending the whole
                                    // load.
                                    try {
                                        cancel_model.setVisibility((TextUtils.isEmpty(orderInfo.getData().getStatus().getReason())
                                                && (TextUtils.isEmpty(orderInfo.getData().getStatus().getReason()))) ? View.GONE : View.VISIBLE);
                                        cancel_type.setText(orderInfo.getData().getStatus().getReason());
                                        cancel_time.setText(orderInfo.getData().getStatus().getRefuse_time());
                                    } catch (Exception e) {
                                        cancel_model.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    action_pay.setVisibility(View.VISIBLE);
                                    safeguard_layout.setVisibility(View.GONE);
                                    reminderAction.setVisibility(View.GONE);
                                    complaint_model.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    action_pay.setVisibility(View.GONE);
                                    safeguard_layout.setVisibility(View.GONE);
                                    reminderAction.setVisibility(View.VISIBLE);
                                    complaint_model.setVisibility(View.GONE);
                                    // Reminder state follows the urge flag and the cooldown. Flag
                                    // "1" means a reminder was already sent, so the button is
                                    // disabled. Otherwise a positive urge_pay_endtime starts the
                                    // cooldown countdown, which ends by relabelling the button
                                    // "催单". With endtime 0, flag "0" gives an active "催单" button
                                    // and any other flag the disabled one. A negative endtime also
                                    // disables it.
                                    if (orderInfo.getData().getOrder().getUrge_pay_shop().equals("1")) {
                                        reminderBtnAction.setText("已催单");
                                        reminderBtnAction.setTextColor(Color.WHITE);
                                        reminderBtnAction.setBackgroundResource(R.drawable.order_info_remindered_btn_bg);
                                        reminderBtnAction.setEnabled(false);
                                    } else if (orderInfo.getData().getStatus().getUrge_pay_endtime() > 0) {
                                        if (timer2 != null) {
                                            timer2.cancel();
                                        }
                                        CountCuiStart(orderInfo.getData().getStatus().getUrge_pay_endtime());
                                    } else {
                                        if (orderInfo.getData().getStatus().getUrge_pay_endtime() == 0) {
                                            if (orderInfo.getData().getOrder().getUrge_pay_shop().equals("0")
                                            ) {
                                                reminderBtnAction.setText("催单");
                                                reminderBtnAction.setBackgroundResource(R.drawable.blue_btn_bg);
                                            } else {
                                                reminderBtnAction.setText("已催单");
                                                reminderBtnAction.setTextColor(Color.WHITE);
                                                reminderBtnAction.setBackgroundResource(R.drawable.order_info_remindered_btn_bg);
                                                reminderBtnAction.setEnabled(false);
                                            }
                                        } else {
                                            reminderBtnAction.setText("已催单");
                                            reminderBtnAction.setTextColor(Color.WHITE);
                                            reminderBtnAction.setBackgroundResource(R.drawable.order_info_remindered_btn_bg);
                                            reminderBtnAction.setEnabled(false);
                                        }
                                    }
                                    // Status 2 lights only the payment step of the progress bar.
                                    setPaymentStep();
                                    break;
                                //待评价
                                case 3:
                                    times_count_.setVisibility(View.VISIBLE);
                                    action_pay.setVisibility(View.GONE);
                                    reminderAction.setVisibility(View.VISIBLE);
                                    safeguard_layout.setVisibility(View.VISIBLE);
                                    insurance.setText("-¥" + orderInfo.getData().getOrder().getInsurance());
                                    complaint_model.setVisibility(View.GONE);
                                    times_count_.setText("待评价");
                                    // The progress bar reaches the service step while the category
                                    // is "待服务", and the evaluation step otherwise.
                                    if (orderInfo.getData().getStatus().getCate().equals("待服务")) {
                                        setServiceStep();
                                    } else {
                                        setEvaluateStep();
                                    }

                                    // The refund status string becomes the button label, and
                                    // showReminderAction maps the refund labels to the upload or
                                    // result screen. An empty status hides the button. The button
                                    // is not made visible again here, so once hidden it stays
                                    // hidden on this screen.
                                    reminderBtnAction.setText(status1);
                                    if (status1.equals("")) {
                                        reminderBtnAction.setVisibility(View.GONE);
                                    }
                                    shifu_.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getLast_price()) ? View.GONE : View.VISIBLE);
                                    break;
                                //已评价
                                case 4:
                                    times_count_.setVisibility(View.VISIBLE);
                                    times_count_.setText("已评价");
                                    action_pay.setVisibility(View.GONE);
                                    reminderAction.setVisibility(View.GONE);
                                    if (status1.equals("")) {
                                        reminderBtnAction.setVisibility(View.GONE);
                                    }
                                    complaint_model.setVisibility(View.GONE);
                                    safeguard_layout.setVisibility(View.VISIBLE);
                                    insurance.setText("-¥" + orderInfo.getData().getOrder().getInsurance());
                                    // The fifth entry of the step list labels the last step. A
                                    // list shorter than five throws, and the catch around this
                                    // callback skips everything after this line.
                                    String cat = orderInfo.getData().getStatus().getStep().get(4).getTitle();
                                    setcompletedStep(cat);
                                    evaluate_model.setVisibility(View.VISIBLE);
                                    shifu_.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getLast_price()) ? View.GONE : View.VISIBLE);
                                    OrderInfoResponse.DataBean.CommentBean comment = orderInfo.getData().getComment();
                                    if (comment != null) {
                                        if (!TextUtils.isEmpty(comment.getContent())) {
                                            content_comment.setText(comment.getContent());
                                        }
                                        if (!TextUtils.isEmpty(comment.getNickname())) {
                                            nike_name_user.setText(comment.getNickname());
                                        }
                                        if (!TextUtils.isEmpty(comment.getStar())) {
                                            // The star value arrives as a string. "4.5" becomes a
                                            // rating of 4.5, and non-numeric text throws into the
                                            // outer catch.
                                            rc_rating_bar.setRating(Float.valueOf(comment.getStar()));
                                        }
                                        if (!TextUtils.isEmpty(comment.getCreate_time())) {
                                            comment_create_time.setText(comment.getCreate_time());
                                        }
                                        Glide.with(OrderDetailActivity.this).load(comment.getUser_cover())
                                                .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                                                .placeholder(R.mipmap.user_default_head).error(R.mipmap.user_default_head).into(circleImageView);
                                        // Comment photos appear in a four-column grid. Tapping one
                                        // opens PhotoPicActivity at that position with the full
                                        // list, using the same extras as showBigAction.
                                        if (!comment.getImg().isEmpty()) {
                                            evaluateIma_recycler.setVisibility(View.VISIBLE);
                                            evaluateIma_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
                                            EvaluateImaAdapter evaluateImaAdapter = new EvaluateImaAdapter(R.layout.evaluate_img_item, comment.getImg());
                                            evaluateIma_recycler.setAdapter(evaluateImaAdapter);
                                            evaluateImaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                    Intent intent = new Intent(OrderDetailActivity.this, PhotoPicActivity.class);
                                                    intent.putExtra("index", position);
                                                    intent.putStringArrayListExtra("picPathList", comment.getImg());
                                                    mContext.startActivity(intent);
                                                }
                                            });

                                        } else {
                                            evaluateIma_recycler.setVisibility(View.GONE);
                                        }
                                        // When is_reply is 1, the merchant reply is shown after a
                                        // coloured label and the reply button is hidden. Otherwise
                                        // the reply button stays available, and huifu lets the
                                        // merchant write one.
                                        if (orderInfo.getData().getComment().getIs_reply() == 1) {
                                            huiFuAction.setVisibility(View.GONE);
                                            huifu_content.setVisibility(View.VISIBLE);
                                            String reply = "<font color = '#00C8C0'>商户回复：</font>" +
                                                    orderInfo.getData().getComment().getReply_comment();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                replycharSequence = Html.fromHtml(reply, Html.FROM_HTML_MODE_LEGACY);
                                            } else {
                                                replycharSequence = Html.fromHtml(reply);
                                            }
                                            replyContent.setText(replycharSequence);
                                        } else {
                                            huifu_content.setVisibility(View.GONE);
                                            huiFuAction.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // With no comment in the reply, the comment block and the
                                        // reply text are hidden.
                                        evaluate_model.setVisibility(View.GONE);
                                        huifu_content.setVisibility(View.GONE);
                                        replyContent.setVisibility(View.GONE);
                                    }
                                    break;
                                // Status 5 shows the complaint block and labels the final step
                                // "被投诉". Like status 3, it uses the refund status as the button
                                // label and hides the button when that status is empty.
                                case 5:
                                    complaint_model.setVisibility(View.VISIBLE);
                                    action_pay.setVisibility(View.GONE);
                                    safeguard_layout.setVisibility(View.VISIBLE);
                                    insurance.setText("-¥" + orderInfo.getData().getOrder().getInsurance());
                                    reminderAction.setVisibility(View.VISIBLE);
                                    reminderBtnAction.setText(status1);
                                    if (status1.equals("")) {
                                        reminderBtnAction.setVisibility(View.GONE);
                                    }
                                    times_count_.setText("被投诉");
                                    setcompletedStep("被投诉");
                                    shifu_.setVisibility(StringUtils.isEmpty(orderInfo.getData().getOrder().getLast_price()) ? View.GONE : View.VISIBLE);
                                    break;
                            }
                            mRefreshLayout.finishRefresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                    }

                    @Override
                    public void onFinish() {
                        cancelHub();
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }
                });
    }

    @OnClick(R.id.thisback)
    public void goBack(View view) {
        finish();
    }

    /**
     * Navigation needs both coordinate strings from the last successful load. The sheet's three
     * buttons arrive in onOtherButtonClick as indexes 0, 1 and 2, in the order of their titles.
     * Touching outside the sheet does not close it, so the user must choose a map or cancel.
     */
    @OnClick(R.id.tv_dh)
    public void goAddress(View view) {
        if (!StringUtils.isEmpty(latString) && !StringUtils.isEmpty(lngString)) {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("腾讯地图", "高德地图", "百度地图")
                    .setCancelableOnTouchOutside(false).setListener(this).show();
        } else {
            showCentreToast("地址信息有误");
        }
    }

    /**
     * The confirmation dialog shows the number currently in tv_phone. Its single extra button is
     * position 0. The call starts only if calling permission is granted at that moment; otherwise
     * the tap does nothing.
     */
    @OnClick(R.id.iv_phone)
    public void callPhone(View view) {
        new AlertView("提醒", tv_phone.getText().toString(), "取消", new String[]{"拨打"}, null,
                mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString().trim()));
                    if (ActivityCompat.checkSelfPermission(OrderDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
            }
        }).show();
    }

    /**
     * Accepts the order by posting op "1" with the stored uid and the order id. On success the
     * main countdown is stopped and the screen is replaced by a new instance for the same order,
     * which loads the new state from scratch. A server refusal shows its error text. A network
     * failure only drops the hub in onFinish.
     */
    private void agree() {
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().OPERATIONoRDER)
                .tag(this)
                .params("op", "1")
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("id", orderId)
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {
                        showLodingHub("正在处理");
                    }

                    @Override
                    public BaseResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        if (response == null) {
                            return;
                        }
                        if (response.body().isSucc()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            ToastUtils.showToast(getApplicationContext(), "接单成功!");
                            Intent intent = new Intent(OrderDetailActivity.this, OrderDetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {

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
     * Type "0" comes from the complaint popup and "1" from the reply popup. Blank text returns
     * before any request, so no hub appears. Once a reply arrives, either the success text or the
     * server error is shown, and the detail is reloaded.
     */
    private void appeal(String appealContent, String type) {
        if (StringUtils.isEmpty(appealContent)) {
            return;
        }
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().APPEAL)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("order_sn", orderId)
                .params("type", type)
                .params("appeal_content", appealContent)
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {
                        showLodingHub("正在申诉");
                    }

                    @Override
                    public BaseResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        // The detail reload below runs after a server refusal as well as after
                        // success.
                        ToastUtils.showToast(getApplicationContext(), response.body().isSucc() ? "提交成功"
                                : response.body().getError());
                        getOrderDetail();
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {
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

    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Start fields (startLatlng, startaddress, city) are filled by the location callbacks. End
     * fields (endLatlng, endaddress) are filled by the detail load and feed the navigation
     * intents. show_tag is the index of the complaint icon last tapped.
     */
    private LatLng startLatlng = null;
    private LatLng endLatlng = null;
    private String city = "";
    private String startaddress = "";
    private String endaddress = "";
    private String reminderString = "";
    private int show_tag = 0;

    private String getLatLngStr(LatLng latlong) {
        StringBuilder str = new StringBuilder();
        str.append(latlong.latitude);
        str.append(",");
        str.append(latlong.longitude);
        return str.toString();
    }

    /**
     * Collects the package name of every installed package from PackageManager and checks whether
     * the target is among them. The navigation methods call it with their app's package before
     * sending an intent.
     */
    public boolean isAvilible(String packageName) {
        final PackageManager packageManager = getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名
        return packageNames.contains(packageName);
    }

    /**
     * Callback from the app's shared location helper. A null location leaves the earlier start
     * values in place.
     */
    private void initLatlong() {
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    startaddress = bdLocation.getAddrStr();    //获取详细地址信息
                    startLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    city = bdLocation.getCity();
                }
            }
        });
    }

    private String handleAddress(String startaddress) {
        if (countStr(startaddress, "北京市") != 2 && countStr(startaddress, "天津市") != 2 && countStr(startaddress, "上海市") != 2 && countStr(startaddress, "重庆市") != 2) {
            return startaddress;
        }
        return startaddress.substring(3);
    }

    /**
     * Counts non-overlapping matches by cutting the string after each one. countStr("北京市北京市朝阳区",
     * "北京市") finds a match at 0, continues with "北京市朝阳区", finds a second, then none, and returns
     * 2.
     */
    public int countStr(String str, String key) {
        int count = 0;
        int index;
        while ((index = str.indexOf(key)) != -1) {
            str = str.substring(index + key.length());
            count++;
        }
        return count;
    }

    /**
     * With the options from initLocationClientOption, the client reports a fix about every 1000
     * ms. MyLocationListener keeps refreshing startLatlng until onDestroy stops the client.
     */
    private void initLocationClient() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(initLocationClientOption());
        MyLocationListener listener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    /**
     * Indexes follow the order of the button titles set in goAddress. Any other index is ignored.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                openTencent();
                break;
            case 1:
                startNaviGao();
                break;
            case 2:
                startNavi();
                break;
            default:
                break;
        }
    }

    /**
     * Each navigation method checks its app's package and then sends a route URI in that app's own
     * scheme. The destination is endaddress with endLatlng from the detail load, and the start is
     * left to the map app as the current position, so startLatlng is not used. If the app is
     * missing, a toast appears instead.
     */
    private void openTencent() {
        if (isAvilible("com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to="
                    + endaddress + "&tocoord=" + endLatlng.latitude + "," + endLatlng.longitude + "&policy=1&referer=myapp"));
            startActivity(intent);
        } else {
            ToastUtils.showToast(getApplicationContext(), "您尚未安装腾讯地图或地图版本过低！");
        }
    }

    public void startNavi() {
        if (isAvilible("com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + endaddress
                    + "|latlng:" + endLatlng.latitude + "," + endLatlng.longitude
                    + "&mode=driving&sy=0&index=0&target=1"));
            startActivity(intent);
        } else {
            ToastUtils.showToast(getApplicationContext(), "您尚未安装百度地图或地图版本过低！");
        }
    }

    /**
     * Besides the route data, this intent is pinned to the map app's package, so only that app can
     * handle it.
     */
    public void startNaviGao() {

        if (isAvilible("com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://route?sourceApplication="
                    + "2131689500" + "&sname=我的位置&dlat="
                    + endLatlng.latitude + "&dlon=" + endLatlng.longitude
                    + "&dname=" + endaddress + "&dev=0&m=0&t=0"));
            startActivity(intent);
        } else {
            ToastUtils.showToast(getApplicationContext(), "您尚未安装高德地图或地图版本过低！");
        }
    }

    public void startNaviGoogle() {
        if (isAvilible("com.google.android.apps.maps")) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + endLatlng.latitude + "," + endLatlng.longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            ToastUtils.showToast(getApplicationContext(), "您尚未安装谷歌地图或地图版本过低");
        }
    }

    /**
     * Called through the static hook by ReceiverUpdateOrder. Both countdowns are stopped first so
     * their ticks and endings cannot overwrite the reloaded data. onRefresh does not stop them.
     */
    @Override
    public void updateOrder() {
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        getOrderDetail();           // 刷新当前订单信息
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getOrderDetail();
    }

    @Override
    protected void onDestroy() {
        // The countdowns and the location client stop with the screen: a finished countdown would
        // reload a closed screen, and the client would keep reporting to it.
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * On any broadcast, reloads through the static hook, which points at whichever detail screen
     * ran onCreate most recently.
     */
    public static class ReceiverUpdateOrder extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            action.updateOrder();
        }
    }

    /**
     * The button label decides the action. "催单" disables the button at once, confirms to the user,
     * then posts the reminder. The two refund labels, which come from the refund status in cases 3
     * and 5, open the refund upload or result screen with the id under "orderID". Any other label,
     * such as the cooldown text, only shows the wait message. The local String named action hides
     * the static field inside this method.
     */
    @OnClick(R.id.reminder_btn)
    public void showReminderAction(View view) {
        String action =
                reminderBtnAction.getText().toString().trim();
        if ("催单".equals(action)) {
            reminderBtnAction.setText("已催单");
            reminderBtnAction.setTextColor(Color.WHITE);
            reminderBtnAction.setBackgroundResource(R.drawable.order_info_remindered_btn_bg);
            reminderBtnAction.setEnabled(false);
            ToastUtils.showToast(this, "您已成功催单，请耐心等待用户付款");
            reminder();

        } else if ("上传退款凭证".equals(action)) {
            Intent intent = new Intent(this, RefundApplyActivity.class);
            intent.putExtra("orderID", orderId);
            startActivity(intent);
        } else if ("查看退款凭证".equals(action)) {
            Intent intent = new Intent(this, RefundResultActivity.class);
            intent.putExtra("orderID", orderId);
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, "请于三分钟后方可催单");
        }
    }

    private AlertView mAlertView;

    /**
     * Asks for confirmation before accepting. Position 0 is "确定", which calls agree.
     */
    @OnClick(R.id.but_order_agree)
    public void ShowCancel(View view) {
        mAlertView = new AlertView("温馨提示", "是否确认接单?", "取消",
                new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    agree();
                }
            }
        });
        mAlertView.show();
    }

    /**
     * After confirmation, the refusal continues in RefuseOrderActivity with the id under
     * "orderId". That key is spelled differently from the "orderID" the refund screens receive.
     */
    @OnClick(R.id.but_order_refuse)
    public void cancelYuYue(View view) {
        mAlertView = new AlertView("提示", " 是否确认取消订单？", "取消",
                new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(OrderDetailActivity.this, RefuseOrderActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            }
        });
        mAlertView.show();
    }

    /**
     * Updates startLatlng on every non-null fix from the periodic client.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                startLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                DistanceUtil.getDistance(startLatlng, endLatlng);
            }
        }
    }

    /*
    初始化定位参数配置
     */
    private LocationClientOption initLocationClientOption() {

        LocationClientOption option = new LocationClientOption();

        //定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //打开卫星定位
        option.setOpenGps(true);

        //返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");

        //设置定位结果的时间间隔，单位ms
        option.setScanSpan(1000);

        //设置发起定位请求时，是否需要地址信息
        option.setIsNeedAddress(true);

        //设置是否获取 poi 信息（周边信息）
        option.setIsNeedLocationPoiList(true);

        return option;
    }

    /**
     * 开始计时
     */
    CountDownTimer timer;

    /**
     * timeDate is in seconds and becomes milliseconds for a countdown that ticks every second into
     * times_count_.
     */
    public void CountStart(long timeDate) {
        timer = new CountDownTimer(timeDate * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time splits into whole minutes and leftover seconds. Traced through
                // the branches: 754000 ms gives "12:34", 65000 gives "01:05", 45000 gives "00:45"
                // and 9000 gives "00:09".
                long minutes = millisUntilFinished / (1000 * 60);
                long seconds = millisUntilFinished % (1000 * 60) / 1000;

                if (minutes >= 10) {
                    if (seconds >= 10) {
                        times_count_.setText(minutes + ":" + seconds);
                    } else {
                        times_count_.setText(minutes + ":0" + seconds);
                    }

                } else if (1 <= minutes && minutes < 10) {
                    if (seconds >= 10) {
                        times_count_.setText("0" + minutes + ":" + seconds);
                    } else {
                        times_count_.setText("0" + minutes + ":0" + seconds);
                    }

                } else {
                    if (seconds >= 10) {
                        if (seconds >= 10) {
                            times_count_.setText("0" + minutes + ":" + seconds);
                        } else {
                            times_count_.setText("0" + minutes + ":0" + seconds);
                        }

                    } else if (seconds >= 10) {
                        times_count_.setText("00:" + seconds);
                    } else {
                        times_count_.setText("00:0" + seconds);
                    }
                }
            }

            // When the countdown runs out, the detail is reloaded so the server's new status
            // replaces the expired countdown.
            @Override
            public void onFinish() {
                getOrderDetail();
                cancel();
            }
        }.start();
    }

    CountDownTimer timer2;

    /**
     * 催单CountStart
     */

    public void CountCuiStart(long timeDate) {
        // The button keeps its blue background and stays enabled while counting down. A tap during
        // the countdown reaches the else branch of showReminderAction and only shows the wait
        // message.
        reminderBtnAction.setBackgroundResource(R.drawable.blue_btn_bg);
        timer2 = new CountDownTimer(timeDate * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Same split as CountStart, with a suffix. 125000 ms gives "02:05秒后可催单" and 9000
                // gives "00:09秒后可催单". At ten minutes or more with two-digit seconds, the text also
                // gets a leading "请与".
                long minutes = millisUntilFinished / (1000 * 60);
                long seconds = millisUntilFinished % (1000 * 60) / 1000;
                if (minutes >= 10) {
                    if (seconds >= 10) {
                        reminderBtnAction.setText("请与" + minutes + ":" + seconds + "秒后可催单");
                    } else {
                        reminderBtnAction.setText(minutes + ":0" + seconds + "秒后可催单");
                    }

                } else if (1 <= minutes && minutes < 10) {
                    if (seconds >= 10) {
                        reminderBtnAction.setText("0" + minutes + ":" + seconds + "秒后可催单");
                    } else {
                        reminderBtnAction.setText("0" + minutes + ":0" + seconds + "秒后可催单");
                    }

                } else {
                    if (seconds >= 10) {
                        if (seconds >= 10) {
                            reminderBtnAction.setText("0" + minutes + ":" + seconds + "秒后可催单");
                        } else {
                            reminderBtnAction.setText("0" + minutes + ":0" + seconds + "秒后可催单");
                        }

                    } else if (seconds >= 10) {
                        reminderBtnAction.setText("00:" + seconds + "秒后可催单");
                    } else {
                        reminderBtnAction.setText("00:0" + seconds + "秒后可催单");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Relabelling to "催单" lets the next tap send a reminder through
                // showReminderAction.
                reminderBtnAction.setText("催单");
                cancel();
            }
        }.start();
    }

    /**
     * Each step method first applies the previous one, so setcompletedStep(cat) whitens steps 2
     * through 5 and labels step 5 with cat. Nothing here resets a step, so steps lit by an earlier
     * load stay lit after a reload.
     */
    public void setPaymentStep() {
        step_2_iv.setImageResource(R.mipmap.choose_step);
        step_2_text.setTextColor(Color.WHITE);
        step_2_v1.setBackgroundColor(Color.WHITE);
        step_2_v2.setBackgroundColor(Color.WHITE);
    }

    public void setServiceStep() {
        setPaymentStep();
        step_3_iv.setImageResource(R.mipmap.choose_step);
        step_3_text.setTextColor(Color.WHITE);
        step_3_v1.setBackgroundColor(Color.WHITE);
        step_3_v2.setBackgroundColor(Color.WHITE);

    }

    public void setEvaluateStep() {
        setServiceStep();
        step_4_iv.setImageResource(R.mipmap.choose_step);
        step_4_text.setTextColor(Color.WHITE);
        step_4_v1.setBackgroundColor(Color.WHITE);
        step_4_v2.setBackgroundColor(Color.WHITE);

    }


    public void setcompletedStep(String cat) {
        setEvaluateStep();
        step_5_iv.setImageResource(R.mipmap.choose_step);
        step_5_text.setTextColor(Color.WHITE);
        step_5_v1.setBackgroundColor(Color.WHITE);
        step_5_v2.setBackgroundColor(Color.WHITE);
        step_5_text.setText(cat);
    }

    /**
     * Posts order_id. Only a server refusal is reported, as a toast. The button was switched to
     * the disabled "已催单" state before this call and is not restored after a refusal or a network
     * error.
     */
    public void reminder() {
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().SUGGESTION_PAY)
                .tag(this)
                .params("order_id", orderId)
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public BaseResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

                        if (!response.body().isSucc()) {
                            ToastUtils.showToast(OrderDetailActivity.this, response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {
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
     * Uses the same popup layout as huifu but submits with type "0". The button that opens it is
     * shown only while the complaint flag is not "1".
     */
    @OnClick(R.id.complaint_action)
    public void complaintAction(View view) {
        View layout = getLayoutInflater().inflate(R.layout.complaint_pop_up_dialog, null);
        ButterKnife.bind(layout, this);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager m = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        popupWindow.setFocusable(true);
        View view1 = getWindow().getDecorView();
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
        EditText complaint_content = layout.findViewById(R.id.complaint_content);
        layout.findViewById(R.id.send_action).setOnClickListener(v -> {
            popupWindow.dismiss();
            hideInput();
            String appeal_content = complaint_content.getText().toString().trim();
            appeal(appeal_content, "0");
        });
    }

    /**
     * peekDecorView returns null when the window has no decor view yet, and in that case nothing
     * is hidden.
     */
    public void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.complaint_icon_1)
    public void showBigAction1(View view) {
        // Icon 1 opens the viewer at index 0, icon 2 at index 1 and icon 3 at index 2. These match
        // the positions of the loaded cover group.
        show_tag = 0;
        showBigAction();
    }

    @OnClick(R.id.complaint_icon_2)
    public void showBigAction2(View view) {
        show_tag = 1;
        showBigAction();
    }

    @OnClick(R.id.complaint_icon_3)
    public void showBigAction3(View view) {
        show_tag = 2;
        showBigAction();
    }

    /**
     * Rebuilds the URL list from imageList on each tap, so the viewer always reflects the last
     * load. show_tag selects the starting photo.
     */
    private void showBigAction() {
        List<String> BigPointList = new ArrayList<>();
        for (OrderInfoResponse.DataBean.ComplaintBean.CoverGroupBean bean : imageList) {
            BigPointList.add(bean.getImg_src());
        }
        startActivity(new Intent(this, PhotoPicActivity.class)
                .putExtra("picPathList", (ArrayList<String>) BigPointList)
                .putExtra("index", show_tag));
    }
}
