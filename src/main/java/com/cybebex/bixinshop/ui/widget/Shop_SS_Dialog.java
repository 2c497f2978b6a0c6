/*
 * A centered dialog with one text field and a submit button for an appeal message. On submit, the
 * trimmed text goes to the MyOnClickListenerInterface callback, or a toast asks for content when
 * the text is empty or only spaces. The dialog does not dismiss itself on submit, so closing it is
 * left to the caller.
 */
package com.cybebex.bixinshop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;

public class Shop_SS_Dialog extends Dialog {

    private Context context;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.but_up)
    Button but_up;

    /**
     * Must be set through setMyOnClicklistener before submit is tapped, since it is called without
     * a null check.
     */
    private MyOnClickListenerInterface myOnClicklistener;

    public Shop_SS_Dialog(Context context) {
        super(context, R.style.LocatonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before init calls setContentView, as the window feature must be requested first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_ss, null);
        ButterKnife.bind(this, view);

        but_up.setOnClickListener(new MyOnClickListener());

        setContentView(view);

        initLayoutParams();
    }

    /**
     * Only gravity and full opacity are changed; width and height stay as the dialog style sets
     * them.
     */
    private void initLayoutParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 1;
        getWindow().setAttributes(layoutParams);
    }

    public void setMyOnClicklistener(MyOnClickListenerInterface myOnClicklistener) {
        this.myOnClicklistener = myOnClicklistener;
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Leading and trailing spaces are trimmed before the empty check and before sending,
            // so "  abc " is sent as "abc".
            if (!et_content.getText().toString().trim().equals("")) {
                myOnClicklistener.doup(et_content.getText().toString().trim());
            } else {
                ToastUtils.showToast(UIUtils.getContext(), "请填写申诉内容");
            }
        }
    }

    /**
     * 返回申诉内容的接口
     */
    public interface MyOnClickListenerInterface {
        void doup(String string);
    }
}
