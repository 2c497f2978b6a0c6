/*
 * Routes a tapped push notification to a screen. A logged-in user, detected by a non-empty "uid"
 * preference, first gets MainActivity brought to the front and then one detail screen chosen by
 * the notification's stype. Without a uid, only LoginActivity opens. Activities start from
 * application-level contexts, so each intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.cybebex.bixinshop.utils;

import android.content.Intent;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.response.NotificationResutl;
import com.cybebex.bixinshop.ui.activity.BalanceListActivity;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.ui.activity.OrderDetailActivity;

public class NotifyManagerUtils {

    private static NotifyManagerUtils instance;

    /**
     * Lazy singleton with double-checked locking; the class keeps no state.
     */
    public static NotifyManagerUtils getInstance() {
        if (instance == null) {
            synchronized (NotifyManagerUtils.class) {
                if (instance == null) {
                    instance = new NotifyManagerUtils();
                }
            }
        }
        return instance;
    }

    public void showNotification(NotificationResutl notificationResutl) {
        // UserUtils.loginOut blanks this key, so after logout notifications lead to the login
        // screen.
        String uid = PreferenceHelper.getString("uid","");
        if (!uid.equals("")){
            Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity, so the detail screen
            // started next lands directly on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            App.getInstance().getApplicationContext().startActivity(intent);
            // Types 1, 2, 5 and 7 open OrderDetailActivity with only the id, type 3 adds the
            // status, and type 4 opens BalanceListActivity. Any other value, such as 6, stops at
            // MainActivity.
            if (notificationResutl.getStype() == 1) {
               gotoShopDetail(notificationResutl.getId());
            } else if (notificationResutl.getStype() == 2) {

                gotoShopDetail(notificationResutl.getId());
            } else if (notificationResutl.getStype() == 3) {
                gotoOrderDetail(notificationResutl);
            } else if (notificationResutl.getStype() == 4) {
                Intent intent1 = new Intent(UIUtils.getContext(), BalanceListActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIUtils.getContext().startActivity(intent1);
            } else if (notificationResutl.getStype() == 5) {
                gotoShopDetail(notificationResutl.getId());
            } else if (notificationResutl.getStype() == 7) {
                gotoShopDetail(notificationResutl.getId());
            }
        }else {
            Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIUtils.getContext().startActivity(intent);
        }

    }

    /**
     * Sends both id and status as strings, under "orderId" and "state".
     */
    private void gotoOrderDetail(NotificationResutl notificationResutl) {
        Intent intent1 = new Intent(App.getContext(), OrderDetailActivity.class);
        intent1.putExtra("orderId", String.valueOf(notificationResutl.getId()));
        intent1.putExtra("state",String.valueOf(notificationResutl.getStatus()));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent1);

    }

    /**
     * Despite its name, opens OrderDetailActivity and passes only "orderId".
     */
    private void gotoShopDetail(String id){
        Intent intent1 = new Intent(UIUtils.getContext(), OrderDetailActivity.class);
        intent1.putExtra("orderId", id);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent1);
    }


}
