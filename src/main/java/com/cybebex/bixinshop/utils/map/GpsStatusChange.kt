/*
 * Watches whether the GPS provider is on and reacts when it is switched. On creation it reads the
 * current state and shows a dialog leading to location settings if GPS is off. Each later
 * broadcast compares the provider state with the stored flag. Only on a change does it either
 * start location through the app's own LocationManager singleton, when GPS was turned on, or show
 * the dialog again, when it was turned off.
 */
package com.cybebex.bixinshop.utils.map

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.Gravity
import com.aries.ui.widget.alert.UIAlertView

/**
 * gps开关状态监听
 */
class GpsStatusChange(val context: Context) : BroadcastReceiver() {
    /**
     * Last seen GPS state, updated only when a broadcast reports a change, so repeated broadcasts
     * with the same state do nothing.
     */
    private var isOpen: Boolean = false
    private val locationManager: LocationManager

    init {
        // 通过系统服务获取LocationManager
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isOpen) {
            popDialog()
        }
    }

    //收到广播时调用此方法
    override fun onReceive(context: Context, intent: Intent) {
        val open = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        //状态发生改变
        if (isOpen != open) {
            if (open) {//是打开状态
                // The fully qualified name is needed because the imported android LocationManager
                // has the same simple name.
                com.cybebex.bixinshop.utils.LocationManager.getmInstance().initLocation(context)
            } else {
                popDialog()
            }
            isOpen = open
        }
    }

    private fun popDialog() {
        val uiAlertView = UIAlertView(context)
        uiAlertView.setMessage("请打开定位服务", Gravity.CENTER)
        uiAlertView.setMinHeight(200)
        uiAlertView.setNegativeButton("取消", DialogInterface.OnClickListener { di, which -> uiAlertView.dismiss() })
        uiAlertView.setPositiveButton("设置",
                DialogInterface.OnClickListener { di, which ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // The settings screen is opened with the context given at construction, not
                    // the one passed to onReceive.
                    context.startActivity(intent)
                    uiAlertView.dismiss()
                }
        )
        uiAlertView.show()
    }
}
