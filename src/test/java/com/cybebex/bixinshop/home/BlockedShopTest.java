package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.newpage.ApplyRecordActivity;
import com.cybebex.bixinshop.ui.activity.newpage.RecoveryOperationActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: a blocked shop asks to lift the block, then sees its requests and the replies. */
public class BlockedShopTest extends HomeBase {

    private Dialog blockedDialog(MainActivity main) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("刷单违规", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        return d;
    }

    @Test
    public void walletAndLogOutFromTheDialog() {
        login();
        server.home.block(user, "刷单违规");
        MainActivity main = main();
        blockedDialog(main).findViewById(R.id.dialog_cancel).performClick();
        assertEquals("com.cybebex.bixinshop.ui.activity.MyMoneyAty", next(main));

        MainActivity again = main();
        blockedDialog(again).findViewById(R.id.dialog_exit).performClick();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals("com.cybebex.bixinshop.ui.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", PreferenceHelper.getString("uid", "x"));
        assertTrue(again.isFinishing());
    }
}
