/*
 * Subclasses give the layout id and initViews. onAttach stores the context before onCreateView
 * builds the view, and onViewCreated then calls initViews, so initViews may look up views and use
 * mContext. One hud field holds the loading hub, so showing a new hub first dismisses the old one.
 */
package com.cybebex.bixinshop.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cybebex.bixinshop.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;

/**
 * Base of the app's tab pages: the page's own layout (getChildInflateLayout) under the default
 * title bar unless isUseDefaultTitleLayout says not to; initViews runs once the view exists. The
 * requests tagged with the page are cancelled when it is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before the page is attached, so showLodingHub only works on an
     * attached page.
     */
    protected Context mContext;
    private KProgressHUD hud;

    protected abstract void initViews();

    protected abstract int getChildInflateLayout();

    protected boolean isUseDefaultTitleLayout() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the default bar the page's own layout is the whole view, inflated with
        // attachToRoot false because the fragment manager adds it to the container.
        if (!isUseDefaultTitleLayout()) {
            return inflater.inflate(getChildInflateLayout(), container, false);
        }
        View root = inflater.inflate(R.layout.activity_base, container, false);
        // The page's layout goes inside base_content of the shared screen layout. The title bar's
        // back button is hidden here, whereas BaseActivity wires it to finish().
        inflater.inflate(getChildInflateLayout(), (ViewGroup) root.findViewById(R.id.base_content), true);
        root.findViewById(R.id.iv_public_title_back).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, not once per fragment instance.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Requests sent with this page as their tag are dropped here, so their callbacks don't
        // reach a destroyed page.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Works only after onCreateView and only with the default title bar, since it looks up
     * public_title_center in the page's view.
     */
    public void setTitleMiddleText(String text) {
        ((TextView) requireView().findViewById(R.id.public_title_center)).setText(text);
    }

    public void showLodingHub(String text) {
        cancelHub();
        hud = KProgressHUD.create(mContext).setDetailsLabel(text).setCancellable(false).show();
    }

    public void cancelHub() {
        if (hud != null) {
            hud.dismiss();
        }
    }
}
