/*
 * Lets the user pick whole days of withdrawable orders and send them to one chosen account. groups
 * holds the days from getOrders and is read by GroupAdapter, total and withdraw; each day's
 * isChooseAll flag is the only selection state. accountId is set only by check. check runs after
 * getCards loads the cards, after a pick in the card dialog, and, through an AccountEvent, after a
 * choice in AccountListActivity. withdraw needs at least one chosen day and a non-empty accountId,
 * then posts every order id of the chosen days.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.event.AccountEvent
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.response.AccountResponse
import com.cybebex.bixinshop.ui.activity.AccountListActivity
import com.cybebex.bixinshop.ui.adapter.DialogBankCardListAdapter
import com.cybebex.bixinshop.ui.bean.ClearingBeanItem
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.DensityUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.clearing_order_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

/**
 * Withdrawal: the orders that can be withdrawn, grouped by day (ClearingBeanItem); the days
 * chosen make the amount. The money goes to the account chosen in a dialog of the bank cards
 * (DialogBankCardListAdapter) or in AccountListActivity (AccountEvent).
 */
class ClearingOrderActivity : BaseActivity() {

    /**
     * Read by the adapter and by the total, and refilled in place, so the adapter always reads the
     * current days.
     */
    private val groups = ArrayList<ClearingBeanItem>()
    /**
     * Created once and kept, so the dialog in chooseAccount shows the cards from the latest
     * getCards along with their check marks.
     */
    private lateinit var cardAdapter: DialogBankCardListAdapter
    /**
     * Empty until a card is checked; withdraw refuses to send while it is empty.
     */
    private var accountId = ""

    override fun initViews() {
        EventBus.getDefault().register(this)
        setTitleMiddleText("提现")
        cardAdapter = DialogBankCardListAdapter(layoutInflater)
        clearing_recycler.layoutManager = LinearLayoutManager(this)
        clearing_recycler.adapter = GroupAdapter()
        account_layout.setOnClickListener { chooseAccount() }
        withdraw_submit.setOnClickListener { withdraw() }
        getCards("")
        getOrders()
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.clearing_order_layout
    }

    private fun getOrders() {
        val params = mutableMapOf("api_token" to PreferenceHelper.getString("api_token", ""))
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().BASE_COM_URL + "api/clearingOrder", this, params,
                object : DialogCallback<LzyResponse<List<ClearingBeanItem>>>(this) {
                    override fun onSuccess(response: Response<LzyResponse<List<ClearingBeanItem>>>) {
                        groups.clear()
                        groups.addAll(response.body().data)
                        clearing_recycler.adapter!!.notifyDataSetChanged()
                        clearing_empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
                        // The total is recomputed after the refill because the new days may carry
                        // different choose flags.
                        showTotal()
                    }

                    override fun onError(response: Response<LzyResponse<List<ClearingBeanItem>>>) {
                        super.onError(response)
                        ToastUtils.showToast(applicationContext, response.exception.message)
                    }
                })
    }

    /** Loads the bank cards and checks the one with the id, else the default card, else the first. */
    private fun getCards(checkId: String) {
        OkGo.post<AccountResponse>(ConfigServerInterface.getIntances().ACCOUNTSLIST)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("n", 1)
                .params("per", "20")
                .execute(object : JsonCallBack2<AccountResponse>() {
                    override fun onSuccess(response: Response<AccountResponse>) {
                        // A failed list reply changes nothing, so the previous card and accountId
                        // stay.
                        if (!response.body().isSucc) return
                        val cards = response.body().accounts
                        cardAdapter.list = cards
                        cardAdapter.notifyDataSetChanged()
                        // Picks by priority: the card with checkId, else the first with is_default
                        // "1", else index 0. With cards [a, b (default), c], checkId "c" gives 2,
                        // an unknown id gives 1, and a list with no default gives 0.
                        val pick = cards.indexOfFirst { it.id == checkId }.takeIf { it >= 0 }
                                ?: cards.indexOfFirst { it.is_default == "1" }.takeIf { it >= 0 } ?: 0
                        // check is skipped for an empty list because cards[0] would not exist.
                        if (cards.isNotEmpty()) check(pick)
                    }
                })
    }

    private fun check(position: Int) {
        val cards = cardAdapter.list
        // Exactly one card is flagged, so the dialog shows a single mark.
        for (i in cards.indices) cards[i].isCheck = i == position
        cardAdapter.notifyDataSetChanged()
        val card = cards[position]
        accountId = card.id
        // Shows the bank and the last four characters of the account number; a number shorter than
        // four characters is shown whole.
        account_text.text = card.account_bank + "\t(" + card.make_accounts.takeLast(4) + ")"
    }

    private fun chooseAccount() {
        // which is the row index in cardAdapter, the same index that check expects.
        AlertDialog.Builder(this).setTitle("选择到账账户")
                .setAdapter(cardAdapter) { _, which -> check(which) }
                .setNeutralButton("其他账户") { _, _ -> startActivity(Intent(this, AccountListActivity::class.java)) }
                .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountEvent(event: AccountEvent) {
        // Reloads the cards and checks the one whose id the event carries, falling back as
        // getCards describes.
        getCards(event.id)
    }

    /**
     * Sums only the chosen days. Each sum goes through its text form into BigDecimal, so decimals
     * add exactly: days of 0.1 and 0.2 give 0.3, not 0.30000000000000004.
     */
    private fun total(): BigDecimal =
            groups.filter { it.isChooseAll }.fold(BigDecimal.ZERO) { s, g -> s.add(BigDecimal(g.sum.toString())) }

    private fun showTotal() {
        choose_total.text = "合计：￥" + DensityUtil.PriceFormat(total().toDouble())
    }

    private fun withdraw() {
        val chosen = groups.filter { it.isChooseAll }
        if (chosen.isEmpty()) {
            ToastUtils.showToast(this, "请选择提现订单")
            return
        }
        if (accountId == "") {
            ToastUtils.showToast(this, "请选择到账账户")
            return
        }
        // All order ids of the chosen days go in one comma-separated list: days with orders 11 and
        // 12 and order 20 give "11,12,20".
        val params = mutableMapOf(
                "api_token" to PreferenceHelper.getString("api_token", ""),
                "account_id" to accountId,
                "ids" to chosen.flatMap { g -> g.datas.map { it.id } }.joinToString(","))
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().BASE_COM_URL + "api/withdraw", this, params,
                object : DialogCallback<LzyResponse<Any>>(this) {
                    override fun onSuccess(response: Response<LzyResponse<Any>>) {
                        ToastUtils.showToast(applicationContext, "提现申请已提交")
                        // Success only shows a toast and closes; the page is not reloaded.
                        finish()
                    }

                    override fun onError(response: Response<LzyResponse<Any>>) {
                        super.onError(response)
                        ToastUtils.showToast(applicationContext, response.exception.message)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** One day of orders: a tap chooses or unchooses the whole day. */
    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // An anonymous ViewHolder is enough because binding looks the views up on itemView
            // each time.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.clearing_group_item, parent, false)) {}
        }

        override fun getItemCount(): Int = groups.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.group_key).text = group.key
            view.findViewById<TextView>(R.id.group_sum).text = "￥" + DensityUtil.PriceFormat(group.sum)
            view.findViewById<ImageView>(R.id.group_check).setImageResource(
                    if (group.isChooseAll) R.mipmap.withdraw_choose_icon else R.mipmap.withdraw_unchoose_icon)
            val orders = view.findViewById<LinearLayout>(R.id.group_orders)
            // Rows from an earlier bind are removed first, since a recycled view would otherwise
            // keep the previous day's orders.
            orders.removeAllViews()
            for (order in group.datas) {
                val row = LayoutInflater.from(view.context).inflate(R.layout.clearing_order_item, orders, false)
                row.findViewById<TextView>(R.id.order_name).text = order.shop_name + " " + order.label
                row.findViewById<TextView>(R.id.order_number).text = order.order_number
                row.findViewById<TextView>(R.id.order_time).text = order.pay_time
                row.findViewById<TextView>(R.id.order_price).text = "￥" + DensityUtil.PriceFormat(order.total_cny)
                orders.addView(row)
            }
            // The listener is set on every bind, and notifyItemChanged rebinds this row so its
            // check icon follows the flag; showTotal then updates the sum.
            view.setOnClickListener {
                group.isChooseAll = !group.isChooseAll
                notifyItemChanged(position)
                showTotal()
            }
        }
    }
}
