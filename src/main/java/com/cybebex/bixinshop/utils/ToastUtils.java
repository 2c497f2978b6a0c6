/*
 * Shows short toasts through one shared Toast and reposts calls from other threads to the main
 * looper.
 */
package com.cybebex.bixinshop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    private static Toast sToast;

    /**  
     * 显示单例Toast对象
     * 可达到避免Toast同时显示多条的效果
     */
    public static void showToast(Context context, String msg) {
        // Off the main thread, the lambda re-enters this method on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, msg));
            return;
        }
        // Created once; later calls only swap the text, so a new message replaces the visible one
        // instead of queueing behind it. Only the first caller's context is used.
        if (sToast == null) {
            // 使用ApplicationContext，避免强引用的问题
            sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            //修改toast位置
            sToast.setGravity(Gravity.CENTER, 0, -100);
        }
        sToast.setText(msg);
        sToast.show();
    }


   
}
