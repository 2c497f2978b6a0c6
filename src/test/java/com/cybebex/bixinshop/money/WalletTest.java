/*
 * Covers the wallet screen, withdrawing chosen days of takings through ClearingOrderActivity, and
 * managing bank cards in AccountListActivity and AddAccountActivity. Each test builds its orders
 * with paidOrder, which creates, accepts and pays them, and adds cards with card. It then drives
 * the screens and checks both what they show and the wallet state the server keeps afterwards.
 * Screens that need no extras are built directly instead of through the intent that started them.
 */
package com.cybebex.bixinshop.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.AccountListActivity;
import com.cybebex.bixinshop.ui.activity.AddAccountActivity;
import com.cybebex.bixinshop.ui.activity.MyMoneyAty;
import com.cybebex.bixinshop.ui.activity.newpage.ClearingOrderActivity;

import backend.MoneyApi;
import backend.OrdersApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The wallet, and withdrawing the chosen days of orders to a chosen account. */
public class WalletTest extends MoneyTestBase {

    @Test
    public void withdrawsChosenDayFromTheBalanceTheWalletShows() {
        // The wallet balance comes from these two orders: 100, plus 60 less a cut of 10, is 150.
        paidOrder("上门保洁", 100, 0);
        OrdersApi.Order repair = paidOrder("家电维修", 60, 10);
        card("中国银行", "BOC", "6222000011112222");
        ActivityController<MyMoneyAty> wallet = Robolectric.buildActivity(MyMoneyAty.class).setup();
        MyMoneyAty money = wallet.get();
        // The balance arrives asynchronously, so the test waits for the text rather than reading
        // it once.
        waitFor(() -> text(money, R.id.fee_tv).equals("150.00"));

        money.findViewById(R.id.withdraw_action).performClick();
        Intent next = shadowOf(money).getNextStartedActivity();
        assertEquals(ClearingOrderActivity.class.getName(), next.getComponent().getClassName());
        ClearingOrderActivity clearing = Robolectric.buildActivity(ClearingOrderActivity.class, next).setup().get();
        RecyclerView days = clearing.findViewById(R.id.clearing_recycler);
        // Both orders were paid the same day, so the clearing list has one day row. Its order
        // number is the repair's, the later of the two.
        waitRows(days, 1);
        assertEquals(repair.number, text(days.getChildAt(0), R.id.order_number));
        waitFor(() -> !text(clearing, R.id.account_text).isEmpty());
        // The account line joins the bank name, a tab and the card's last four digits in
        // parentheses.
        assertEquals("中国银行\t(2222)", text(clearing, R.id.account_text));
        days.getChildAt(0).performClick();
        // Tapping the day selects all its takings, so the chosen total is the full 150.00.
        assertEquals("合计：￥150.00", text(clearing, R.id.choose_total));
        clearing.findViewById(R.id.withdraw_submit).performClick();
        // The clearing screen finishes only once the withdrawal is accepted, so finishing marks
        // success.
        waitFor(clearing::isFinishing);

        // The wallet shows the server's new figures only after it goes through this
        // stop-and-return cycle.
        wallet.pause().stop().restart().start().resume();
        waitFor(() -> text(money, R.id.fee_tv).equals("0.00"));
        // All 150 has moved out of the balance into withdrawals, and the total stays 150 because
        // it counts both.
        assertEquals("150.00", text(money, R.id.withdrawals));
        assertEquals("150.00", text(money, R.id.total_cny));
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        paidOrder("上门保洁", 100, 0);
        card("中国银行", "BOC", "6222000011112222");
        // The balance is forced below the 100 the day holds, so the server must refuse the
        // request.
        server.money.wallet(user).balance = new BigDecimal("40.00");
        ClearingOrderActivity clearing = Robolectric.buildActivity(ClearingOrderActivity.class).setup().get();
        RecyclerView days = clearing.findViewById(R.id.clearing_recycler);
        waitRows(days, 1);
        waitFor(() -> !text(clearing, R.id.account_text).isEmpty());
        days.getChildAt(0).performClick();
        clearing.findViewById(R.id.withdraw_submit).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open, the balance keeps its 40.00 and no withdrawal is
        // recorded.
        assertFalse(clearing.isFinishing());
        assertEquals(new BigDecimal("40.00"), server.money.wallet(user).balance);
        assertTrue(server.money.wallet(user).withdrawals.isEmpty());
    }

    @Test
    public void walletHoldsWithdrawalWithoutCardOrWhenStopped() {
        paidOrder("上门保洁", 10, 0);
        MyMoneyAty money = Robolectric.buildActivity(MyMoneyAty.class).setup().get();
        waitFor(() -> text(money, R.id.fee_tv).equals("10.00"));
        money.findViewById(R.id.withdraw_action).performClick();
        // With no card bound, the withdraw button only shows a toast and starts no screen.
        assertEquals("请先绑定卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(money).getNextStartedActivity());

        card("中国银行", "BOC", "6222000011112222");
        // The stop flag and its text are set on the server before a fresh wallet is built, so the
        // new screen loads them. The toast repeats the server's text word for word.
        server.money.wallet(user).stopFlag = 1;
        server.money.wallet(user).stopText = "店铺已停业，暂停提现";
        MyMoneyAty stopped = Robolectric.buildActivity(MyMoneyAty.class).setup().get();
        waitFor(() -> text(stopped, R.id.fee_tv).equals("10.00"));
        stopped.findViewById(R.id.withdraw_action).performClick();
        assertEquals("店铺已停业，暂停提现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stopped).getNextStartedActivity());
    }

    @Test
    public void accountChosenInTheDialogOrTheAccountListIsPaidTo() {
        paidOrder("上门保洁", 30, 0);
        MoneyApi.Taking order = server.money.wallet(user).takings.get(0);
        card("中国银行", "BOC", "6222000011112222");
        card("中国工商银行", "ICBC", "6212000033334444");
        ClearingOrderActivity clearing = Robolectric.buildActivity(ClearingOrderActivity.class).setup().get();
        // With two cards and no choice made, the first card added is the one preselected.
        waitFor(() -> text(clearing, R.id.account_text).equals("中国银行\t(2222)"));

        clearing.findViewById(R.id.account_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 in the dialog's list is the second card, whose number ends in 4444.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("中国工商银行\t(4444)", text(clearing, R.id.account_text));

        clearing.findViewById(R.id.account_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent next = shadowOf(clearing).getNextStartedActivity();
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_tx);
        waitRows(rows, 2);
        rows.getChildAt(0).performClick();
        // Tapping a row finishes the list at once. The clearing screen then takes up the chosen
        // card, which the wait lets arrive.
        assertTrue(list.isFinishing());
        waitFor(() -> text(clearing, R.id.account_text).equals("中国银行\t(2222)"));

        RecyclerView days = clearing.findViewById(R.id.clearing_recycler);
        waitRows(days, 1);
        days.getChildAt(0).performClick();
        clearing.findViewById(R.id.withdraw_submit).performClick();
        waitFor(clearing::isFinishing);
        // The server records the payout against the bank chosen last. Its fee is the whole taking
        // of 30, since only that day was chosen.
        MoneyApi.Withdrawal done = server.money.wallet(user).withdrawals.get(0);
        assertEquals("中国银行", done.account_bank);
        assertEquals(order.total, done.fee);
    }

    @Test
    public void accountAddedAndDeletedInTheAccountList() {
        card("中国银行", "BOC", "6222000011112222");
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_tx);
        waitRows(rows, 1);

        list.findViewById(R.id.tv_public_title_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The title's right button opens the form in add mode, marked by the type extra.
        assertEquals("add", add.getStringExtra("type"));
        AddAccountActivity form = Robolectric.buildActivity(AddAccountActivity.class, add).setup().get();
        // The account name is prefilled from the real name stored at login.
        assertEquals("张三", text(form, R.id.et_tx_name));
        ((EditText) form.findViewById(R.id.et_tx_bank)).setText("招商银行");
        form.findViewById(R.id.but_add).performClick();
        // Submitting with the branch still empty is stopped with a toast asking for it, so nothing
        // is saved yet.
        assertEquals("请填写开户行", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_tx_bank_zh)).setText("深圳分行");
        ((EditText) form.findViewById(R.id.et_tx_bank_num)).setText("6225000055556666");
        form.findViewById(R.id.but_add).performClick();
        waitFor(form::isFinishing);
        waitRows(rows, 2);
        assertEquals("招商银行", text(rows.getChildAt(1), R.id.tv_bank));
        // The list masks the card number and shows only its last four digits.
        assertEquals("**** **** ****6666", text(rows.getChildAt(1), R.id.tv_account_num));

        // Row 0 is the first card added, which is deleted once its confirm dialog is accepted.
        rows.getChildAt(0).findViewById(R.id.but_account_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRows(rows, 1);
        assertEquals("招商银行", text(rows.getChildAt(0), R.id.tv_bank));
        assertEquals(1, server.money.wallet(user).accounts.size());
        // The one card left becomes the default once the other is deleted.
        assertEquals("1", server.money.wallet(user).accounts.get(0).is_default);
    }

    @Test
    public void aFailedNextPageOfAccountsIsAskedAgainFromTheFooter() {
        // Twenty-one cards, with numbers ending 10 to 30, give a full first page and a second page
        // of one.
        for (int i = 10; i < 31; i++) card("中国银行", "BOC", "62220000111122" + i);
        nextPageFailsThenComesOnTap("ACCOUNTSLIST",
                () -> Robolectric.buildActivity(AccountListActivity.class).setup().get().findViewById(R.id.rv_tx));
    }
}
