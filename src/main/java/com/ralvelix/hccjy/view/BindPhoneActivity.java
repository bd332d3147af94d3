/*
 * Binds a phone number to a third-party account: the caller passes the account id as the THIRD_UID
 * extra and gets the bound number back as the BIND_PHONE result. The user picks a country and
 * requests an SMS code; the number is validated locally with libphonenumber before the presenter
 * sends the code. The user then submits phone, code and id through the presenter. A successful
 * send starts a countdown on a main-thread Handler that keeps the code button disabled for about a
 * minute, and onDestroy stops it.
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
import com.ralvelix.hccjy.contract.BindPhoneContract;
import com.ralvelix.hccjy.presenter.BindPhonePresenter;
import com.ralvelix.hccjy.widget.ProgressButton;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;

public class BindPhoneActivity extends BaseActivity<BindPhoneContract.IBindPhonePresenter>
        implements BindPhoneContract.IBindPhoneView {
    /**
     * Intent extra key; the activity closes at once when it is missing or empty.
     */
    public static final String THIRD_UID = "THIRD_UID";
    AppCompatEditText editPhone;
    AppCompatEditText editVCode;
    ProgressButton registerButton;
    AppCompatTextView tvVCode;
    TextView tvName;
    TextView tvCode;
    LinearLayout itemCountry;
    String uid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        editVCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard, so both Done and Enter
                // submit; Enter's key up is taken without submitting again.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) submitBind();
                    return true;
                }
                return false;
            }
        });
        uid = getIntent().getStringExtra(THIRD_UID);
        // Without an account id there is nothing to bind to.
        if (TextUtils.isEmpty(uid))finish();
    }

    @Override
    protected BindPhoneContract.IBindPhonePresenter createPresenter() {
        return new BindPhonePresenter(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_button: submitBind();break;
            case R.id.tv_v_code: sendCode(); break;
            case R.id.item_country:
                // Request code 111 is matched in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), PickActivity.class), 111);
                break;
        }
    }

    private void sendCode() {
        String phone = editPhone.getText().toString();
        String code = tvCode.getText().toString();
        if (TextUtils.isEmpty(phone)) { showToast(R.string.prompt_register_phone); editPhone.requestFocus(); return;}
        // The tvCode text, such as "+44", is prefixed so the parser reads the country from the
        // number itself. The presenter gets the country digits without the plus.
        if (!isPhoneNumberValid(code + phone, code.replace("+", ""))) { showToast(R.string.phone_err); return;}
        getPresenter().sendVerificationCode(phone, code.replace("+", ""));
    }

    private void submitBind() {
        hideSoftInput();
        String phone = editPhone.getText().toString();
        String code = editVCode.getText().toString();
        if (TextUtils.isEmpty(phone)) { showToast(R.string.prompt_register_phone); editPhone.requestFocus(); return; }
        if (TextUtils.isEmpty(code)) {showToast(R.string.prompt_register_code); editVCode.requestFocus(); return;}
        // The phone is sent without the country code; the selected country is not part of the bind
        // request.
        getPresenter().bindPhone(phone, code, uid);
    }

    @Override
    public void bindPhoneSucceed() {
        Intent intent = new Intent();
        // The caller reads the bound number from the BIND_PHONE extra.
        intent.putExtra("BIND_PHONE", editPhone.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void sendCodeSucceed() {handler.sendEmptyMessageDelayed(1001, 1000);sendInterval = 60;tvVCode.setText(60 + "秒");tvVCode.setEnabled(false);}

    /**
     * Created on the main thread, so its messages run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores ticks that arrive after onDestroy.
            if (isDestroy) return;
            switch (msg.what) {
                case 1001: {
                    sendInterval--;
                    tvVCode.setText(sendInterval + "秒");
                    tvVCode.setEnabled(false);
                    // At zero the button is re-enabled with its original label; otherwise the next
                    // tick is scheduled one second later.
                    if (sendInterval <= 0) {
                        tvVCode.setEnabled(true);
                        tvVCode.setText(R.string.str_v_code);
                    } else {
                        handler.sendEmptyMessageDelayed(1001, 1000);
                    }
                    break;
                }
            }
        }
    };
    long sendInterval = 60;
    boolean isDestroy = false;
    /**
     * Removing pending ticks keeps the countdown from outliving the screen.
     */
    @Override
    protected void onDestroy() {super.onDestroy(); handler.removeMessages(1001); isDestroy = true;}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick updates the labels; the country arrives as JSON in the "country"
        // extra.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Country country = Country.fromJson(data.getStringExtra("country"));
                tvName.setText(country.name);
                tvCode.setText("+" + country.code);
            }
        }
    }

    /**
     * Any parse failure counts as invalid instead of being thrown.
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String countryCode) {
        boolean isValid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phonenumber = phoneUtil.parse(phoneNumber, countryCode);
            isValid = phoneUtil.isValidNumber(phonenumber);
        } catch (NumberParseException e) {
        }
        return isValid;
    }
}
