/*
 * Formats dates as text: the current year and month, a timestamp string given in seconds, and a
 * millisecond value, all in the device's default time zone.
 */
package com.cybebex.bixinshop.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateUtils{
    fun formatDate():String{
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH counts from 0, so the return adds 1; March comes back as 2 and is shown
        // as 3.
        val month = calendar.get(Calendar.MONTH)
        return "$year" + "年" + "${month+1}" + "月"
    }

    fun times2(time:String):String{
        val mSdf = SimpleDateFormat("yyyy年MM月dd日")
        // The input is in seconds; toInt throws on non-digits or values past Int range, and the
        // 1000L factor makes the product a Long ("86400" gives 86400000 ms).
        val i = time.toInt()
        return mSdf.format(Date(i * 1000L))
    }
    fun getTimeFormat(tiem: Long):String{
        // A negative millisecond value gives an empty string instead of a date.
        if (tiem < 0) {
            return ""
        }
        val mSdf = SimpleDateFormat("yyyy-MM-dd  HH:mm")
        return mSdf.format(Date(tiem))
    }


}
