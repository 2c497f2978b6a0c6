/*
 * Drives CitySelectActivity under Robolectric against the test backend's CITY_LIST route and the
 * location that OnboardingBase sets. The first test waits for the list and the located first row,
 * filters by typing, picks a row, and checks both the activity result and the SelectCityData
 * event. The second swaps the route so that searches return a null list. The third delays the
 * list, starts with no location and restores it later, so the first row goes from failure to the
 * city.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Json;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.config.SelectCityData;
import com.cybebex.bixinshop.ui.activity.CitySelectActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The city picker: located city, hot cities, search and pick. */
public class CityPickerTest extends OnboardingBase {

    @Test
    public void locateSearchAndPickACity() {
        // A one-element array lets the lambda store the event; the observer fills it when the
        // activity posts a SelectCityData.
        SelectCityData[] picked = new SelectCityData[1];
        LiveEventBus.get(SelectCityData.class).observeForever(d -> picked[0] = d);
        // The extra value 2 is expected back as isNeed() on the posted event.
        Intent intent = new Intent(app(), CitySelectActivity.class).putExtra("from", 2);
        CitySelectActivity act = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.cp_city_recyclerview);
        // Both rows must be present first, so that 长沙市 vanishing later shows the filter at work
        // rather than a list that has not loaded yet.
        until(() -> find(list, "杭州市") != null && find(list, "长沙市") != null);
        // The first row shows the located city once the fix arrives.
        until(() -> {
            android.view.View row = list.getLayoutManager().findViewByPosition(0);
            return row != null && "南京市".contentEquals(((TextView) row.findViewById(R.id.cp_list_item_location)).getText());
        });

        type(act.findViewById(R.id.cp_search_box), "su");
        // Waiting for the filter to drop 长沙市 before clicking ensures the tap lands on the filtered
        // list.
        until(() -> find(list, "长沙市") == null);
        clickRow(list, "苏州市");

        // The activity reports the pick as result code 200, with the city's name in the "name"
        // extra.
        assertEquals(200, shadowOf(act).getResultCode());
        assertEquals("苏州市", shadowOf(act).getResultIntent().getStringExtra("name"));
        assertEquals(2, picked[0].isNeed());
        assertEquals("苏州市", picked[0].getCityBean().getName());
        assertTrue(act.isFinishing());
    }

    private static CitySelectActivity open() {
        return Robolectric.buildActivity(CitySelectActivity.class).setup().get();
    }

    /**
     * Reads the location label of adapter position 0; a row that is not laid out yet counts as not
     * located.
     */
    private static boolean located(RecyclerView list, String text) {
        android.view.View row = list.getLayoutManager().findViewByPosition(0);
        return row != null && text.contentEquals(((TextView) row.findViewById(R.id.cp_list_item_location)).getText());
    }

    @Test
    public void replyWithoutCityListEmptiesTheShownList() {
        // The original handler still serves the first load, whose "city" parameter is empty; any
        // search gets an ok reply with no hot cities and a null list.
        BackendServer.Handler orig = server.route("CITY_LIST");
        server.on("CITY_LIST", r -> r.p("city").isEmpty() ? orig.handle(r)
                : Json.ok("", Json.map("hot", new ArrayList<>(), "list", null)));
        CitySelectActivity act = open();
        RecyclerView list = act.findViewById(R.id.cp_city_recyclerview);
        until(() -> find(list, "杭州市") != null);
        type(act.findViewById(R.id.cp_search_box), "zz");
        until(() -> "找不到所需要搜索的城市，请重新输入！！".equals(toast()));
        // The null list also clears the rows shown before, not just the toast.
        until(() -> find(list, "杭州市") == null);
    }

    @Test
    public void failedFixShowsFailureAndLocatingGoesOn() {
        // With no location set, the first fix fails.
        System.clearProperty("bixinshop.location");
        // the city list lands after the first fix has been drawn, as on a slow network
        BackendServer.Handler orig = server.route("CITY_LIST");
        server.on("CITY_LIST", r -> {
            Thread.sleep(500);
            return orig.handle(r);
        });
        RecyclerView list = open().findViewById(R.id.cp_city_recyclerview);
        until(() -> located(list, "定位失败"));
        // Locating keeps running after the failure, so the next fix picks up the restored Nanjing
        // position.
        System.setProperty("bixinshop.location", NANJING);
        until(() -> located(list, "南京市"));
    }
}
