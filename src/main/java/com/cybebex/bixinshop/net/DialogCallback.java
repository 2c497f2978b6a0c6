/*
 * Pairs a request with a modal, non-cancellable spinner. The constructor shows it at once on the
 * given Activity, onStart shows it again if it is hidden, and onFinish dismisses it. onError only
 * forwards to JsonCallBack2.
 */
package com.cybebex.bixinshop.net;

import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;

public abstract class DialogCallback<T> extends JsonCallBack2<T> {

    /**
     * Static, so every instance shares one HUD. initDialog dismisses a spinner an earlier callback
     * left showing before replacing it.
     */
    private static KProgressHUD hud;

    private void initDialog(Activity activity) {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        }
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载")
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setWindowColor(activity.getResources().getColor(R.color.transparent_progress))
                .show();

    }

    public DialogCallback(Activity activity) {
        initDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (hud != null && !hud.isShowing()) {
            hud.show();
        }
    }

    @Override
    public void onFinish() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
    }
}
