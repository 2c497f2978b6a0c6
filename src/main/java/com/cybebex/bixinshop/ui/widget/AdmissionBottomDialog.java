/*
 * A bottom-anchored, full-width dialog that loads service categories from the server and lets the
 * user pick them. onCreate builds the view, then posts uid and type to the GETSERVICECLASS
 * endpoint with OkGo. On success the returned list fills a grid through ServiceClassAdapter. The
 * action string sets the mode: "0" allows up to three checked items, any other value allows
 * exactly one. Confirm joins the checked titles with "/" and their ids with "," and passes both to
 * the listener set through setOnClicklistener.
 */
package com.cybebex.bixinshop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.ServiceClassResponse;
import com.cybebex.bixinshop.ui.adapter.ServiceClassAdapter;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class AdmissionBottomDialog extends Dialog {

    /**
     * Count of checked items in multi-select mode, recounted after every tap so it always matches
     * the flags in itemList.
     */
    private int selectnum = 0;
    private Context context;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.mygv_class)
    MyGridView mygv_class;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;

    private ServiceClassAdapter serviceClassAdapter;
    /**
     * type is sent to the server as s_type; action picks the selection mode and must not be null,
     * since equals is called on it.
     */
    private String type, action;
    private OnClickListenerInterface onClickListenerInterface;

    /**
     * Shared by the grid adapter, the click handler and confirm; cleared and refilled on each
     * successful load.
     */
    private List<ServiceClassResponse.ServiceBean> itemList = new ArrayList<>();
    /**
     * Reused on every confirm tap and emptied first, one for titles and one for ids.
     */
    private StringBuffer stringBuffer01 = new StringBuffer();
    private StringBuffer stringBuffer02 = new StringBuffer();

    public AdmissionBottomDialog(Context context, String type, String action) {
        super(context, R.style.LocatonDialogStyle);
        this.context = context;
        this.type = type;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which init calls, or the window feature is not applied.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        getServiceClass();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_admission_bottom, null);
        ButterKnife.bind(this, view);

        if (action.equals("0")) {
            tv_title.setText("请选择服务项目(最多可选3项)");
        } else {
            tv_title.setText("请选择服务项目");
        }

        mygv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (action.equals("0")) {
                    // At the cap of three, only a tap on an already checked item gets through, and
                    // that tap unchecks it.
                    if (selectnum == 3) {
                        if (!itemList.get(position).is_ck()) {
                            return;
                        }
                    }
                    itemList.get(position).setIs_ck(!itemList.get(position).is_ck());
                    selectnum = 0;
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).is_ck()) {
                            selectnum++;
                        }
                    }
                } else {
                    // Single mode: tapping an unchecked item checks it and clears all others;
                    // tapping the checked item keeps it checked, so once one is picked, one always
                    // stays picked.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (i == position) {
                            if (!itemList.get(i).is_ck()) {
                                itemList.get(i).setIs_ck(true);
                            }
                        } else {
                            itemList.get(i).setIs_ck(false);
                        }
                    }
                }
                // The grid has items only after the load has set serviceClassAdapter, so it is
                // never null when a tap arrives.
                serviceClassAdapter.notifyDataSetChanged();
            }
        });

        tv_cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_confirm.setOnClickListener(new AdmissionBottomDialog.OnClickListener());

        setContentView(view);

        initLayoutParams();
    }

    /**
     * Places the window at the bottom of the screen, as wide as the screen and only as tall as its
     * content.
     */
    private void initLayoutParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    private void getServiceClass() {
        String url = ConfigServerInterface.getIntances().GETSERVICECLASS;
        // tag(this) labels the request with the dialog so it can be cancelled by tag; uid comes
        // from preferences and is empty if none is stored.
        OkGo.<ServiceClassResponse>post(url)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("s_type", type)
                .execute(new Callback<ServiceClassResponse>() {
                    @Override
                    public void onStart(Request<ServiceClassResponse, ? extends Request> request) {
                        // The spinner replaces the scroll view until a successful reply swaps them
                        // back.
                        rl_progress.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                    }

                    @Override
                    public ServiceClassResponse convertResponse(Response response) throws Throwable {
                        // The raw body is parsed with Gson on OkGo's worker thread; onSuccess then
                        // receives the parsed object.
                        String json = response.body().string();
                        return new Gson().fromJson(json, ServiceClassResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ServiceClassResponse> response) {
                        // On a failed reply only the server's error text is toasted; the list and
                        // the progress state are left as they are.
                        if (response.body().isSucc()) {
                            rl_progress.setVisibility(View.GONE);
                            sv.setVisibility(View.VISIBLE);
                            itemList.clear();
                            itemList.addAll(response.body().getService());
                            // A new adapter is made for each successful load, bound to the same
                            // itemList that the click handlers read.
                            serviceClassAdapter = new ServiceClassAdapter(context, itemList);
                            mygv_class.setAdapter(serviceClassAdapter);
                        } else {
                            ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<ServiceClassResponse> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ServiceClassResponse> response) {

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
                });
    }

    public void setOnClicklistener(OnClickListenerInterface onClickListenerInterface) {
        this.onClickListenerInterface = onClickListenerInterface;
    }

    /**
     * Confirm handler: it reports the selection but does not dismiss the dialog; that is left to
     * the caller.
     */
    private class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            stringBuffer01.setLength(0);
            stringBuffer02.setLength(0);
            // With checked items titled A (id 3) and B (id 7), the buffers become "A/B/" and
            // "3,7,", then "A/B" and "3,7" once trimmed.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).is_ck()) {
                    stringBuffer01.append(itemList.get(i).getTitle() + "/");
                    stringBuffer02.append(itemList.get(i).getId() + ",");
                }
            }
            // 去掉末尾的分隔符
            if (stringBuffer01.length() > 0) {
                stringBuffer01.deleteCharAt(stringBuffer01.length() - 1);
                stringBuffer02.deleteCharAt(stringBuffer02.length() - 1);
            }
            // With nothing checked both strings are empty; the listener must be set before confirm
            // is tapped, since it is called without a check.
            onClickListenerInterface.setClass(stringBuffer01.toString(), stringBuffer02.toString());
        }
    }

    /**
     * 返回选中项的接口
     */
    public interface OnClickListenerInterface {
        void setClass(String title, String id);
    }

}
