/*
 * Renders each withdrawal account as a row with bank, processed holder name and a masked number,
 * and registers edit and delete taps as child clicks for the adapter's item-child click listener.
 * The real name stored in preferences is read once in the constructor, so a later change is not
 * seen by this adapter; it decides for each row whether the edit button is shown.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.AccountResponse;
import com.cybebex.bixinshop.utils.NameUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import java.util.List;

public class AccountListAdapter extends BaseQuickAdapter<AccountResponse.AccountsBean,BaseViewHolder> {
    private Context context;
    private String realname;

    public AccountListAdapter(Context context, int layoutResId, List<AccountResponse.AccountsBean> data) {
        super(layoutResId, data);
        this.context=context;
        realname= PreferenceHelper.getString("userrealname","");
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountResponse.AccountsBean item) {
        helper.setText(R.id.tv_bank,item.getAccount_bank())
        .setText(R.id.tv_account_name, NameUtils.handle(item.getAccounts_uname()));
        if (item.getMake_accounts().equals("")){
            helper.setText(R.id.tv_account_num,"**** **** **** ****");
        }else {
            // Keeps only the last four characters, e.g. "6222021234567890" becomes "**** ****
            // ****7890" with no space before the digits; an empty or shorter value gets the full
            // mask.
            if (item.getMake_accounts().length()>=4){
                helper.setText(R.id.tv_account_num,"**** **** ****"+item.getMake_accounts().substring(item.getMake_accounts().length()-4,item.getMake_accounts().length()));
            }else {
                helper.setText(R.id.tv_account_num,"**** **** **** ****");
            }
        }

        helper.addOnClickListener(R.id.but_account_edit);
        // setGone receives true only when the holder name exactly matches the stored real name.
        if (realname.equals(item.getAccounts_uname())){
            helper.setGone(R.id.but_account_edit,true);
        }else {
            helper.setGone(R.id.but_account_edit,false);
        }

        helper.addOnClickListener(R.id.but_account_del);
    }
}
