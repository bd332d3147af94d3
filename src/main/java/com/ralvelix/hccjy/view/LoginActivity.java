/*
 * The start screen: phone and password login through LoginPresenter; a saved login is checked
 * again at start. Links open registration and password reset; the WeChat and QQ buttons sign in
 * with the third-party stand-in and log in with its open id, binding a phone first when the
 * server asks for it. A successful login opens the project list.
 */
package com.ralvelix.hccjy.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.LoginContract;
import com.ralvelix.hccjy.presenter.LoginPresenter;

import thirdparty.signin.ThirdPartySignIn;

public class LoginActivity extends BaseActivity<LoginContract.ILoginPresenter> implements LoginContract.ILoginView, View.OnClickListener {
    EditText editPhone;
    EditText editPassword;
    ThirdPartySignIn thirdAccount;
    int thirdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editPhone = findViewById(R.id.edit_phone);
        editPassword = findViewById(R.id.edit_password);
        for (int id : new int[]{R.id.login_button, R.id.but_register, R.id.but_forgot, R.id.but_wx_login, R.id.but_qq_login}) {
            findViewById(id).setOnClickListener(this);
        }
        if (LoginManager.isLogined()) {
            getPresenter().checkLogin();
        }
    }

    @Override
    protected LoginContract.ILoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                String phone = editPhone.getText().toString().trim();
                String pwd = editPassword.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.prompt_register_phone);
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.prompt_password);
                } else {
                    getPresenter().login(phone, pwd);
                }
                break;
            case R.id.but_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.but_forgot:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.but_wx_login:
                askThirdAccount("WX", LoginManager.WX_THIRD_TYPE);
                break;
            case R.id.but_qq_login:
                askThirdAccount("QQ", LoginManager.QQ_THIRD_TYPE);
                break;
        }
    }

    private void askThirdAccount(final String platform, final int type) {
        final EditText account = new EditText(this);
        new AlertDialog.Builder(this).setTitle(platform).setView(account)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        thirdAccount = ThirdPartySignIn.signIn(platform, account.getText().toString());
                        thirdType = type;
                        thirdPartyLogin();
                    }
                }).show();
    }

    private void thirdPartyLogin() {
        getPresenter().thirdPartyLogin(thirdAccount.openId, thirdAccount.nickname, "", null, thirdType);
    }

    @Override
    public void LoginSucceed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void LoginError() {
        editPassword.setText("");
    }

    @Override
    public void LoginToBindPhone() {
        startActivityForResult(new Intent(this, BindPhoneActivity.class)
                .putExtra(BindPhoneActivity.THIRD_UID, thirdAccount.openId), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Registering saved the new login; checking it logs the user in.
            getPresenter().checkLogin();
        } else if (requestCode == 2) {
            thirdPartyLogin();
        }
    }
}
