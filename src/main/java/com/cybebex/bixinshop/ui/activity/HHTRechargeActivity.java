/*
 * Loads the household recharge tiers for the stored uid and shows them as a single-choice grid. On
 * the button press it requests a recharge order for the chosen tier and then opens HHTPayActivity.
 * initViews creates the adapter over householdBeanList and then calls getInfo, whose success fills
 * that same list, the fee text, the description and the button label. The grid's click listener
 * and check() both write householdBean, and getOrder reads it together with price. An order can
 * therefore only be made after getInfo has loaded the tiers.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.FastAdmissionResponse;
import com.cybebex.bixinshop.response.RechargeResponse;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class HHTRechargeActivity extends BaseActivity {

    @BindView(R.id.tv_recharge)
    TextView tv_recharge;
    @BindView(R.id.gv_lv)
    GridView gv_lv;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.but_recharge)
    Button but_recharge;
    /**
     * Shared by reference with RechargeLvAdapter, so tiers appended in getInfo and status changes
     * made in the grid are exactly what check() scans.
     */
    private List<RechargeResponse.HouseholdBean> householdBeanList=new ArrayList<>();
    private RechargeLvAdapter rechargeLvAdapter;
    /**
     * Starts as an empty bean created in initViews. It is replaced by the tier the user switches
     * on, or by check() with the selected tier, and its fields become the order parameters.
     */
    private RechargeResponse.HouseholdBean householdBean;
    /**
     * Empty until getInfo succeeds; it then holds recharge_money, which is sent as the order's fee
     * and passed to HHTPayActivity as price.
     */
    private  String price="";

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_hht_recharge;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("户户通");
        // The activity itself is the listener; onClick below routes the button by its id.
        but_recharge.setOnClickListener(this);
        rechargeLvAdapter = new RechargeLvAdapter(this, householdBeanList);
        gv_lv.setAdapter(rechargeLvAdapter);
        // Set before getInfo so householdBean is not null while the tiers are still loading.
        householdBean=new RechargeResponse.HouseholdBean();
        getInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_recharge:
                // The toast appears whenever no tier has status "1", including before the tiers
                // arrive.
                if(check()){
                    getOrder();
                }else{
                    ToastUtils.showToast(UIUtils.getContext(),"请选择充值档位");
                }
                break;
        }
    }
    /**
     * Returns true as soon as one tier has status "1", and makes it householdBean (also a tier the
     * server sent already selected). An empty list returns false, so before the tiers load the
     * button only shows the toast.
     */
    private boolean check(){
        for(int i=0;i<householdBeanList.size();i++){
            if (householdBeanList.get(i).getStatus().equals("1")) {//选中
           householdBean=householdBeanList.get(i);
           return true;
            }
        }
        return false;
    }

    private void getInfo() {
        // The request is tagged with the activity so OkGo can cancel it by tag; uid falls back to
        // an empty string when none is stored.
        PostRequest<RechargeResponse> request = OkGo.<RechargeResponse>post(ConfigServerInterface.getIntances().GETRECHARGE)
                .tag(this)
                .params("uid",PreferenceHelper.getString("uid",""));
        request.execute(new Callback<RechargeResponse>() {
            @Override
            public void onStart(Request<RechargeResponse, ? extends Request> request) {
                showLodingHub("请稍后");
            }

            @Override
            public RechargeResponse convertResponse(Response response) throws Throwable {

                // The body is read once as a string and parsed with Gson into RechargeResponse;
                // isSucc then picks the branch in onSuccess.
                String str = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(str, RechargeResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<RechargeResponse> response) {
                if (response.body().isSucc()) {
                    // Example: recharge_money "100" makes the button read "100元充值" and later sends
                    // fee=100 with the order.
                    price=response.body().getRecharge_money();
                    tv_recharge.setText(response.body().getFee());
                    List<RechargeResponse.HouseholdBean> householdList = response.body().getHousehold();
                    // Appends to the shared list rather than replacing it; getInfo is called only
                    // from initViews, so the tiers are added once per screen.
                    householdBeanList.addAll(householdList);
                    rechargeLvAdapter.notifyDataSetChanged();
                    tv_content.setText(response.body().getMaintain_info());
                    but_recharge.setText(response.body().getRecharge_money()+"元充值");

                } else {
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<RechargeResponse> response) {

            }


            @Override
            public void onError(com.lzy.okgo.model.Response<RechargeResponse> response) {
                cancelHub();
            }

            @Override
            public void onFinish() {
                // Closes the loading hub on both success and error; the else branch in onSuccess
                // closes it early, before the error toast.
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
     * check() ensures a tier has status "1" before this runs. The tier fields come from
     * householdBean, the selected tier check() found.
     */
    private void getOrder() {
        PostRequest<FastAdmissionResponse> request = OkGo.<FastAdmissionResponse>post(ConfigServerInterface.getIntances().GETRECHARGEORDER)
                .tag(this)
                .params("uid",PreferenceHelper.getString("uid",""))
                .params("fee",price)
                .params("title",householdBean.getTitle())
                .params("day_fee",householdBean.getFee())
                .params("commission",householdBean.getCommission())
                .params("company",householdBean.getCompany());
        request.execute(new Callback<FastAdmissionResponse>() {
            @Override
            public void onStart(Request<FastAdmissionResponse, ? extends Request> request) {
                showLodingHub("请稍后");
            }

            @Override
            public FastAdmissionResponse convertResponse(Response response) throws Throwable {

                String str = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(str, FastAdmissionResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<FastAdmissionResponse> response) {
                if (response.body().isSucc()) {

                    // The payment screen gets the order number from this response and the same
                    // price; this screen is not finished and stays open.
                    Intent intent=new Intent(HHTRechargeActivity.this,HHTPayActivity.class);
                    intent.putExtra("price",price);
                    intent.putExtra("order",response.body().getOrder_number());
                    startActivity(intent);

                } else {
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<FastAdmissionResponse> response) {

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<FastAdmissionResponse> response) {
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

    class RechargeLvAdapter extends BaseAdapter {
        /**
         * Replaced in the constructor by the activity's list, so this initial empty list is never
         * the one displayed.
         */
        private List<RechargeResponse.HouseholdBean> listitem = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context context;

        public RechargeLvAdapter(Context context, List<RechargeResponse.HouseholdBean> list) {
            super();
            this.context = context;
            this.listitem = list;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return listitem.size();
        }

        @Override
        public Object getItem(int i) {
            return listitem.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as item ids.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recharge_lv, null);
                holder = new ViewHolder();
                holder.cb_lv = (CheckBox) convertView.findViewById(R.id.cb_lv);
                holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

                // Status "0" unchecks the box and "1" checks it; each click redraws the grid, so
                // the boxes follow the beans' status.
                if (listitem.get(position).getStatus().equals("0")) {//未选中
                    holder.cb_lv.setChecked(false);
                }else if(listitem.get(position).getStatus().equals("1")){//选中
                    holder.cb_lv.setChecked(true);
                }
            // A fresh listener is attached on every bind, because a recycled row may now stand for
            // a different position.
            holder.cb_lv.setOnClickListener(new listener(position));
            holder.tv_lv.setText(listitem.get(position).getTitle());
            return convertView;
        }

        class ViewHolder {
            CheckBox cb_lv;
            TextView tv_lv;
        }


        /**
         * Keeps a single selection: the clicked tier turns "1" if it was "0" and becomes
         * householdBean, and every other tier turns "0". Example: statuses 1,0,0 and a click on
         * position 2 give 0,0,1. Clicking the tier that is already selected leaves it at "1", and
         * the redraw checks its box again.
         */
        class listener implements View.OnClickListener {
            int mPosition;

            public listener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View view) {
                for (int i = 0; i < listitem.size(); i++) {
                    if (i == mPosition) {
                        if (listitem.get(i).getStatus().equals("0")) {
                            listitem.get(i).setStatus("1");
                            householdBean=listitem.get(i);
                        }

                    } else {
                        listitem.get(i).setStatus("0");
                    }
                }
                //更新数据
                RechargeLvAdapter.this.notifyDataSetChanged();
            }
        }

    }
}
