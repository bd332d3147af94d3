/*
 * Signs users in by password or by a WX or QQ third-party identity through LoginModel, and saves
 * the resulting LoginUser with LoginManager. It then tells the view to proceed, fail or ask for
 * phone binding. checkLogin replays the saved login by calling one of the two login methods with
 * isCheckLogin set, which turns any rejection into an expired session instead of a normal error.
 * Every reply or transport error clears the flag again.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.LoginContract;
import com.ralvelix.hccjy.entity.AccountInfo;
import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.LoginModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginView> implements LoginContract.ILoginPresenter {
    LoginContract.ILoginModel loginModel;
    /**
     * True only while a checkLogin replay is in flight. It is set before the call and reset in
     * every callback.
     */
    boolean isCheckLogin = false;//是否是失败重新登录

    public LoginPresenter(LoginContract.ILoginView mView) {
        super(mView);
    }

    @Override
    protected IBaseModel getModel() {
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
        return loginModel;
    }

    @Override
    public void login(String userName, String pwd) {
        // The entity keeps the password so a later checkLogin can replay it. It is only saved
        // after a successful reply.
        LoginUser loginUserEntity = new LoginUser();
        loginUserEntity.setUserName(userName);
        loginUserEntity.setPwd(pwd);
        getView().showLoading();
        loginModel.login(userName, pwd, new IModelResultListener<BaseResult<AccountInfo>>() {
            @Override
            public void onSuccess(BaseResult<AccountInfo> result) {

                getView().hideLoading();
                int resultCode = result.getCode();
                // In replay mode any code other than 200 or 202 ends the session. For example, a
                // 400 reply shows the expired toast and LoginError, not the incorrect-password
                // toast.
                if (isCheckLogin && resultCode != 200 && resultCode != 202) {//验证登录 重新登录则退出登录
                    isCheckLogin = false;
                    getView().showToast(R.string.login_information_expired);
                    getView().LoginError();
                    return;
                }
                isCheckLogin = false;
                if (resultCode == 200 || resultCode == 202) {
                    //更新用户角色
                    if (resultCode == 202) {
                        // 202 is also a successful login, but it marks the user with role 100.
                        loginUserEntity.setRole(100);
                    }
                    //登录成功
                    AccountInfo accountInfo = result.getData();
                    loginUserEntity.setAccountInfo(accountInfo);
                    LoginManager.saveLogin(loginUserEntity);
                    getView().LoginSucceed();
                } else {
                    // 500 carries a server message that is shown as is; every other failure code
                    // is reported as a wrong password.
                    if (result.getCode() != 500) {
                        getView().showToast(R.string.error_incorrect_password);
                    } else {
                        getView().showToast(result.getMsg());
                    }

                    getView().LoginError();
                }
            }

            @Override
            public void onError(int error) {
                isCheckLogin = false;
                getView().hideLoading();
                getView().showToast(ErrorUtil.getMsgError(error));
            }
        });
    }

    @Override
    public void thirdPartyLogin(String oauthID, String nickName, String gender, String imgUrl, int platformType) {

        LoginUser loginUserEntity = new LoginUser();
        loginUserEntity.setNickName(nickName);
        loginUserEntity.setThirdType(platformType);
        loginUserEntity.setProfileImageUrl(imgUrl);
        loginUserEntity.setToken(oauthID);

        String plat;
        if (platformType == LoginManager.WX_THIRD_TYPE) {
            plat = "WX";
        } else if (platformType == LoginManager.QQ_THIRD_TYPE) {
            plat = "QQ";
        } else {
            // Unsupported platforms return before any request. hideLoading is called here even
            // though showLoading has not run.
            getView().showToast(R.string.logins_are_not_supported);
            getView().hideLoading();
            return;
        }
        getView().showLoading();
        loginModel.thirdLogin(oauthID, nickName, plat, new IModelResultListener<BaseResult<AccountInfo>>() {
            @Override
            public void onSuccess(BaseResult<AccountInfo> result) {
                getView().hideLoading();
                // Here only 200 counts as success in replay mode, so a 1000 reply during
                // checkLogin ends the session instead of asking for phone binding.
                if (isCheckLogin && result.getCode() != 200) {//验证登录 重新登录则退出登录
                    isCheckLogin = false;
                    getView().showToast(R.string.login_information_expired);
                    getView().LoginError();
                    return;
                }
                isCheckLogin = false;
                if (result.getCode() == 200) {
                    //登录成功
                    AccountInfo accountInfo = result.getData();
                    loginUserEntity.setAccountInfo(accountInfo);
                    // Third-party users take the phone from the reply as their user name.
                    loginUserEntity.setUserName(accountInfo.getPhone());
                    LoginManager.saveLogin(loginUserEntity);
                    getView().LoginSucceed();
                } else if (result.getCode() == 1000) {
                    getView().LoginToBindPhone();
                    getView().showToast(R.string.first_bindphone);
                } else {
                    if (result.getCode() != 500) {
                        getView().showToast(R.string.error_incorrect_password);
                    } else {
                        getView().showToast(result.getMsg());
                    }
                    getView().LoginError();

                }
            }

            @Override
            public void onError(int error) {
                isCheckLogin = false;
                getView().hideLoading();
                getView().showToast(ErrorUtil.getMsgError(error));
            }
        });
    }

    @Override
    public void checkLogin() {
        isCheckLogin = true;
        LoginUser loginUserEntity = LoginManager.getLoginUser();
        // With no saved login the check fails at once, without a request.
        if (loginUserEntity == null) {
            isCheckLogin = false;
            getView().LoginError();
        } else if (loginUserEntity.getThirdType() > 0){//第三方登录
            // The stored token is replayed as the oauth id. Gender and image are not kept, so an
            // empty string and null are passed.
            thirdPartyLogin(loginUserEntity.getToken(), loginUserEntity.getNickName(), "", null, loginUserEntity.getThirdType());
        } else {//手机登录
            login(loginUserEntity.getUserName(), loginUserEntity.getPwd());
        }
    }
}
