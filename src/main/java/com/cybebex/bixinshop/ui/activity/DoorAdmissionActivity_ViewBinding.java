/*
 * ButterKnife binding for the door admission form. The constructor looks up each form view by id
 * in the given root (the window's decor view by default) and assigns it to the matching activity
 * field. unbind nulls every one of those fields and the target reference.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class DoorAdmissionActivity_ViewBinding implements Unbinder {

    private DoorAdmissionActivity target;

    /**
     * Binds against the whole window, so every id must exist somewhere in the activity's inflated
     * layout.
     */
    public DoorAdmissionActivity_ViewBinding(DoorAdmissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredViewAsType lookup fails if its id is missing or the view has a different
     * type. The description string names the field in that error.
     */
    public DoorAdmissionActivity_ViewBinding(DoorAdmissionActivity target, View source) {
        this.target = target;

        target.et_nick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", EditText.class);
        target.et_realname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'et_realname'", EditText.class);
        target.cb_man = Utils.findRequiredViewAsType(source, R.id.cb_man, "field 'cb_man'", CheckBox.class);
        target.cb_woman = Utils.findRequiredViewAsType(source, R.id.cb_woman, "field 'cb_woman'", CheckBox.class);
        target.et_id_card = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'et_id_card'", EditText.class);
        target.tv_ssq = Utils.findRequiredViewAsType(source, R.id.tv_ssq, "field 'tv_ssq'", TextView.class);
        target.tv_ffxm = Utils.findRequiredViewAsType(source, R.id.tv_ffxm, "field 'tv_ffxm'", TextView.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.iv_id_a = Utils.findRequiredViewAsType(source, R.id.iv_id_a, "field 'iv_id_a'", ImageView.class);
        target.iv_id_b = Utils.findRequiredViewAsType(source, R.id.iv_id_b, "field 'iv_id_b'", ImageView.class);
        target.iv_id_c = Utils.findRequiredViewAsType(source, R.id.iv_id_c, "field 'iv_id_c'", ImageView.class);
        target.tv_pt_sh = Utils.findRequiredViewAsType(source, R.id.tv_pt_sh, "field 'tv_pt_sh'", TextView.class);
        target.tv_vip_sh = Utils.findRequiredViewAsType(source, R.id.tv_vip_sh, "field 'tv_vip_sh'", TextView.class);
        target.ll_up = Utils.findRequiredViewAsType(source, R.id.ll_up, "field 'll_up'", LinearLayout.class);
        target.et_door_address = Utils.findRequiredViewAsType(source, R.id.et_door_address, "field 'et_door_address'", EditText.class);
    }

    /**
     * After the check, the target reference is dropped before the fields are cleared, so the views
     * stop being reachable from this binding.
     */
    @Override
    public void unbind() {
        DoorAdmissionActivity target = this.target;
        // A second unbind throws IllegalStateException instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here. A view added to one list must be
        // added to the other.
        target.et_nick = null;
        target.et_realname = null;
        target.cb_man = null;
        target.cb_woman = null;
        target.et_id_card = null;
        target.tv_ssq = null;
        target.tv_ffxm = null;
        target.iv_cover = null;
        target.iv_id_a = null;
        target.iv_id_b = null;
        target.iv_id_c = null;
        target.tv_pt_sh = null;
        target.tv_vip_sh = null;
        target.ll_up = null;
        target.et_door_address = null;

    }
}
