/*
 * Presents two buttons, and each opens a different admission application screen. Each tap passes
 * an empty "state" extra to the chosen screen and finishes this one, so pressing back from there
 * skips this choice. The activity's own "state" value is read from the Intent, or from saved
 * state, and written back on save.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;

public class AdmissionChoiceActivity extends BaseActivity {

    @BindView(R.id.but_sm_admission)
    Button but_sm_admission;
    @BindView(R.id.but_dd_admission)
    Button but_dd_admission;

    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null bundle means a fresh launch, so the value comes from the Intent. After recreation
        // it comes from the key saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            state = intent.getStringExtra("state");
        } else {
            state = savedInstanceState.getString("state");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state", state);
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_admission_choice;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("入驻申请");
        but_sm_admission.setOnClickListener(this);
        but_dd_admission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_sm_admission:
                // The screen being opened gets an empty "state", whatever value this activity
                // received.
                Intent sm_intent = new Intent(this, DoorAdmissionActivity.class);
                sm_intent.putExtra("state", "");
                startActivity(sm_intent);
                // finish() right after startActivity removes this chooser from the back stack.
                finish();
                break;
            case R.id.but_dd_admission:
                Intent dd_intent = new Intent(this, ShopAdmissionActivity.class);
                dd_intent.putExtra("state", "");
                startActivity(dd_intent);
                finish();
                break;
        }
    }
}
