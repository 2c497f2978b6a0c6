package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.ui.adapter.ChooseBankAdapter
import kotlinx.android.synthetic.main.choose_bank_layout.*

/**
 * Lists the banks a card can be bound to. A tap answers AddAndEditBankCard with result 200, the
 * bank's name under "card" and its code under "type".
 */
class ChooseBankAty : BaseActivity() {

    override fun initViews() {
        setTitleMiddleText("选择银行")
        val adapter = ChooseBankAdapter(this)
        adapter.click = object : ChooseBankAdapter.itemClick {
            override fun click(bankName: String, bankCode: String) {
                setResult(200, Intent().putExtra("card", bankName).putExtra("type", bankCode))
                finish()
            }
        }
        bank_recycler.layoutManager = LinearLayoutManager(this)
        bank_recycler.adapter = adapter
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.choose_bank_layout
    }
}
