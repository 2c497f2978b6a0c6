package com.cybebex.bixinshop.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cybebex.bixinshop.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: puts the screen's own layout (getChildInflateLayout) under the
 * default title bar, unless isUseDefaultTitleLayout says not to, binds its views and then calls
 * initViews, all in onCreate. The requests tagged with the screen are cancelled when it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /** The default title bar (null when the screen has none). */
    protected View mToolbar;
    private KProgressHUD hud;

    protected abstract void initViews();

    protected abstract int getChildInflateLayout();

    protected boolean isUseDefaultTitleLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isUseDefaultTitleLayout()) {
            setContentView(R.layout.activity_base);
            ViewGroup content = findViewById(R.id.base_content);
            getLayoutInflater().inflate(getChildInflateLayout(), content, true);
            findViewById(R.id.iv_public_title_back).setOnClickListener(this);
            mToolbar = (View) findViewById(R.id.public_title_center).getParent();
        } else {
            setContentView(getChildInflateLayout());
        }
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_public_title_back) {
            finish();
        }
    }

    public void setTitleMiddleText(String text) {
        TextView title = findViewById(R.id.public_title_center);
        if (title != null) {
            title.setText(text);
        }
    }

    /** Shows the title bar's right button with the text (and an icon on its left when icon is not 0). */
    public void showTitleRightBtn(String text, int icon) {
        TextView right = findViewById(R.id.tv_public_title_right);
        right.setText(text);
        right.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        right.setVisibility(View.VISIBLE);
    }

    public void showLodingHub(String text) {
        showLodingHub(text, this);
    }

    /** The loading hub over the given screen. */
    public void showLodingHub(String text, Activity activity) {
        cancelHub();
        hud = KProgressHUD.create(activity).setDetailsLabel(text).setCancellable(false).show();
    }

    /** Shows or hides the system status bar over this screen. */
    public void setStatusBarShow(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void cancelHub() {
        if (hud != null) {
            hud.dismiss();
        }
    }

    public void showCentreToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A centred toast for a longer message, in the app's own toast layout. */
    public void showCentreToastByLayout(String text) {
        View view = getLayoutInflater().inflate(R.layout.toast_centre, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
