/*
 * Changes the logged-in user's password after checking the form locally: the old, new and
 * confirmed passwords must all be non-blank, and the two new entries must match. Only then is
 * NetFactoryUtils.changePassword called. On success the stored session is cleared and the app
 * restarts at the login screen; on failure the server's error text is shown.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText et_old_password;//原密码

    @BindView(R.id.et_new_password)
    EditText et_new_password;//新密码

    @BindView(R.id.et_qr_new_password)
    EditText et_qr_new_password;//确认新密码

    @BindView(R.id.but_up)
    Button but_up;//提交


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("修改密码");
        but_up.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case  R.id.but_up://修改密码

                // Every value is trimmed, so whitespace-only input counts as empty, and leading or
                // trailing spaces are not part of the password that is sent.
                String old_pwd = et_old_password.getText().toString().trim();
                if (old_pwd.equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请填写原密码");
                    return;
                }

                String new_pwd = et_new_password.getText().toString().trim();
                if (new_pwd.equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请填写新密码");
                    return;
                }

                String new_pwd_qr = et_qr_new_password.getText().toString().trim();
                if (new_pwd_qr.equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请确认新密码");
                    return;
                }

                // Checks run in field order and stop at the first failure, so only one toast
                // appears per tap; for example, "abc" and "abd" pass the blank checks and stop
                // here.
                if (!new_pwd.equals(new_pwd_qr)){
                    ToastUtils.showToast(getApplicationContext(),"两次密码输入不一致");
                    return;
                }

                changePassword(old_pwd,new_pwd,new_pwd_qr);

                break;

            default:
                break;

        }

    }

    /**
     * 修改密码
     * @param old_pwd
     * @param new_pwd
     * @param new_pwd_qr
     */
    private void changePassword(String old_pwd, String new_pwd, String new_pwd_qr) {


        // The confirmation is sent as well, even though it already equals new_pwd at this point.
        new NetFactoryUtils().changePassword(true, this, old_pwd, new_pwd,
                new_pwd_qr, new JsonCallBack() {
                    @Override
                    public void success(String response) {
                        BaseResponse response1 = new Gson().fromJson(response, BaseResponse.class);
                        if (response1.isSucc()) {
                            // Six session keys are blanked before LoginActivity starts. Unlike the
                            // phone-binding screen, userPhone and the agreement flags are kept.
                            PreferenceHelper.putString("uid", "");
                            PreferenceHelper.putString("userType", "");
                            PreferenceHelper.putString("username", "");
                            PreferenceHelper.putString("usernick", "");
                            PreferenceHelper.putString("userAvatar", "");
                            PreferenceHelper.putString("RongYunToken", "");

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // CLEAR_TASK with NEW_TASK drops the existing back stack, so Back on
                            // the login screen cannot reopen screens of the old session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(),response1.getError());
                        }

                    }

                    @Override
                    public void error() {

                    }
                });





    }


}
