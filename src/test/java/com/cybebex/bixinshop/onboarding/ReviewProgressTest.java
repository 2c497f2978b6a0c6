/*
 * Submits an application through the backend with apply("0") and follows it through the shop list
 * and ReviewProgressAty. Under review, the row reads 待审核 and the detail screen shows the submit
 * time and the working-day notice. Setting the shop's review time to now turns the row to 待缴费 in a
 * freshly built list. A turned-down application shows its reason and leads to
 * ShopManagementActivity.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ServicesApi;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.ReviewProgressAty;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The review progress of an application, in review or turned down. */
public class ReviewProgressTest extends OnboardingBase {

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each call builds a new ShopManagementActivity, so the row reflects the backend as it is at
     * that moment; the explicit layout creates row 0.
     */
    private static RecyclerView shopList() {
        ShopManagementActivity shops = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
        RecyclerView list = shops.findViewById(R.id.shop_list);
        until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void shopUnderReviewShowsItsProgressUntilItPasses() throws Exception {
        // Examine status "0" leaves the shop under review.
        ServicesApi.Shop shop = apply("0");
        android.view.View row = shopList().getChildAt(0);
        assertEquals("待审核", text(row, R.id.item_shop_status1));
        click(row.findViewById(R.id.item_shop_detail));
        ReviewProgressAty progress = next(ReviewProgressAty.class);
        // The submit time shows the shop's created_at exactly.
        assertEquals(shop.created_at, text(progress.getWindow().getDecorView(), R.id.submit_time));
        assertTrue(text(progress.getWindow().getDecorView(), R.id.authenticationing).contains("5个工作日"));
        click(progress.findViewById(R.id.change_review2));
        assertTrue(progress.isFinishing());

        // the platform's review time has come: passed, the shop waits for its fee
        shop.reviewAt = System.currentTimeMillis();
        // A new list is needed, since the earlier one holds the status it loaded.
        assertEquals("待缴费", text(shopList().getChildAt(0), R.id.item_shop_status1));
    }

    @Test
    public void turnedDownOpensShopManagement() {
        Intent intent = new Intent(app(), ReviewProgressAty.class).putExtra("si", true).putExtra("reason", "营业执照不清晰");
        ReviewProgressAty failed = Robolectric.buildActivity(ReviewProgressAty.class, intent).setup().get();
        assertEquals("营业执照不清晰", text(failed.getWindow().getDecorView(), R.id.fail_reason));
        click(failed.findViewById(R.id.change_review));
        // The failure screen's button starts ShopManagementActivity.
        assertEquals(ShopManagementActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
