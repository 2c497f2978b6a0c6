package com.cybebex.bixinshop.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import backend.ServicesApi;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.newpage.SettingScopeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J33 and J34: a shop's information, photos, hours, phone and service range. */
public class ShopSettingsTest extends ServicesTest {

    @Test
    public void serviceRangeKeepsOneToTwentyAndIsSaved() {
        ServicesApi.Shop shop = server.services.addShop(user, "小李家政", "南京市", 3);
        SettingScopeActivity scope = Robolectric.buildActivity(SettingScopeActivity.class,
                new Intent(App.getContext(), SettingScopeActivity.class).putExtra("shop_id", shop.id)).setup().get();
        EditText distance = scope.findViewById(R.id.service_scope_distance);
        distance.setText("25");
        assertEquals("", distance.getText().toString());
        scope.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入服务范围", ShadowToast.getTextOfLatestToast());
        distance.setText("8");
        scope.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "8".equals(shop.range));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
