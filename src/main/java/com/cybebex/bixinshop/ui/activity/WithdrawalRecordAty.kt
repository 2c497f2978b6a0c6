/*
 * Lists withdrawals for a chosen month and state, and shows one in a dialog when it is tapped.
 * year, month and state are the three filters: the radio group sets state and the date picker sets
 * year and month. Each change reloads through getRecord, which replaces the records list shared
 * with WithdrawRecordAdapter. getDetail fetches one record by id and builds the dialog text from
 * it.
 */
package com.cybebex.bixinshop.ui.activity

import android.app.DatePickerDialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.WithDrawalRecordBean
import com.cybebex.bixinshop.ui.adapter.WithdrawRecordAdapter
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.withdrawal_record_layout.*
import java.util.Calendar

/**
 * The withdrawals of one month, all or of one state (WithdrawRecordAdapter). The month text opens
 * a date picker; a record opens its detail.
 */
class WithdrawalRecordAty : BaseActivity() {

    private val records = ArrayList<WithDrawalRecordBean.DataBean>()
    private lateinit var adapter: WithdrawRecordAdapter
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is 0-based, so 1 is added; January is stored as 1.
     */
    private var month = Calendar.getInstance().get(Calendar.MONTH) + 1
    /** "" for every state, else a state_code. */
    private var state = ""

    override fun initViews() {
        setTitleMiddleText("提现记录")
        adapter = WithdrawRecordAdapter(R.layout.withdraw_record_item, records)
        withdraw_recycler.layoutManager = LinearLayoutManager(this)
        withdraw_recycler.adapter = adapter
        // The tap reads the id from the shared records list at that position, so it matches the
        // row the adapter shows.
        adapter.setOnItemClickListener { _, _, position -> getDetail(records[position].id) }
        // Each of the three radio buttons maps to one state_code: review 0, paid 1, refused 2; any
        // other checked id gives "", which asks for every state.
        withdraw_state_group.setOnCheckedChangeListener { _, checkedId ->
            state = when (checkedId) {
                R.id.state_review -> "0"
                R.id.state_paid -> "1"
                R.id.state_refused -> "2"
                else -> ""
            }
            getRecord()
        }
        withdraw_month.setOnClickListener {
            // The picker's month is 0-based: picking May gives m = 4, which is stored as 5 and
            // passed back as 4 the next time the picker opens; the day is fixed at 1.
            DatePickerDialog(this, { _, y, m, _ ->
                year = y
                month = m + 1
                getRecord()
            }, year, month - 1, 1).show()
        }
        getRecord()
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.withdrawal_record_layout
    }

    private fun getRecord() {
        withdraw_month.text = "${year}年${month}月"
        NetFactoryUtils.getWithdrawRecord(true, this, year.toString(), month.toString(), state, object : JsonCallBack() {
            override fun success(json: String) {
                val data = Gson().fromJson(json, WithDrawalRecordBean::class.java)
                if (data.isSucc) {
                    records.clear()
                    records.addAll(data.data)
                    adapter.notifyDataSetChanged()
                    withdraw_empty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastUtils.showToast(applicationContext, data.error)
                }
            }

            override fun error() {
            }
        })
    }

    private fun getDetail(id: String) {
        NetFactoryUtils.getWithdrawRecordInfo(true, this, id, object : JsonCallBack() {
            override fun success(json: String) {
                val data = Gson().fromJson<LzyResponse<WithDrawalRecordBean.DataBean>>(json,
                        object : TypeToken<LzyResponse<WithDrawalRecordBean.DataBean>>() {}.type)
                // This reply is read as an LzyResponse, where result 1 means success and msg holds
                // the text shown otherwise.
                if (data.result != 1) {
                    ToastUtils.showToast(applicationContext, data.msg)
                    return
                }
                val d = data.data
                // For a fee of 100 the text starts "提现金额：￥100"; the bank with its account number
                // in brackets follows on the next line, then the time and the state, each on its
                // own line.
                var text = "提现金额：￥${d.fee}\n到账账户：${d.account_bank}（${d.make_accounts}）\n申请时间：${d.create_time}\n状态：${d.state}"
                // The rejection line is added only when a reason is present, so a record without
                // one shows four lines.
                if (!d.reject.isNullOrEmpty()) text += "\n驳回原因：${d.reject}"
                AlertDialog.Builder(this@WithdrawalRecordAty).setTitle("提现详情").setMessage(text)
                        .setPositiveButton("确定", null).show()
            }

            override fun error() {
            }
        })
    }
}
