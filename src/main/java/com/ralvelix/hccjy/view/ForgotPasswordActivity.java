/*
 * Password-reset screen: the user picks a country, enters a phone number, requests a verification
 * code and sets a new password. Clicks arrive through onViewClicked, wired by the view binding;
 * sendCode and submitForgotPwd validate input and hand it to ForgotPresenter, which calls back
 * sendCodeSucceed or forgotSucceed. A Handler drives a once-per-second countdown on the code
 * label, and isDestroy together with removeMessages stops it after onDestroy.
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.ForgotPwdContract;
import com.ralvelix.hccjy.presenter.ForgotPresenter;
import com.ralvelix.hccjy.widget.ProgressButton;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;

public class ForgotPasswordActivity extends BaseActivity<ForgotPwdContract.IForgotPresenter> implements ForgotPwdContract.IForgotView {

    /**
     * Six to twenty ASCII letters or digits and nothing else: "abc12" is too short and "abc_123"
     * fails on the underscore.
     */
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9]{6,20}$";

    AppCompatEditText editPhone;
    AppCompatEditText editVCode;
    AppCompatTextView tvVCode;
    AppCompatEditText editPassword;
    AppCompatEditText editPasswordAgain;
    ProgressButton forgotButton;
    TextView tvName;
    TextView tvCode;
    LinearLayout itemCountry;

    /**
     * Seconds left before another code can be requested; sendCodeSucceed resets it and each
     * handled tick lowers it by one.
     */
    long sendInterval = 60;
    boolean isDestroy = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick delivered after onDestroy would otherwise touch the views of a finished
            // screen.
            if (isDestroy)return;
            switch (msg.what) {
                case 1001:
                    // Each tick decrements first, then shows the value; at 0 the label is
                    // re-enabled with its normal text, otherwise one new tick is queued a second
                    // later, so at most one 1001 message is pending.
                    sendInterval--;
                    tvVCode.setText(sendInterval+"秒");
                    tvVCode.setEnabled(false);
                    if (sendInterval<=0){
                        tvVCode.setEnabled(true);
                        tvVCode.setText(R.string.str_v_code);
                    }else{
                        handler.sendEmptyMessageDelayed(1001,1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must follow setContentView, since binding looks up views in the layout just set, and
        // must precede the listener below, which uses editPassword.
        ButterKnife.bind(this);
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on hardware keyboards, so Enter submits as well as
                // the Done action; Enter's key up is taken without submitting again.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) submitForgotPwd();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected ForgotPwdContract.IForgotPresenter createPresenter() {
        return new ForgotPresenter(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_country:
                // Request code 111 is matched in onActivityResult to read the chosen country.
                startActivityForResult(new Intent(getApplicationContext(), PickActivity.class), 111);
                break;
            case R.id.tv_v_code:
                sendCode();
                break;
            case R.id.forgot_button:
                submitForgotPwd();
                break;
        }
    }

    private void sendCode() {
        String phone = editPhone.getText().toString();
        String codeStr = tvCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.prompt_register_phone);
            editPhone.requestFocus();
            return;
        }
        // The code label holds a leading "+", such as "+86", so the number parsed is "+86"
        // followed by the phone digits, with "86" passed as the region.
        if (!isPhoneNumberValid(codeStr+phone, codeStr.replace("+",""))) {
            showToast(R.string.phone_err);
            return;
        }

        // The presenter gets the bare phone number and the calling code without its "+".
        getPresenter().sendVerificationCode(phone,codeStr.replace("+",""));
    }

    private void submitForgotPwd() {
        // Checks run in field order and stop at the first failure, focusing the field concerned; a
        // password pattern mismatch shows a toast but moves no focus.
        hideSoftInput();
        String phone = editPhone.getText().toString();
        String vCode = editVCode.getText().toString();
        String pwd = editPassword.getText().toString();
        String pwdAgain = editPasswordAgain.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.prompt_register_phone);
            editPhone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(vCode)) {
            showToast(R.string.prompt_register_code);
            editVCode.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.prompt_new_password);
            editPassword.requestFocus();
            return;
        }
        if (!pwd.matches(REGEX_PASSWORD)) {
            showToast(R.string.password_err);
            return;
        }
        if (TextUtils.isEmpty(pwdAgain)) {
            showToast(R.string.prompt_again_password);
            editPasswordAgain.requestFocus();
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            showToast(R.string.again_password_error);
            editPasswordAgain.requestFocus();
            return;
        }
        // The repeated password only gates submission and is not sent.
        getPresenter().forgotPassword(phone, vCode, pwd);
    }

    @Override
    public void forgotSucceed() {
        finish();
    }

    @Override
    public void sendCodeSucceed() {
        // Starts the countdown; the label shows 60 at once and the handler's first tick, a second
        // later, counts down from sendInterval, which is set to 60 here.
        handler.sendEmptyMessageDelayed(1001, 1000);
        sendInterval = 60;
        tvVCode.setText(60+getString(R.string.second));
        tvVCode.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued tick; isDestroy covers one already being delivered.
        handler.removeMessages(1001);
        isDestroy = true;
    }

    public static boolean isPhoneNumberValid(String phone, String region) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // A parse failure counts as an invalid number, so it returns false instead of
            // propagating.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone,region);
            return phoneNumberUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // PickActivity returns the country as JSON in the "country" extra; its name and
            // "+"-prefixed code fill the labels that sendCode reads later.
            Country country = Country.fromJson(data.getStringExtra("country"));
            tvName.setText(country.name);
            tvCode.setText("+" + country.code);
        }
    }

}
