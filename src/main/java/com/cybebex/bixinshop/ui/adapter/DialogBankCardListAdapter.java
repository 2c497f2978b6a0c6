/*
 * Feeds a dialog's bank-card list through the classic BaseAdapter interface. Each row shows an
 * icon chosen from the account's bank type, the bank name with the last four account characters,
 * and a chosen or unchosen check mark taken from the account's check flag. setList swaps in the
 * caller's list and getList hands back that same list, so flags the caller changes on those
 * objects appear on the next getView.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.AccountResponse;

import java.util.ArrayList;
import java.util.List;

public class DialogBankCardListAdapter  extends BaseAdapter {
    private LayoutInflater context;
    private List<AccountResponse.AccountsBean> list=new ArrayList<>();

    public DialogBankCardListAdapter(LayoutInflater context) {
        this.context = context;
    }

    public List<AccountResponse.AccountsBean> getList() {
        return list;
    }

    public void setList(List<AccountResponse.AccountsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is overwritten, so
        // each getView builds and returns a fresh row.
        view=context.inflate(R.layout.bank_item_layout,null);
        Holder holder=new Holder();
        holder.bankIcon= (ImageView) view.findViewById(R.id.bank_small_icon);
        holder.bankName= (TextView) view.findViewById(R.id.bank_name);
        holder.checkAction= (ImageView) view.findViewById(R.id.check_action);

        // A tab separates the bank name from the last four characters in parentheses; e.g. an
        // account ending "7890" reads as the bank name, a tab, then "(7890)".
        holder.bankName.setText(list.get(i).getAccount_bank()+"\t("+list.get(i).getMake_accounts().substring(list.get(i).getMake_accounts().length()-4)+")");

        // Six bank type codes have their own icons; any other value, compared by exact string
        // equality, gets the generic bank icon.
        if (list.get(i).getBank_type().equals("ICBC")){
            holder.bankIcon.setImageResource(R.mipmap.china_bank_icon);
        }else if (list.get(i).getBank_type().equals("ABC")){
            holder.bankIcon.setImageResource(R.mipmap.abc_icon);
        }else if (list.get(i).getBank_type().equals("CCB")){
            holder.bankIcon.setImageResource(R.mipmap.ccb_icon);
        }else if (list.get(i).getBank_type().equals("BOC")){
            holder.bankIcon.setImageResource(R.mipmap.bank_of_china);
        }else if (list.get(i).getBank_type().equals("BCM")){
            holder.bankIcon.setImageResource(R.mipmap.bcm_icon);
        }else if (list.get(i).getBank_type().equals("PSBC")){
            holder.bankIcon.setImageResource(R.mipmap.psbs_icon);
        }else {
            holder.bankIcon.setImageResource(R.mipmap.orther_bank_icon);
        }

        holder.checkAction.setVisibility(View.VISIBLE);
        if (list.get(i).isCheck()){
            holder.checkAction.setImageResource(R.mipmap.withdraw_choose_icon);
        }else {
            holder.checkAction.setImageResource(R.mipmap.withdraw_unchoose_icon);
        }

        return  view;


    }


    static class Holder{
        ImageView bankIcon;
        TextView bankName;

        ImageView checkAction;
    }


}
