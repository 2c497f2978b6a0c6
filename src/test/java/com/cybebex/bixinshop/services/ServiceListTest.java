/*
 * Covers the merchant's service list and the publish and edit form against the server. Each test
 * seeds one shop for the logged-in user and adds goods records straight into the server. It then
 * builds ServiceListActivity or ReleaseServiceActivity and waits until the adapter or the tab
 * titles reflect that data. Changes made through the UI are checked on both sides: in the server's
 * goods objects and in what a list shows afterwards.
 */
package com.cybebex.bixinshop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ServicesApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.ServiceResponse;
import com.cybebex.bixinshop.ui.activity.ReleaseServiceActivity;
import com.cybebex.bixinshop.ui.activity.ServiceListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The service list, and publishing and editing a service. */
public class ServiceListTest extends ServicesTest {

    /**
     * Seeded before each test; publishNewService checks that the saved goods point to its id.
     */
    private ServicesApi.Shop shop;

    @Before
    public void seed() {
        shop = server.services.addShop(user, "小李家政", "南京市", 3);
    }

    /**
     * Counts the items the adapter holds, not the rows laid out, so it reflects the selected tab's
     * data without a layout pass.
     */
    private static int shown(ServiceListActivity list) {
        return ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rv_service)).getAdapter()).getData().size();
    }

    @Test
    public void shelfTabsTakeDownAndDelete() {
        // The two goods with shelf flag "0" fill the first tab, and the one with "1" is counted in
        // the second tab's title, as the wait below expects.
        ServicesApi.Goods clean = server.services.addGoods(shop, "日常保洁", "0", "1");
        server.services.addGoods(shop, "家电清洗", "0", "1");
        server.services.addGoods(shop, "开荒保洁", "1", "0");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        TabLayout tabs = list.findViewById(R.id.service_tab);
        waitFor(() -> shown(list) == 2 && "未上架(1)".equals(tabs.getTabAt(1).getText().toString()));

        // Row 0 is the service held in clean; once the alert is confirmed, its shelf flag becomes
        // "1" and the first tab drops to one.
        row(list.findViewById(R.id.rv_service), 0).findViewById(R.id.but_up_down).performClick();
        confirm();
        waitFor(() -> "已上架(1)".equals(tabs.getTabAt(0).getText().toString()));
        assertEquals("1", clean.shelf);
        assertEquals(1, shown(list));

        // The second tab now holds the service just taken down plus the one seeded there, hence
        // two rows.
        tabs.getTabAt(1).select();
        waitFor(() -> shown(list) == 2);
        // Deleting removes the record on the server, leaving two of the three, and the tab drops
        // to one row.
        row(list.findViewById(R.id.rv_service), 0).findViewById(R.id.but_del).performClick();
        confirm();
        waitFor(() -> server.services.goods.size() == 2);
        waitFor(() -> shown(list) == 1);
    }

    @Test
    public void searchFindsByName() {
        server.services.addGoods(shop, "日常保洁", "0", "1");
        server.services.addGoods(shop, "家电清洗", "0", "1");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        // The list's search button only opens a second ServiceListActivity; the search runs there
        // when its button is pressed with text entered.
        list.findViewById(R.id.service_fsearch).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        ServiceListActivity found = Robolectric.buildActivity(ServiceListActivity.class, search).setup().get();
        ((EditText) found.findViewById(R.id.et_ss)).setText("清洗");
        found.findViewById(R.id.service_fsearch).performClick();
        // Only the name containing 清洗 matches.
        waitFor(() -> shown(found) == 1);
        TextView name = row(found.findViewById(R.id.rv_service), 0).findViewById(R.id.tv_service_name);
        assertEquals("家电清洗", name.getText().toString());
    }

    @Test
    public void publishNewService() throws Exception {
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        list.findViewById(R.id.send_service).performClick();
        ReleaseServiceActivity release = Robolectric.buildActivity(ReleaseServiceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // Submitting with no shop chosen is refused at once with a toast, before any request.
        release.findViewById(R.id.but_pt_release).performClick();
        assertEquals("请选择店铺", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        release.findViewById(R.id.business_choose).performClick();
        // The shop chooser opens as a popup whose content view is the list itself; its rows come
        // from the server, hence the wait.
        RecyclerView shops = (RecyclerView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        waitFor(() -> shops.getAdapter().getItemCount() > 0);
        row(shops, 0).performClick();
        assertEquals("小李家政", ((TextView) release.findViewById(R.id.business_choose_name_title)).getText().toString());

        release.findViewById(R.id.iv_cover).performClick();
        // Item 0 of the cover's action sheet leads to the gallery picker that pickPhoto answers.
        chooseItem(0);
        pickPhoto();
        release.findViewById(R.id.tv_goods_class).performClick();
        Intent category = shadowOf(release).getNextStartedActivityForResult().intent;
        // The category screen answers with result code 300 and the chosen menu's id and titles;
        // the id "12" comes back as saved.parentid 12.
        shadowOf(release).receiveResult(category, 300, new Intent().putExtra("secMenuId", "12")
                .putExtra("firstMenuTitle", "家政").putExtra("secMenuTitle", "保洁"));
        ((EditText) release.findViewById(R.id.et_goods_name)).setText("日常保洁");
        ((EditText) release.findViewById(R.id.et_original_price)).setText("120");
        ((EditText) release.findViewById(R.id.et_price)).setText("99.999");
        ((EditText) release.findViewById(R.id.et_time)).setText("60");
        ((EditText) release.findViewById(R.id.et_goods_detail)).setText("两小时上门保洁");
        // a price the server refuses: its reason is shown and the form stays
        release.findViewById(R.id.but_pt_release).performClick();
        // The form asks for confirmation in a dialog before it sends anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success).performClick();
        // 99.999 is refused by the server, not by the form, and the activity keeps running with
        // its fields.
        waitFor(() -> "价格不正确".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(release.isFinishing());

        ((EditText) release.findViewById(R.id.et_price)).setText("99");
        release.findViewById(R.id.but_pt_release).performClick();
        // The confirmation is expected to be a floating dialog window.
        assertTrue(ShadowDialog.getLatestDialog().getWindow().isFloating());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_success).performClick();

        // A successful publish closes the form.
        waitFor(() -> release.isFinishing());
        ServicesApi.Goods saved = server.services.goods.get(0);
        assertEquals("日常保洁", saved.label);
        assertEquals(12, saved.parentid);
        // The duration 60 entered in the form is stored as the unit text /60分钟.
        assertEquals("/60分钟", saved.unit);
        assertEquals(shop.id, saved.shopId);
        // The cover is uploaded first, and the goods record keeps that upload's path.
        assertTrue(server.services.uploads.containsKey(saved.path));
        // A new service sits in the second tab awaiting review, so the first tab of the original
        // list shows no rows.
        waitFor(() -> shown(list) == 0 && "未上架(1)".equals(((TabLayout) list.findViewById(R.id.service_tab)).getTabAt(1).getText().toString()));

        // the edit form shows the uploaded cover: the placeholder fades to the picture loaded from its path
        Intent edit = new Intent(App.getContext(), ReleaseServiceActivity.class).putExtra("type", "edit")
                .putExtra("goodsId", String.valueOf(saved.id)).putExtra("examine", "0");
        // Reopening the saved service in edit mode loads its cover from the stored path.
        ImageView cover = Robolectric.buildActivity(ReleaseServiceActivity.class, edit).setup().get().findViewById(R.id.iv_cover);
        waitFor(() -> cover.getDrawable() instanceof TransitionDrawable);

        // once its review is due the service is on sale, and the dashboard's 商品 step has passed
        saved.reviewAt = System.currentTimeMillis();
        // A fresh list is built so that it fetches again after reviewAt has changed.
        ServiceListActivity after = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        waitFor(() -> shown(after) == 1 && "已上架(1)".equals(((TabLayout) after.findViewById(R.id.service_tab)).getTabAt(0).getText().toString()));
        // The dashboard's putaway button shows whether a service has passed review.
        TextView goodsStep = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.putaway_button);
        waitFor(() -> "已通过".equals(goodsStep.getText().toString()));
    }

    @Test
    public void editShowsTheRejectionReason() {
        // This record carries a rejection reason and category id 22, which the edit form must
        // show.
        ServicesApi.Goods g = server.services.addGoods(shop, "日常保洁", "1", "2");
        g.reason = "图片不清晰";
        g.parentid = 22;
        Intent edit = new Intent(App.getContext(), ReleaseServiceActivity.class).putExtra("type", "edit")
                .putExtra("goodsId", String.valueOf(g.id)).putExtra("examine", "2");
        ReleaseServiceActivity release = Robolectric.buildActivity(ReleaseServiceActivity.class, edit).setup().get();
        waitFor(() -> "图片不清晰".equals(((TextView) release.findViewById(R.id.service_hint)).getText().toString()));
        assertEquals("日常保洁", ((EditText) release.findViewById(R.id.et_goods_name)).getText().toString());
        // The test sets no duration, so the 60 shown comes from the record the server seeded.
        assertEquals("60", ((EditText) release.findViewById(R.id.et_time)).getText().toString());
        // Category 22 is shown as its first and second menu titles joined by a slash.
        assertEquals("家政保洁/深度保洁", ((TextView) release.findViewById(R.id.tv_goods_class)).getText().toString());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnReviewState() {
        server.services.addGoods(shop, "日常保洁", "1", "2");
        server.services.addGoods(shop, "家电清洗", "1", "0");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        ((TabLayout) list.findViewById(R.id.service_tab)).getTabAt(1).select();
        // Both seeded goods belong to the second tab.
        waitFor(() -> shown(list) == 2);
        RecyclerView rows = list.findViewById(R.id.rv_service);
        BaseQuickAdapter<ServiceResponse.GoodsBean, ?> adapter = (BaseQuickAdapter<ServiceResponse.GoodsBean, ?>) rows.getAdapter();
        // The adapter's order is not assumed: the rejected service's position is found from its
        // examine value "2".
        int rejected = "2".equals(adapter.getItem(0).getExamine()) ? 0 : 1;
        View row = row(rows, rejected);
        // A rejected row shows the second status view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_shop_status2).getVisibility());
        // the rejected service's row, recycled for the one waiting for review
        ((RecyclerView.Adapter) adapter).bindViewHolder(rows.getChildViewHolder(row), 1 - rejected);
        // Rebinding the same holder to the pending service must reset what the rejected binding
        // set: 待审核 is shown and the second status view is hidden.
        assertEquals("待审核", ((TextView) row.findViewById(R.id.item_shop_status1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_shop_status1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_shop_status2).getVisibility());
    }
}
