/*
 * Drives MyBankCardAty, AddAndEditBankCard and ChooseBankAty against the money part of the test
 * server. It adds a card with a bank picked from a list, moves the default mark, deletes, edits,
 * and checks that the number field groups digits in fours. Screens are chained by hand: the intent
 * one screen started builds the next, and the bank list's result is handed back with
 * receiveResult. After each save the test checks both the account stored on the server and the
 * rows the list shows.
 */
package com.cybebex.bixinshop.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.AddAndEditBankCard;
import com.cybebex.bixinshop.ui.activity.ChooseBankAty;
import com.cybebex.bixinshop.ui.activity.MyBankCardAty;

import backend.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Binding bank cards, the default card, editing and deleting. */
public class BankCardTest extends MoneyTestBase {

    @Test
    public void bindsACardOfTheBankChosenFromTheList() {
        MyBankCardAty cards = Robolectric.buildActivity(MyBankCardAty.class).setup().get();
        // A new wallet has no cards, so the list shows its empty view.
        waitFor(() -> cards.findViewById(R.id.card_empty).getVisibility() == View.VISIBLE);

        cards.findViewById(R.id.add_bank_card).performClick();
        Intent add = shadowOf(cards).getNextStartedActivity();
        AddAndEditBankCard form = Robolectric.buildActivity(AddAndEditBankCard.class, add).setup().get();
        form.findViewById(R.id.choose_bank_action).performClick();
        // The bank list is started for a result, and its recorded intent is needed to build that
        // screen.
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        ChooseBankAty banks = Robolectric.buildActivity(ChooseBankAty.class, choose.intent).setup().get();
        RecyclerView bankList = banks.findViewById(R.id.bank_recycler);
        waitRows(bankList, 6);
        // Row 2 of the six banks is the one saved below with the bank code CCB.
        bankList.getChildAt(2).performClick();
        assertTrue(banks.isFinishing());
        // The picker answers with result code 200, not RESULT_OK.
        assertEquals(200, shadowOf(banks).getResultCode());
        // Results are not passed between activities built by hand, so the test passes the picker's
        // result to the form itself.
        shadowOf(form).receiveResult(choose.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(form, R.id.open_card));

        ((EditText) form.findViewById(R.id.card_branch)).setText("朝阳支行");
        // The digits are typed one at a time so the field's grouping runs after each one, turning
        // 16 digits into four groups of four.
        for (char c : "6217000012345678".toCharArray()) {
            ((EditText) form.findViewById(R.id.bank_card_number)).append(String.valueOf(c));
        }
        assertEquals("6217 0000 1234 5678", text(form, R.id.bank_card_number));
        ((EditText) form.findViewById(R.id.card_user_name)).setText("张三");
        form.findViewById(R.id.save_bank_card).performClick();
        waitFor(form::isFinishing);

        MoneyApi.Account saved = server.money.wallet(user).accounts.get(0);
        assertEquals("CCB", saved.bank_type);
        // The server gets the number without the spaces the field shows.
        assertEquals("6217000012345678", saved.make_accounts);
        RecyclerView list = cards.findViewById(R.id.card_recycler);
        waitRows(list, 1);
        // The list masks all but the last four digits.
        assertEquals("**** **** **** 5678", text(list.getChildAt(0), R.id.bank_num));
        assertEquals("中国建设银行", text(list.getChildAt(0), R.id.bank_title));
        assertEquals(View.GONE, cards.findViewById(R.id.card_empty).getVisibility());
    }

    @Test
    public void defaultCardMovesAndADeletedCardIsGone() {
        // The first card added is the default, so it carries the icon and the second does not.
        card("中国银行", "BOC", "6222000011112222");
        card("中国工商银行", "ICBC", "6212000033334444");
        MyBankCardAty cards = Robolectric.buildActivity(MyBankCardAty.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.card_recycler);
        waitRows(list, 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.is_default_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.is_default_icon).getVisibility());

        list.getChildAt(1).findViewById(R.id.default_bank_card).performClick();
        // frames() runs on each poll so the rows can rebind before the icon is read again.
        waitFor(() -> {
            frames();
            return list.getChildAt(1).findViewById(R.id.is_default_icon).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.is_default_icon).getVisibility());

        // The card deleted is the one just made default. The one left then reads as the default
        // ("1") on the server.
        list.getChildAt(1).findViewById(R.id.delete_bank).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRows(list, 1);
        assertEquals("中国银行", text(list.getChildAt(0), R.id.bank_title));
        List<MoneyApi.Account> left = server.money.wallet(user).accounts;
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).is_default);
    }

    @Test
    public void editingKeepsTheBankAndRefusesAShortNumber() {
        String id = card("中国银行", "BOC", "6222000011112222");
        MyBankCardAty cards = Robolectric.buildActivity(MyBankCardAty.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.card_recycler);
        waitRows(list, 1);
        list.getChildAt(0).findViewById(R.id.bank_item_layout).performClick();
        Intent edit = shadowOf(cards).getNextStartedActivity();
        // Tapping a row passes that card's id to the form, which loads the card before the edit.
        assertEquals(id, edit.getStringExtra("card_id"));
        AddAndEditBankCard form = Robolectric.buildActivity(AddAndEditBankCard.class, edit).setup().get();
        waitFor(() -> text(form, R.id.open_card).equals("中国银行"));

        ((EditText) form.findViewById(R.id.bank_card_number)).setText("622200001111");
        form.findViewById(R.id.save_bank_card).performClick();
        // A 12-digit number is refused with a toast, and the form stays open.
        assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.bank_card_number)).setText("6222000099998888");
        ((EditText) form.findViewById(R.id.card_branch)).setText("海淀支行");
        form.findViewById(R.id.save_bank_card).performClick();
        waitFor(form::isFinishing);
        MoneyApi.Account saved = server.money.wallet(user).accounts.get(0);
        // The bank was not chosen again, yet the saved account keeps BOC while the branch and
        // number change.
        assertEquals("BOC", saved.bank_type);
        assertEquals("海淀支行", saved.account_branck);
        assertEquals("6222000099998888", saved.make_accounts);
        // The list reloads after the form finishes, so the test polls until the row ends with the
        // new last four digits.
        waitFor(() -> {
            frames();
            return text(list.getChildAt(0), R.id.bank_num).endsWith("8888");
        });
    }

    @Test
    public void typingOrDeletingOverTheFirstDigitsKeepsTheCursorInTheField() {
        AddAndEditBankCard form = Robolectric.buildActivity(AddAndEditBankCard.class,
                new Intent().putExtra("type", "add")).setup().get();
        EditText number = form.findViewById(R.id.bank_card_number);
        number.setText("6222 0000 1111");
        // Replacing "622" with "9" leaves the digits 9200001111, which regroup as "9200 0011 11".
        number.getText().replace(0, 3, "9");
        assertEquals("9200 0011 11", number.getText().toString());
        // Deleting the first four characters removes "9200". The rest regroups as "0011 11", and
        // the cursor stays at 0 inside the field.
        number.getText().delete(0, 4);
        assertEquals("0011 11", number.getText().toString());
        assertEquals(0, number.getSelectionStart());
    }
}
