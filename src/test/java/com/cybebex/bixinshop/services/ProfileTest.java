/*
 * Exercises the nickname change against the server: MineActivity's info row is tapped until it
 * launches Change_nike with the server's current nickname. That screen is then built, edited and
 * saved, and its result is passed back to MineActivity by hand. Each test then checks the stored
 * nickname and the latest toast.
 */
package com.cybebex.bixinshop.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.Change_nike;
import com.cybebex.bixinshop.ui.activity.newpage.MineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The profile menu changes the nickname through Change_nike. */
public class ProfileTest extends ServicesTest {

    private MineActivity mine;

    /** Opens the info row's Change_nike with the nickname the server holds, and answers it with name. */
    private void changeNickname(String name) {
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The click is repeated until the launch intent carries the server's nickname, since the
        // profile loads asynchronously.
        waitFor(() -> {
            mine.findViewById(R.id.mine_info).performClick();
            Intent started = shadowOf(mine).getNextStartedActivity();
            return started != null && user.nickname.equals(started.getStringExtra("nikeName"));
        });
        Intent asked = new Intent(mine, Change_nike.class).putExtra("nikeName", user.nickname);
        Change_nike change = Robolectric.buildActivity(Change_nike.class, asked).setup().get();
        assertEquals(user.nickname, ((EditText) change.findViewById(R.id.nike_user)).getText().toString());
        ((EditText) change.findViewById(R.id.nike_user)).setText(name);
        change.findViewById(R.id.save_nike).performClick();
        // 201 is the result code MineActivity receives next; no wait comes before this check, so
        // saving must set it at once.
        assertEquals(201, shadowOf(change).getResultCode());
        shadowOf(mine).receiveResult(asked, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    @Test
    public void newNicknameIsSaved() {
        // Surrounding spaces are expected to be trimmed before saving.
        changeNickname("  小李家政 ");
        waitFor(() -> "小李家政".equals(user.nickname));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyNicknameIsRefused() {
        String before = user.nickname;
        changeNickname("   ");
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, user.nickname);
    }

    @Test
    public void nicknameWithAmpersandAndHashIsSavedWhole() {
        // The &, # and = must reach the server inside one value rather than split the request into
        // extra parameters.
        changeNickname("李&王 #1=好");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李&王 #1=好", user.nickname);
    }
}
