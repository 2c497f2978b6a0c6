/*
 * Shows a user's bound bank accounts as card rows in a RecyclerView. Each bind picks the default
 * or non-default layout, masks the account number and chooses a background and icon from bank_type
 * through setBackGroundResource. Four clickable views all report to the single clickListener with
 * the row position and the tapped view's id, so the caller tells actions apart by id. The caller
 * fills cardList and must refresh the adapter itself.
 */
package com.cybebex.bixinshop.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.response.AccountResponse

class CardListItemAdapter @SuppressLint("NotifyDataSetChanged") constructor(private val context: Context) : RecyclerView.Adapter<CardListItemAdapter.ViewHolder>() {
    /**
     * Replacing this list does not notify the RecyclerView; getItemCount reads its size directly,
     * so the caller has to trigger a refresh after assigning it.
     */
    var cardList = listOf<AccountResponse.AccountsBean>() //绑定的列表数据

    //点击事件
    var clickListener: ItemClickListener? = null

    //点击事件接口
    interface ItemClickListener {
        /**
         * id is the resource id of the tapped view, for example R.id.delete_action, which lets one
         * callback serve delete, set-default and whole-row taps.
         */
        fun onItemClickListener(position: Int, id: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bankTitle: TextView = itemView.findViewById(R.id.bank_title)//银行卡标题
        var bankNum = itemView.findViewById<TextView>(R.id.bank_num) //银行卡号后四位
        var defaultImage: TextView = itemView.findViewById(R.id.is_default_icon) //银行默认标识 true 展示，false:隐藏
        var deleteBank: TextView = itemView.findViewById(R.id.delete_bank) //银行卡删除item
        var bottomAction: LinearLayout = itemView.findViewById(R.id.bottom_action)
        var bankItemLayout = itemView.findViewById<RelativeLayout>(R.id.bank_item_layout) //item整体布局
        var defaultBankCard: TextView = itemView.findViewById(R.id.default_bank_card) //设置默认卡
        var deleteAction = itemView.findViewById<TextView>(R.id.delete_action) //删除银行卡
        var bankIcon = itemView.findViewById<ImageView>(R.id.bank_icon) //银行Icon
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = cardList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Any is_default other than "0" counts as the default card: it shows the delete button and
        // default badge and hides the bottom action bar, while "0" does the reverse.
        if (cardList[position].is_default != "0") {
            holder.deleteBank.visibility = View.VISIBLE
            holder.defaultImage.visibility = View.VISIBLE
            holder.bottomAction.visibility = View.GONE
        } else {
            holder.deleteBank.visibility = View.GONE
            holder.defaultImage.visibility = View.GONE
            holder.bottomAction.visibility = View.VISIBLE
        }
        // Only the last four digits are shown, e.g. "6222021234567890" gives "**** **** ****
        // 7890". With fewer than four characters the number text is left empty.
        if (cardList[position].make_accounts != "" && cardList[position].make_accounts.length >= 4)
            holder.bankNum.text = "**** **** **** " + cardList[position].make_accounts.substring(cardList[position].make_accounts.length - 4, cardList[position].make_accounts.length)
        else holder.bankNum.text = ""

        holder.bankTitle.text = cardList[position].account_bank

        // ICBC and BOC share the red-style background, ABC and PSBC the green one, and any unknown
        // code, including an empty one, falls back to the blue background with the generic icon.
        when (cardList[position].bank_type) {
            "ICBC" -> {//中国工商银行
                setBackGroundResource(holder, R.mipmap.china_bank_bg, R.mipmap.china_bank_icon)
            }
            "ABC" -> {//中国农业银行
                setBackGroundResource(holder, R.mipmap.bank_green_icon, R.mipmap.abc_icon)
            }
            "CCB" -> {//中国建设银行
                setBackGroundResource(holder, R.mipmap.bank_blue_bg, R.mipmap.ccb_icon)
            }
            "BOC" -> {//中国银行
                setBackGroundResource(holder, R.mipmap.china_bank_bg, R.mipmap.bank_of_china)
            }
            "BCM" -> {//中国交通银行
                setBackGroundResource(holder, R.mipmap.bank_blue_bg, R.mipmap.bcm_icon)
            }
            "PSBC" -> {//中国邮政储蓄
                setBackGroundResource(holder, R.mipmap.bank_green_icon, R.mipmap.psbs_icon)
            }
            else -> {
                setBackGroundResource(holder, R.mipmap.bank_blue_bg, R.mipmap.orther_bank_icon)
            }
        }

        // Each listener passes the position captured at bind time together with its own view id.
        holder.deleteAction.setOnClickListener {
            clickListener!!.onItemClickListener(position, holder.deleteAction.id)
        }
        holder.bankItemLayout.setOnClickListener {
            clickListener!!.onItemClickListener(position, holder.bankItemLayout.id)
        }
        holder.defaultBankCard.setOnClickListener {
            clickListener!!.onItemClickListener(position, holder.defaultBankCard.id)
        }
        holder.deleteBank.setOnClickListener {
            clickListener!!.onItemClickListener(position, holder.deleteBank.id)
        }

    }

    /**
     * 设置条目背景和银行图标
     *
     * @param holder     条目
     * @param resId      背景图
     * @param iconSource 银行图标
     */
    private fun setBackGroundResource(holder: ViewHolder, resId: Int, iconSource: Int) {
        // Both images are set on every bind, so a recycled row never keeps the previous bank's
        // background or icon.
        holder.bankItemLayout.setBackgroundResource(resId)
        holder.bankIcon.setImageResource(iconSource)
    }
}
