/*
 * Shows the user's wallet figures (balance, total and amount being withdrawn) and opens the
 * withdrawal, bank card, transaction record and withdrawal record screens. getInfo runs from
 * initViews and again from onRestart, so coming back from any of those screens reloads the
 * figures. Its success callback also stores the stop flag, its message and the bank-binding state.
 * The withdraw click handler reads these later: it checks the stop flag first, then the binding
 * state.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import com.google.gson.Gson
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.MyInfoResponse
import com.cybebex.bixinshop.ui.activity.newpage.ClearingOrderActivity
import com.cybebex.bixinshop.utils.ToastUtils
import kotlinx.android.synthetic.main.my_money_layout.*

class MyMoneyAty : BaseActivity() {
    // Copied from stop_flag. Only the value 1 blocks withdrawal, and the tap then shows shopText.
    // It starts at -1, so until the first response arrives it blocks nothing.
    private var shopFlag = -1
    private var shopText = ""

    override fun initViews() {
        setTitleMiddleText("我的钱包")
        getInfo()
        initLintener()
    }
    // Copied from is_bind_bank. Only 0 counts as unbound. The starting -1 therefore lets a
    // withdraw tap through to the clearing screen before the first response arrives.
    private var bindCard = -1

    private fun initLintener() {
        withdraw_action.setOnClickListener {
            // The stop flag takes precedence: with shopFlag 1 and bindCard 0, only the stop
            // message is shown.
            if (shopFlag == 1){
                ToastUtils.showToast(this, shopText)
            }
            else{
                if (bindCard == 0){
                    ToastUtils.showToast(this, "请先绑定卡")
                } else{
                    val i = Intent(this, ClearingOrderActivity::class.java)
                    startActivity(i)
                }
            }

        }
        my_bank_card.setOnClickListener {
            val i = Intent(this, MyBankCardAty::class.java)
            startActivity(i)
        }
        trading_record.setOnClickListener {
            val i = Intent(this, RecordCollectionAty::class.java)
            startActivity(i)
        }

        withdraw_record_action.setOnClickListener {
            val i = Intent(this, WithdrawalRecordAty::class.java)
            startActivity(i)
        }
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.my_money_layout
    }

    override fun onRestart() {
        super.onRestart()
        getInfo()
    }


    // Each success overwrites all three figures and all three flags. A response with isSucc false
    // shows the server's error text and leaves the earlier values in place.
    fun getInfo(){
        NetFactoryUtils().getUserInfo(true, this, object : JsonCallBack() {
            override fun success(json: String) {
                val data = Gson().fromJson(json, MyInfoResponse::class.java)
                if (data.isSucc) {
                    fee_tv.text = data.data.balance
                    total_cny.text = data.data.total
                    withdrawals.text = data.data.withdrawing.toString()
                    bindCard = data.data.is_bind_bank.toInt()
                    shopFlag = data.data.stop_flag
                    shopText = data.data.text
                } else {
                    ToastUtils.showToast(applicationContext, data.error)
                }
            }

            // A failed request changes nothing, so the flags keep their last loaded values, or -1
            // if none has loaded yet.
            override fun error() {

            }
        })
    }

}
