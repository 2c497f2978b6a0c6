/*
 * Shows a fixed menu of six banks to choose from. Three parallel arrays, indexed by adapter
 * position, hold each bank's display name, code and icon, and a tap reports the name and code
 * through click. The arrays must stay the same length and order, since getItemCount uses only
 * bankIconList.
 */
package com.cybebex.bixinshop.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybebex.bixinshop.R

class ChooseBankAdapter(var context: Context) : RecyclerView.Adapter<ChooseBankAdapter.ViewHolder>() {

    var bankNameList: Array<String> =
            arrayOf(
                    "中国工商银行",
                    "中国农业银行",
                    "中国建设银行",
                    "中国银行",
                    "交通银行",
                    "中国邮政"
            )
    /**
     * These codes are the same bank_type values that CardListItemAdapter switches on to pick card
     * artwork.
     */
    var bankTypeList: Array<String> =
            arrayOf(
                    "ICBC",
                    "ABC",
                    "CCB",
                    "BOC",
                    "BCM",
                    "PSBC"
            )

    var bankIconList: Array<Int> =
            arrayOf(
                    R.mipmap.china_bank_icon,
                    R.mipmap.agricultural_bank,
                    R.mipmap.ccb_small_icon,
                    R.mipmap.bank_of_china,
                    R.mipmap.bank_communications,
                    R.mipmap.postal_bank
            )

    var click: itemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent means the root's layout_ attributes are not applied to the
        // row.
        val view = LayoutInflater.from(context).inflate(R.layout.choose_bank_item_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = bankIconList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bankIcon.setImageResource(bankIconList[position])
        holder.bankName.text = bankNameList[position]

        // click must be assigned before a tap, since it is dereferenced with !! and a null value
        // throws.
        holder.bankLayout.setOnClickListener {
            click!!.click(bankNameList[position], bankTypeList[position])
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bankIcon = itemView.findViewById<ImageView>(R.id.bank_small_icon) //银行小图标
        var bankName = itemView.findViewById<TextView>(R.id.bank_name) //银行名称
        var bankLayout = itemView.findViewById<LinearLayout>(R.id.bank_layout)
    }

    interface itemClick {
        fun click(bankName: String, bankCode: String)
    }
}
