/*
 * Saves the signed-in user's profile fields through the account model and shows the outcome on the
 * view. saveAccount reads the current user from LoginManager and sends the edit asynchronously.
 * Only a 200 reply replaces the cached account info with a locally built copy, so a failed save
 * leaves the cached profile as it was.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.AccountContract;
import com.ralvelix.hccjy.entity.AccountInfo;
import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.model.AccountModel;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.utils.ErrorUtil;

public class AccountPresenter extends BasePresenter<AccountContract.IAccountView> implements AccountContract.IAccountPresenter {

    /**
     * Created by getModel() during the base constructor. It must stay without an initializer,
     * because a field initializer runs after super() and would overwrite it with null.
     */
    AccountModel accountModel;

    public AccountPresenter(AccountContract.IAccountView mView) {
        super(mView);
    }

    @Override
    protected IBaseModel getModel() {
        if (accountModel == null) {
            accountModel = new AccountModel();
        }
        return accountModel;
    }

    @Override
    public void saveAccount(String userName, String companyName, String address) {
        getView().showLoading();
        LoginUser loginUser = LoginManager.getLoginUser();
        // Password users are keyed by user name, and third-party users (thirdType other than 0) by
        // their stored token.
        String userKey = loginUser.getThirdType() == 0 ? loginUser.getUserName() : loginUser.getToken();
        AccountInfo accountInfoEntity = new AccountInfo();
        accountInfoEntity.setUsername(userName);
        accountInfoEntity.setCompanyname(companyName);
        if (loginUser.getAccountInfo() != null) {
            // The phone is not edited here, so it is carried over from the cached account info
            // when there is one.
            accountInfoEntity.setPhone(loginUser.getAccountInfo().getPhone());
        }
        accountInfoEntity.setAddress(address);
        accountModel.saveAccount(userKey, userName, companyName, address, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                if (result.getCode() == 200) {
                    getView().saveSucceed();
                    loginUser.setAccountInfo(accountInfoEntity);
                    getView().showToast(R.string.save_success);
                } else {
                    getView().showToast(R.string.save_faild);
                }
            }

            @Override
            public void onError(int error) {
                getView().hideLoading();
                getView().showToast(ErrorUtil.getMsgError(error));
            }
        });
    }
}
