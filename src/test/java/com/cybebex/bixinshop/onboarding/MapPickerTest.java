/*
 * Tests SelectAddressMapAty both on its own and as opened from the address field of
 * DoorAdmissionActivity, using the Nanjing position from OnboardingBase. Nearby places fill
 * lv_content and typed text fills the suggestion list. Picking a suggestion moves it to the top of
 * the nearby list, and clicking it there writes region and address back into the door form. The
 * other tests cover refusal of a place outside the city given in the intent, stopping the old
 * location client on reset, and a failed first fix.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.DoorAdmissionActivity;
import com.cybebex.bixinshop.ui.activity.SelectAddressMapAty;
import com.cybebex.bixinshop.ui.adapter.AddressMapPOIAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Picking an address on the map: nearby places, suggestions, the city check. */
public class MapPickerTest extends OnboardingBase {

    @Test
    public void searchAndPickAPlaceForTheDoorApplication() {
        DoorAdmissionActivity door = start(DoorAdmissionActivity.class, "");
        click(door.findViewById(R.id.tv_ssq));
        SelectAddressMapAty map = next(SelectAddressMapAty.class);
        RecyclerView near = map.findViewById(R.id.lv_content);
        // The nearby list comes from the first fix at 新街口.
        until(() -> find(near, "新街口") != null);

        type(map.findViewById(R.id.tv_search), "夫子");
        clickRow(map.findViewById(R.id.search_list_view), "夫子庙");
        AddressMapPOIAdapter places = (AddressMapPOIAdapter) near.getAdapter();
        // The picked suggestion becomes item 0 of the nearby adapter; the test waits for it so the
        // click hits the refreshed list.
        until(() -> places.getItem(0).name.equals("夫子庙"));
        clickRow(near, "夫子庙");

        assertTrue(map.isFinishing());
        // Province, city and district are joined with two spaces; the address field holds the
        // street followed by the place name.
        assertEquals("江苏省  南京市  秦淮区", ((TextView) door.findViewById(R.id.tv_ssq)).getText().toString());
        assertEquals("贡院街152号夫子庙", ((TextView) door.findViewById(R.id.et_door_address)).getText().toString());
    }

    @Test
    public void placeOutsideTheShownCityIsRefused() {
        // The fix is in Nanjing while the intent names 上海市, so 新街口 lies outside the shown city.
        Intent intent = new Intent(app(), SelectAddressMapAty.class).putExtra("city", "上海市");
        SelectAddressMapAty map = Robolectric.buildActivity(SelectAddressMapAty.class, intent).setup().get();
        RecyclerView near = map.findViewById(R.id.lv_content);
        clickRow(near, "新街口");
        assertFalse(map.isFinishing());
        // Instead of finishing, the screen shows a dialog whose button reads 知道了.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
    }

    @Test
    public void resetStopsTheEarlierLocationClient() {
        SelectAddressMapAty map = Robolectric.buildActivity(SelectAddressMapAty.class).setup().get();
        until(() -> find(map.findViewById(R.id.lv_content), "新街口") != null);
        // Reads the private client in use before the reset, so it can be checked after the tap.
        LocationClient first = ReflectionHelpers.getField(map, "mLocationClient");
        click(map.findViewById(R.id.reset_init));
        assertFalse(first.isStarted());
    }

    @Test
    public void failedFirstFixLeavesTheScreenUsable() {
        System.clearProperty("bixinshop.location");
        SelectAddressMapAty map = Robolectric.buildActivity(SelectAddressMapAty.class).setup().get();
        // After the failure toast, the search must still produce suggestions.
        until(() -> "定位获取数据失败".equals(toast()));
        type(map.findViewById(R.id.tv_search), "夫子");
        until(() -> find(map.findViewById(R.id.search_list_view), "夫子庙") != null);
    }
}
