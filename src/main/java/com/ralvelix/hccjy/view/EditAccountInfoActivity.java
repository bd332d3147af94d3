/*
 * Shows the logged-in user's nickname, company and address for editing and saves them through
 * AccountPresenter. The fields are filled from LoginManager when the screen opens; the save button
 * calls onViewClicked, which checks that all three are filled before the presenter saves them, and
 * the presenter calls saveSucceed to close the screen.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.AccountContract;
import com.ralvelix.hccjy.entity.AccountInfo;
import com.ralvelix.hccjy.presenter.AccountPresenter;

public class EditAccountInfoActivity extends BaseActivity<AccountContract.IAccountPresenter> implements AccountContract.IAccountView{
    EditText etNickname;
    EditText etCompanyname;
    EditText etAddress;
    Button butSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_info);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // When the user has no AccountInfo, the fields keep their layout defaults.
        AccountInfo accountInfo = LoginManager.getLoginUser().getAccountInfo();
        if(accountInfo == null){
            return;
        }
        etNickname.setText(accountInfo.getUsername());
        etAddress.setText(accountInfo.getAddress());
        etCompanyname.setText(accountInfo.getCompanyname());
    }

    @Override
    protected AccountContract.IAccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * Checks nickname, then company, then address; the first empty field shows its hint as a toast
     * and stops, so the presenter only gets non-empty strings.
     */
    public void onViewClicked() {
        String nickname = etNickname.getText().toString();
        String companyname = etCompanyname.getText().toString();
        String address = etAddress.getText().toString();

        if(TextUtils.isEmpty(nickname)){
            showToast(etNickname.getHint().toString());
            return;
        }
        if(TextUtils.isEmpty(companyname)){
            showToast(etCompanyname.getHint().toString());
            return;
        }
        if(TextUtils.isEmpty(address)){
            showToast(etAddress.getHint().toString());
            return;
        }
        getPresenter().saveAccount(nickname,companyname,address);
    }

    @Override
    public void saveSucceed() {
        finish();
    }
}
