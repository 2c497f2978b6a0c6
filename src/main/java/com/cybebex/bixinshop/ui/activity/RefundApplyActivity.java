/*
 * Collects one photo and an optional note and posts them as a refund voucher for the order named
 * by the "orderID" extra. Clicks on the photo and on the submit button both arrive in onClick. The
 * gallery callback stores photoPath and previews it, and submit is reached only once photoPath is
 * set. On a successful reply, an explicit broadcast to OrderDetailActivity.ReceiverUpdateOrder
 * lets that screen reload before this one closes; RefundResultActivity reads the same endpoint
 * with op "1".
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.OkHttpUtils;
import com.cybebex.bixinshop.utils.ImageUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 上传退款凭证: the shop uploads the voucher of the refund its customer asked for (extra "orderID"),
 * a photo with a note; the order's detail screen is then refreshed.
 */
public class RefundApplyActivity extends BaseActivity {

    /**
     * Passed to GalleryFinal, which hands it back to the callbacks as their request code.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;
    private String orderId;
    /**
     * Null until a photo is picked; the submit check relies on that.
     */
    private String photoPath;
    private ImageView ivVoucher;
    private EditText etNote;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_refund_apply;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("上传退款凭证");
        orderId = getIntent().getStringExtra("orderID");
        ivVoucher = findViewById(R.id.iv_refund_voucher);
        etNote = findViewById(R.id.et_refund_note);
        // this can serve as the listener because BaseActivity is a View.OnClickListener; the two
        // ids are told apart in onClick.
        ivVoucher.setOnClickListener(this);
        findViewById(R.id.but_refund_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_refund_voucher) {
            // openGallerySingle with setMutiSelectMaxSize(1) limits the pick to one photo, and
            // only the first result is read.
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY,
                    new FunctionConfig.Builder().setMutiSelectMaxSize(1).build(), new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            photoPath = resultList.get(0).getPhotoPath();
                            Glide.with(RefundApplyActivity.this).load("file://" + photoPath)
                                    .placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivVoucher);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            ToastUtils.showToast(getApplicationContext(), errorMsg);
                        }
                    });
        } else if (v.getId() == R.id.but_refund_submit) {
            if (photoPath == null) {
                ToastUtils.showToast(getApplicationContext(), "请选择退款凭证");
                return;
            }
            submit();
        }
    }

    private void submit() {
        HttpParams params = new HttpParams();
        params.put("op", "2");
        params.put("uid", PreferenceHelper.getString("uid", ""));
        params.put("order_id", orderId);
        // The image is sent as data URI text; RefundResultActivity drops everything up to the
        // first comma before decoding it.
        params.put("img", "data:image/jpeg;base64," + ImageUtils.bitmapToString(photoPath));
        // The note is trimmed, so a note of only spaces is sent as empty.
        params.put("content", etNote.getText().toString().trim());
        OkHttpUtils.postRequest(true, this, ConfigServerInterface.getIntances().BASE_COM_URL + "api/REFUNDVOUCHER",
                params, new JsonCallBack() {
                    @Override
                    public void success(String json) {
                        BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                        if (response.isSucc()) {
                            ToastUtils.showToast(getApplicationContext(), "提交成功");
                            // The broadcast is explicit, by class, so it reaches only that
                            // receiver.
                            sendBroadcast(new Intent(RefundApplyActivity.this, OrderDetailActivity.ReceiverUpdateOrder.class));
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.getError());
                        }
                    }

                    @Override
                    public void error() {
                        ToastUtils.showToast(getApplicationContext(), "网络异常，请稍后重试");
                    }
                });
    }
}
