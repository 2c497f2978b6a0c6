package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.ReviewProgressAty;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27: the review progress of an application, in review or turned down. */
public class ReviewProgressTest extends OnboardingBase {

    private static ReviewProgressAty open(boolean failed, String examineStatus) {
        Intent intent = new Intent(app(), ReviewProgressAty.class).putExtra("si", failed).putExtra("time", "2024-05-01 10:00")
                .putExtra("reason", "营业执照不清晰").putExtra("examine_status", examineStatus);
        return Robolectric.buildActivity(ReviewProgressAty.class, intent).setup().get();
    }

    private static String text(ReviewProgressAty act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void inReviewThenTurnedDown() {
        ReviewProgressAty normal = open(false, "0");
        assertEquals("2024-05-01 10:00", text(normal, R.id.submit_time));
        assertTrue(text(normal, R.id.authenticationing).contains("5个工作日"));
        assertTrue(text(open(false, "1"), R.id.authenticationing).contains("1个工作日"));
        click(normal.findViewById(R.id.change_review2));
        assertTrue(normal.isFinishing());

        ReviewProgressAty failed = open(true, "0");
        assertEquals("营业执照不清晰", text(failed, R.id.fail_reason));
        click(failed.findViewById(R.id.change_review));
        assertEquals(ShopManagementActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
