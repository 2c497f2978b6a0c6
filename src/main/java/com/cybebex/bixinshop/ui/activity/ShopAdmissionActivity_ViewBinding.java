/*
 * Binds fifteen views of a ShopAdmissionActivity layout to the activity's fields and clears them
 * again. The constructor looks up each id under a source view and assigns the typed view to the
 * matching field. By default the source is the window's decor view. unbind nulls the same fifteen
 * fields and drops the activity reference.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class ShopAdmissionActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null value marks the bindings as already cleared.
     */
    private ShopAdmissionActivity target;

    /**
     * Searches the whole window, so the activity's content view must already be set or the
     * required lookups below fail.
     */
    public ShopAdmissionActivity_ViewBinding(ShopAdmissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup names its field in the description string, so a missing id or a view of the
     * wrong type fails here with that field named. Butter Knife throws rather than leaving the
     * field null.
     */
    public ShopAdmissionActivity_ViewBinding(ShopAdmissionActivity target, View source) {
        this.target = target;

        target.et_shop_name = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'et_shop_name'", EditText.class);
        target.et_shop_realname = Utils.findRequiredViewAsType(source, R.id.et_shop_realname, "field 'et_shop_realname'", EditText.class);
        target.et_shop_tel = Utils.findRequiredViewAsType(source, R.id.et_shop_tel, "field 'et_shop_tel'", EditText.class);
        target.et_id_card = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'et_id_card'", EditText.class);
        target.et_shop_address = Utils.findRequiredViewAsType(source, R.id.et_shop_address, "field 'et_shop_address'", EditText.class);
        target.tv_ssq = Utils.findRequiredViewAsType(source, R.id.tv_ssq, "field 'tv_ssq'", TextView.class);
        target.tv_ffxm = Utils.findRequiredViewAsType(source, R.id.tv_ffxm, "field 'tv_ffxm'", TextView.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.iv_id_a = Utils.findRequiredViewAsType(source, R.id.iv_id_a, "field 'iv_id_a'", ImageView.class);
        target.iv_id_b = Utils.findRequiredViewAsType(source, R.id.iv_id_b, "field 'iv_id_b'", ImageView.class);
        target.iv_id_c = Utils.findRequiredViewAsType(source, R.id.iv_id_c, "field 'iv_id_c'", ImageView.class);
        target.iv_yyzz = Utils.findRequiredViewAsType(source, R.id.iv_yyzz, "field 'iv_yyzz'", ImageView.class);
        target.tv_pt_sh=Utils.findRequiredViewAsType(source, R.id.tv_pt_sh, "field 'tv_pt_sh'", TextView.class);
        target.tv_vip_sh=Utils.findRequiredViewAsType(source, R.id.tv_vip_sh, "field 'tv_vip_sh'", TextView.class);
        target.ll_up=Utils.findRequiredViewAsType(source, R.id.ll_up, "field 'll_up'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShopAdmissionActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later call hits the check
        // above.
        this.target = null;

        target.et_shop_name = null;
        target.et_shop_realname = null;
        target.et_shop_tel = null;
        target.et_id_card = null;
        target.et_shop_address = null;
        target.tv_ssq = null;
        target.tv_ffxm = null;
        target.iv_cover = null;
        target.iv_id_a = null;
        target.iv_id_b = null;
        target.iv_id_c = null;
        target.iv_yyzz = null;
        target.tv_pt_sh = null;
        target.tv_vip_sh = null;
        target.ll_up = null;
    }
}
