/*
 * Shows a full-screen popup menu over an Activity with a follow button, a call button and a cancel
 * button. The first two run the caller's listener and then close the popup, while cancel only
 * closes it. The status argument chooses the follow button's label.
 */
package com.cybebex.bixinshop.utils

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import com.cybebex.bixinshop.R

object PopwindowUtil {
    fun showPopwindow(status: Int, act: Activity, attentions: View.OnClickListener, calls: View.OnClickListener) {
        val view = View.inflate(act, R.layout.camera_pop_menu, null)
        val btnattention = view.findViewById<Button>(R.id.btn_attention)
        val btncall = view.findViewById<Button>(R.id.btn_call)
        val btncancel = view.findViewById<Button>(R.id.btn_camera_pop_cancel)
        // The window is sized to the whole display, so the translucent background set below covers
        // the screen behind the menu.
        val wpopup = PopupWindow(view, act.resources.displayMetrics.widthPixels, act.resources.displayMetrics.heightPixels)
        wpopup.animationStyle = R.style.anim_bottom
        wpopup.isFocusable = true
        wpopup.isOutsideTouchable = false
        // Only status 1 gets the "关注" label; any other value shows "已关注".
        if (status == 1) {
            btnattention.text = "关注"
        } else {
            btnattention.text = "已关注"
        }

        btnattention.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                attentions.onClick(v)
                wpopup.dismiss()
            }
        })
        btncall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                calls.onClick(v)
                wpopup.dismiss()
            }
        })
        btncancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                wpopup.dismiss()
            }
        })
        // ColorDrawable takes an ARGB int, so the 0x30 alpha gives a partly transparent dark
        // backdrop.
        wpopup.setBackgroundDrawable(ColorDrawable(0x30000000))
        wpopup.showAtLocation(act.window.decorView, Gravity.CENTER, 0, 0)
    }
}
