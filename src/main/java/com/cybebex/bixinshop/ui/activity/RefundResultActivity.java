/*
 * Fetches and shows the refund voucher of one order: the note, the time and the image. The request
 * posts op "1" with the order id, and the reply carries the image as base64 text, which is decoded
 * into a bitmap here instead of being loaded from a URL.
 */
package com.cybebex.bixinshop.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.OkHttpUtils;
import com.cybebex.bixinshop.response.RefundVoucherResponse;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

/** 查看退款凭证: the refund voucher the shop uploaded for the order (extra "orderID"). */
public class RefundResultActivity extends BaseActivity {

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_refund_result;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("退款凭证");
        HttpParams params = new HttpParams();
        params.put("op", "1");
        params.put("order_id", getIntent().getStringExtra("orderID"));
        OkHttpUtils.postRequest(true, this, ConfigServerInterface.getIntances().BASE_COM_URL + "api/REFUNDVOUCHER",
                params, new JsonCallBack() {
                    @Override
                    public void success(String json) {
                        RefundVoucherResponse response = new Gson().fromJson(json, RefundVoucherResponse.class);
                        // A failed reply only shows the server's error and leaves the views empty.
                        if (!response.isSucc()) {
                            ToastUtils.showToast(getApplicationContext(), response.getError());
                            return;
                        }
                        ((TextView) findViewById(R.id.tv_refund_note)).setText(response.getData().getContent());
                        ((TextView) findViewById(R.id.tv_refund_time)).setText(response.getData().getCreate_time());
                        String img = response.getData().getImg();
                        // Only the part after the first comma is decoded:
                        // "data:image/jpeg;base64,XYZ" gives "XYZ"; with no comma, indexOf returns
                        // -1, so substring(0) keeps the whole text.
                        byte[] bytes = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT);
                        // decodeByteArray returns null when the bytes are not an image, which
                        // leaves the ImageView empty.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ((ImageView) findViewById(R.id.iv_refund_voucher)).setImageBitmap(bitmap);
                    }

                    @Override
                    public void error() {
                        ToastUtils.showToast(getApplicationContext(), "网络异常，请稍后重试");
                    }
                });
    }
}
