/*
 * Drives a blocked shop through the dialog the main screen shows for a block. Its confirm button
 * leads first to the recovery form and, once a request has been sent, to the request records. Its
 * cancel and exit buttons open the wallet screen or log out. Each test blocks the user on the test
 * server before building MainActivity, then reads the dialog. Every following screen is built by
 * hand from the intent the previous one started, because Robolectric only records a start and does
 * not launch the activity.
 */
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

/** A blocked shop asks to lift the block, then sees its requests and the replies. */
public class BlockedShopTest extends HomeBase {

    /**
     * Reads the most recently shown dialog, so it must run right after the main screen is built.
     * The check on its content text ties it to the block reason the test set, so an unrelated
     * dialog fails here instead of being clicked.
     */
    private Dialog blockedDialog(MainActivity main) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("刷单违规", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        return d;
    }

    @Test
    public void requestRecoveryThenRecords() {
        login();
        // The block is set before the main screen is built, so the dialog is already up when
        // main() returns.
        server.home.block(user, "刷单违规");
        MainActivity main = main();
        blockedDialog(main).findViewById(R.id.dialog_sure).performClick();
        Intent recovery = shadowOf(main).getNextStartedActivity();
        assertEquals(RecoveryOperationActivity.class.getName(), recovery.getComponent().getClassName());

        RecoveryOperationActivity form = Robolectric.buildActivity(RecoveryOperationActivity.class, recovery).setup().get();
        // With the reason still empty, the submit is refused with a toast and the form stays open.
        click(form, R.id.recovery_submit);
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.recovery_reason)).setText("已下架违规商品");
        click(form, R.id.recovery_submit);
        // The request completes after the click returns, so the test polls until the form finishes
        // instead of checking straight away.
        waitFor(form::isFinishing);
        Intent records = shadowOf(form).getNextStartedActivity();
        assertEquals(ApplyRecordActivity.class.getName(), records.getComponent().getClassName());

        // The reply is stored before the records screen is built, so that screen's first load
        // already carries it.
        server.home.reply(user, "已核实，封禁将在审核后解除");
        ApplyRecordActivity list = Robolectric.buildActivity(ApplyRecordActivity.class, records).setup().get();
        RecyclerView rows = list.findViewById(R.id.apply_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("刷单违规", text(list, R.id.disabled_reason));
        // Robolectric does not lay views out by itself. Measuring and laying out into a 1000x2000
        // box makes the RecyclerView create its child rows; without this, getChildAt(0) has no row
        // to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("已下架违规商品", ((TextView) rows.getChildAt(0).findViewById(R.id.apply_reason)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.apply_reply)).getText().toString().contains("已核实"));

        // once asked, the dialog leads to the records
        MainActivity again = main();
        // A fresh main screen after the request was sent: the same confirm button now goes to the
        // records instead of the form.
        blockedDialog(again).findViewById(R.id.dialog_sure).performClick();
        assertEquals(ApplyRecordActivity.class.getName(), next(again));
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
        // With a default of "x", this only passes if the stored uid reads as an empty string.
        assertEquals("", PreferenceHelper.getString("uid", "x"));
        assertTrue(again.isFinishing());
    }
}
