/*
 * Drives the money screens under Robolectric against the test backend and checks what they render.
 * Each test seeds takings, withdrawals and reviews directly through server.money. It then opens
 * the wallet or a list screen and builds each following screen from the intent that shadowOf
 * reports as started next. Rows are read only after waitFor and frames have let them lay out. The
 * logged-in user and the card, frames and waitRows helpers come from MoneyTestBase, whose @Before
 * runs ahead of every test.
 */
package com.cybebex.bixinshop.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.BalanceListActivity;
import com.cybebex.bixinshop.ui.activity.MyMoneyAty;
import com.cybebex.bixinshop.ui.activity.PaymentDetails;
import com.cybebex.bixinshop.ui.activity.RecordCollectionAty;
import com.cybebex.bixinshop.ui.activity.WithdrawalRecordAty;

import backend.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The takings record with its payment details, the withdraw records and the balance list. */
public class RecordsTest extends MoneyTestBase {

    @Test
    public void takingsOfTheMonthByDayOpenTheirPaymentDetails() {
        // The plain cleaning taking of 100 carries no deductions, so it only adds to the day's
        // total.
        server.money.pay(user, "BX20240001", "上门保洁", 100, 0, 0, 0, 0);
        // The four extra amounts reappear on the detail page as discount 5, the charge in
        // djb_money 2, service 5 and taxi 12, which ties this argument order to those fields.
        MoneyApi.Taking repair = server.money.pay(user, "BX20240002", "家电维修", 60, 5, 2, 5, 12);
        MyMoneyAty money = Robolectric.buildActivity(MyMoneyAty.class).setup().get();
        money.findViewById(R.id.trading_record).performClick();
        RecordCollectionAty record = Robolectric.buildActivity(RecordCollectionAty.class,
                shadowOf(money).getNextStartedActivity()).setup().get();
        ExpandableListView list = record.findViewById(R.id.record_list);
        waitFor(() -> {
            frames();
            // Three children means one day header plus both of today's takings under it, so the
            // group must already be expanded.
            return list.getChildCount() == 3;
        });
        // The header counts both payments, and its total of 160.0 is the plain sum 100 + 60 of the
        // prices, not the net after the 5, 2 and 5 deductions.
        assertEquals(LocalDate.now() + "   交易2笔", text(list.getChildAt(0), R.id.data_deal_num));
        assertEquals("收款共计： ￥160.0", text(list.getChildAt(0), R.id.total_price));
        // The later payment sits directly under the header, so a day lists its newest taking
        // first.
        assertEquals("+60.00", text(list.getChildAt(1), R.id.pru_price));
        assertEquals("-2.00", text(list.getChildAt(1), R.id.insurance_count));

        // Flat position 1 of the expandable list is the first child under the header, the repair
        // taking.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(record).getNextStartedActivity();
        PaymentDetails page = Robolectric.buildActivity(PaymentDetails.class, detail).setup().get();
        // The top line shows the gross 60 with two decimals, while the breakdown fields below use
        // one decimal.
        assertEquals("+60.00", text(page, R.id.pay_total));
        assertEquals("¥60.0", text(page, R.id.money));
        assertEquals("-¥5.0", text(page, R.id.discount_money));
        assertEquals("-¥2.0", text(page, R.id.djb_money));
        assertEquals("-¥5.0", text(page, R.id.service_money));
        // The taxi row is shown for this taking, which carries a taxi fee of 12.
        assertEquals(View.VISIBLE, page.findViewById(R.id.taxi_layout).getVisibility());
        assertEquals("¥12.0", text(page, R.id.taxi_money));
        assertEquals(repair.order_number, text(page, R.id.order_num));
        assertEquals("家电维修", text(page, R.id.service_name));
    }

    @Test
    public void withdrawRecordsByStateWithTheirDetail() {
        // The withdrawals need a card to pay into; card returns the id the server gave it.
        String card = card("中国银行", "BOC", "6222000011112222");
        MoneyApi.Taking first = server.money.pay(user, "BX20240003", "上门保洁", 100, 0, 0, 0, 0);
        MoneyApi.Taking second = server.money.pay(user, "BX20240004", "家电维修", 50, 0, 0, 0, 0);
        // Each withdrawal carries the id of one taking, so the two withdrawals are 100 and 50.
        server.money.withdraw(user, card, String.valueOf(first.id));
        server.money.withdraw(user, card, String.valueOf(second.id));
        // The server keeps withdrawals in creation order, so index 1 is the 50 withdrawal, which
        // is refused here with a reason.
        server.money.review(server.money.wallet(user).withdrawals.get(1).id, false, "户名与卡号不符");

        MyMoneyAty money = Robolectric.buildActivity(MyMoneyAty.class).setup().get();
        money.findViewById(R.id.withdraw_record_action).performClick();
        WithdrawalRecordAty records = Robolectric.buildActivity(WithdrawalRecordAty.class,
                shadowOf(money).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.withdraw_recycler);
        waitRows(list, 2);
        // The screen lists newest first: the refused 50 comes first and the pending 100 second.
        assertEquals("-￥50.00", text(list.getChildAt(0), R.id.withdraw_number));
        assertEquals("已驳回", text(list.getChildAt(0), R.id.withdraw_state));
        assertEquals("审核中", text(list.getChildAt(1), R.id.withdraw_state));
        // The balance shown on the pending row is the one left after it: 150 paid in less 100
        // leaves 50.
        assertEquals("余额:￥50", text(list.getChildAt(1), R.id.balance_item));

        // The state filters reload the same list, so each wait checks both the row count and the
        // state text on the single remaining row.
        records.findViewById(R.id.state_review).performClick();
        waitFor(() -> {
            frames();
            return list.getChildCount() == 1 && text(list.getChildAt(0), R.id.withdraw_state).equals("审核中");
        });
        records.findViewById(R.id.state_refused).performClick();
        waitFor(() -> {
            frames();
            return list.getChildCount() == 1 && text(list.getChildAt(0), R.id.withdraw_state).equals("已驳回");
        });
        list.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("提现金额：￥50.00"));
        assertTrue(message.getText().toString().contains("驳回原因：户名与卡号不符"));
        // Whatever the split between balance and money still withdrawing, their sum stays at the
        // 150 paid in, so the refusal did not lose the 50.
        assertEquals("150.00", server.money.wallet(user).balance.add(server.money.wallet(user).withdrawing).toPlainString());
    }

    @Test
    public void balanceListShowsTheBalanceAndARefusalsReason() {
        String card = card("中国银行", "BOC", "6222000011112222");
        MoneyApi.Taking order = server.money.pay(user, "BX20240005", "上门保洁", 80, 0, 0, 0, 0);
        server.money.withdraw(user, card, String.valueOf(order.id));
        server.money.review(server.money.wallet(user).withdrawals.get(0).id, false, "卡号有误");

        BalanceListActivity balance = Robolectric.buildActivity(BalanceListActivity.class).setup().get();
        RecyclerView list = balance.findViewById(R.id.rv_balance);
        waitFor(() -> text(balance, R.id.tv_balance).startsWith("当前余额"));
        // The refused 80 is back in the balance, and the monthly reward is 0.00 because no reward
        // was seeded.
        assertEquals("当前余额：80.00  /  当月奖励：0.00", text(balance, R.id.tv_balance));
        // The three rows are the taking, the withdrawal and the refusal. The refusal comes first
        // with its reason appended to the type, so the list is newest first.
        waitRows(list, 3);
        assertEquals("提现驳回 卡号有误", text(list.getChildAt(0), R.id.tv_type));
        assertEquals("+80.00", text(list.getChildAt(0), R.id.tv_num));
        assertEquals("提现", text(list.getChildAt(1), R.id.tv_type));
        assertEquals("-80.00", text(list.getChildAt(1), R.id.tv_num));
    }

    @Test
    public void aFailedNextPageOfTheBalanceListIsAskedAgainFromTheFooter() {
        // Twenty-one takings are seeded, numbered 10 to 30, so the first page of 20 fills and page
        // 2 holds exactly the 21st row the shared helper waits for.
        for (int i = 10; i < 31; i++) server.money.pay(user, "BX202400" + i, "上门保洁", 10, 0, 0, 0, 0);
        nextPageFailsThenComesOnTap("BALANCE",
                () -> Robolectric.buildActivity(BalanceListActivity.class).setup().get().findViewById(R.id.rv_balance));
    }
}
