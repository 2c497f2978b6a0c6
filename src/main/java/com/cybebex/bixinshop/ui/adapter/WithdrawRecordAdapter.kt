/*
 * Binds each withdrawal record to a row: the fee as a negative amount, its creation time, a state
 * text coloured by state_code and the remaining balance rounded down to at most two decimals.
 */
package com.cybebex.bixinshop.ui.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.response.WithDrawalRecordBean
import com.cybebex.bixinshop.utils.StringUtils
import java.math.RoundingMode
import java.text.DecimalFormat

class WithdrawRecordAdapter(layoutResId: Int,
                            data: List<WithDrawalRecordBean.DataBean>)
    :BaseQuickAdapter<WithDrawalRecordBean.DataBean, BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder?, item: WithDrawalRecordBean.DataBean?) {
        // fee is shown as given, with "-￥" in front and no formatting, so "100" reads "-￥100".
        helper!!.setText(R.id.withdraw_number,"-￥"+item!!.fee)
            .setText(R.id.withdraw_date,item.create_time)
        val view: TextView = helper.getView(R.id.withdraw_state)
        view.text = item.state
        // Only codes "0", "1" and "2" set a colour; any other code leaves the TextView with the
        // colour it already had.
        when(item.state_code){
            "0"-> view.setTextColor(ContextCompat.getColor(mContext,R.color.robins_egg_blue))
            "1"-> view.setTextColor(Color.parseColor("#3DC637"))
            "2"-> view.setTextColor(Color.parseColor("#FF661A"))
        }
        if (item.balance == null|| StringUtils.isEmpty(item.balance)){
            helper.setText(R.id.balance_item,"余额:￥" + "0.00")
        }else{
            /*设置保留两位小数并向下取整*/
            val df = DecimalFormat("0.##")
            df.roundingMode= RoundingMode.FLOOR
            helper.setText(R.id.balance_item,"余额:￥" + df.format(item.balance.toDouble()))
        }

    }

}
