/*
 * Registers an account through RegisterPresenter: a country from PickActivity, a phone number
 * checked with libphonenumber as ForgotPasswordActivity does, a password and the SMS verification
 * code. A sent code disables the code button for a minute; a registration closes the screen with
 * RESULT_OK (the presenter has saved the new login).
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.RegisterContract;
import com.ralvelix.hccjy.presenter.RegisterPresenter;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;

public class RegisterActivity extends BaseActivity<RegisterContract.IRegisterPresenter> implements RegisterContract.IRegisterView, View.OnClickListener {
    EditText editPhone;
    EditText editPassword;
    EditText editVCode;
    TextView tvVCode;
    TextView tvName;
    TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        editPhone = findViewById(R.id.edit_phone);
        editPassword = findViewById(R.id.edit_password);
        editVCode = findViewById(R.id.edit_verification_code);
        tvVCode = findViewById(R.id.tv_v_code);
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvVCode.setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.item_country).setOnClickListener(this);
    }

    @Override
    protected RegisterContract.IRegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onClick(View view) {
        String phone = editPhone.getText().toString();
        String code = tvCode.getText().toString();
        switch (view.getId()) {
            case R.id.item_country:
                startActivityForResult(new Intent(getApplicationContext(), PickActivity.class), 111);
                break;
            case R.id.tv_v_code:
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.prompt_register_phone);
                } else if (!ForgotPasswordActivity.isPhoneNumberValid(code + phone, code.replace("+", ""))) {
                    showToast(R.string.phone_err);
                } else {
                    getPresenter().sendVerificationCode(phone, code.replace("+", ""));
                }
                break;
            case R.id.register_button:
                hideSoftInput();
                String pwd = editPassword.getText().toString();
                String vCode = editVCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.prompt_register_phone);
                } else if (!pwd.matches(ForgotPasswordActivity.REGEX_PASSWORD)) {
                    showToast(R.string.password_err);
                } else if (TextUtils.isEmpty(vCode)) {
                    showToast(R.string.prompt_register_code);
                } else {
                    getPresenter().register(phone, pwd, vCode);
                }
                break;
        }
    }

    @Override
    public void registerSucceed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void sendCodeSucceed() {
        tvVCode.setEnabled(false);
        tvVCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvVCode.setEnabled(true);
            }
        }, 60000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            Country country = Country.fromJson(data.getStringExtra("country"));
            tvName.setText(country.name);
            tvCode.setText("+" + country.code);
        }
    }
}
