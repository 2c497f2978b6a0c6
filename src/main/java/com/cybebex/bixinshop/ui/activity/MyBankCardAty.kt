/*
 * Manages the user's bank cards from one list backed by CardListItemAdapter. getCards is the
 * single loader: it runs on start, after a successful set-default or delete, and whenever an
 * AddAccountEvent arrives, each time replacing the adapter's cardList and toggling the empty view.
 * Editing and adding both go through AddAndEditBankCard, which is told which one by the "type"
 * extra. The activity registers on the default EventBus in initViews and unregisters in onDestroy,
 * so events reach it only between those two calls.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.base.BaseResponse
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.event.AddAccountEvent
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.response.AccountResponse
import com.cybebex.bixinshop.ui.adapter.CardListItemAdapter
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.my_bank_card_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The bound bank cards: tap a card to edit it, set one as the default, delete one, or add one.
 * A card saved in AddAndEditBankCard (AddAccountEvent) reloads the list.
 */
class MyBankCardAty : BaseActivity() {

    private lateinit var adapter: CardListItemAdapter

    override fun initViews() {
        EventBus.getDefault().register(this)
        setTitleMiddleText("我的银行卡")
        adapter = CardListItemAdapter(this)
        adapter.clickListener = object : CardListItemAdapter.ItemClickListener {
            // position indexes adapter.cardList and id is the view that was tapped, so one
            // listener serves the row, its default switch and both delete controls.
            override fun onItemClickListener(position: Int, id: Int) {
                val card = adapter.cardList[position]
                when (id) {
                    R.id.bank_item_layout -> startActivity(Intent(this@MyBankCardAty, AddAndEditBankCard::class.java)
                            .putExtra("type", "edit").putExtra("card_id", card.id))
                    R.id.default_bank_card -> setDefault(card)
                    // Only the 確定 button, index 0 of the other-buttons array, deletes; cancelling
                    // does nothing.
                    R.id.delete_action, R.id.delete_bank -> AlertView("提示", "确认删除该银行卡？", "取消", arrayOf("确定"), null,
                            this@MyBankCardAty, AlertView.Style.Alert, OnItemClickListener { _, which ->
                        if (which == 0) deleteCard(card.id)
                    }).show()
                }
            }
        }
        card_recycler.layoutManager = LinearLayoutManager(this)
        card_recycler.adapter = adapter
        add_bank_card.setOnClickListener {
            startActivity(Intent(this, AddAndEditBankCard::class.java).putExtra("type", "add"))
        }
        getCards()
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.my_bank_card_layout
    }

    private fun getCards() {
        // Asks for page 1 with 20 cards per page, so the list holds at most what the server
        // returns for that page; the uid comes from preferences and is empty if none is stored.
        OkGo.post<AccountResponse>(ConfigServerInterface.getIntances().ACCOUNTSLIST)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("n", 1)
                .params("per", "20")
                .execute(object : JsonCallBack2<AccountResponse>() {
                    override fun onSuccess(response: Response<AccountResponse>) {
                        if (response.body().isSucc) {
                            adapter.cardList = response.body().accounts
                            adapter.notifyDataSetChanged()
                            // An empty result shows card_empty and still clears the old rows,
                            // because cardList was just replaced.
                            card_empty.visibility = if (adapter.cardList.isEmpty()) View.VISIBLE else View.GONE
                        } else {
                            ToastUtils.showToast(applicationContext, response.body().error)
                        }
                    }
                })
    }

    /** Saves the card again with is_default "1"; the server then clears the other cards' flag. */
    private fun setDefault(card: AccountResponse.AccountsBean) {
        // Every field of the card is sent back with its current value, so is_default is the only
        // value this save changes.
        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().SAVEACCOUNTS)
                .tag(this)
                .params("id", card.id)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("account_bank", card.account_bank)
                .params("account_branck", card.account_branck)
                .params("bank_type", card.bank_type)
                .params("make_accounts", card.make_accounts)
                .params("is_default", "1")
                .params("accounts_uname", card.accounts_uname)
                .execute(object : JsonCallBack2<BaseResponse>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        // The list is reloaded rather than patched locally, so the default marks
                        // shown are the server's.
                        if (response.body().isSucc) getCards() else ToastUtils.showToast(applicationContext, response.body().error)
                    }
                })
    }

    private fun deleteCard(id: String) {
        // On success the toast comes first and the reload follows; on failure the list is left as
        // it was and the server's error is shown.
        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().DELETEACCOUNTS)
                .tag(this)
                .params("id", id)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .execute(object : JsonCallBack2<BaseResponse>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.body().isSucc) {
                            ToastUtils.showToast(applicationContext, "删除成功")
                            getCards()
                        } else {
                            ToastUtils.showToast(applicationContext, response.body().error)
                        }
                    }
                })
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whichever thread posted it; the event's
     * contents are not read, so any AddAccountEvent just reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoonEvent(event: AddAccountEvent) {
        getCards()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initViews; without it the default EventBus keeps a reference
        // to the finished activity.
        EventBus.getDefault().unregister(this)
    }
}
