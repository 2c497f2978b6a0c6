/*
 * Shows one month of takings in an expandable list whose groups are days and whose children are
 * that day's records. groups and children are parallel lists shared with RecordCollectionAdapter:
 * children[i] holds the records of groups[i], and getRecord refills both together. year and month
 * start at the current month and change only through the date picker, and every change goes
 * through getRecord.
 */
package com.cybebex.bixinshop.ui.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.ShopProceed
import com.cybebex.bixinshop.ui.adapter.RecordCollectionAdapter
import com.cybebex.bixinshop.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.record_collection_layout.*
import java.util.Calendar

/**
 * The takings of one month, grouped by day (RecordCollectionAdapter). The month text opens a date
 * picker; a record opens PaymentDetails.
 */
class RecordCollectionAty : BaseActivity() {

    private val groups = ArrayList<ShopProceed.ShopProceedList>()
    private val children = ArrayList<List<ShopProceed.ShopProceedList.ShopProceedBean>>()
    private lateinit var adapter: RecordCollectionAdapter
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so 1 is added to keep month in the 1 to 12 form that is shown
     * and sent.
     */
    private var month = Calendar.getInstance().get(Calendar.MONTH) + 1

    override fun initViews() {
        setTitleMiddleText("收款记录")
        adapter = RecordCollectionAdapter(this, groups, children)
        record_list.setAdapter(adapter)
        record_list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            startActivity(Intent(this, PaymentDetails::class.java).putExtra("data", children[groupPosition][childPosition]))
            // Returning true marks the child click as handled.
            true
        }
        record_month.setOnClickListener {
            // The picker also counts months from 0: choosing March gives m = 2, stored as month 3,
            // and month - 1 turns it back to 2 when the picker opens; the day is fixed at 1
            // because only year and month are used.
            DatePickerDialog(this, { _, y, m, _ ->
                year = y
                month = m + 1
                getRecord()
            }, year, month - 1, 1).show()
        }
        getRecord()
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.record_collection_layout
    }

    private fun getRecord() {
        record_month.text = "${year}年${month}月"
        NetFactoryUtils.getRecordCollection(true, this, year.toString(), month.toString(), object : JsonCallBack() {
            override fun success(json: String) {
                val data = Gson().fromJson(json, ShopProceed::class.java)
                if (data.isSucc) {
                    groups.clear()
                    children.clear()
                    for (day in data.data) {
                        groups.add(day)
                        children.add(day.server)
                    }
                    adapter.notifyDataSetChanged()
                    // Groups are expanded only after notifyDataSetChanged, so every day opens with
                    // its records showing.
                    for (i in groups.indices) record_list.expandGroup(i)
                    record_empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastUtils.showToast(applicationContext, data.error)
                }
            }

            override fun error() {
            }
        })
    }
}
