/*
 * Drives sign-up by phone number and verification code through the register model, turning each
 * asynchronous result into view callbacks and toasts. sendVerificationCode requests a code for a
 * phone number, and register submits the phone, code and referrer; both show loading before the
 * call and hide it in every callback. A successful registration also saves the login locally
 * through LoginManager.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.RegisterContract;
import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.RegisterModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

public class RegisterPresenter extends BasePresenter<RegisterContract.IRegisterView> implements RegisterContract.IRegisterPresenter {

    RegisterContract.IRegisterModel registerModel;

    public RegisterPresenter(RegisterContract.IRegisterView view) {
        super(view);
    }

    @Override
    protected IBaseModel getModel() {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        return registerModel;
    }

    @Override
    public void register(String phone, String code, String referrer) {
        getView().showLoading();
        registerModel.register(phone, code, referrer, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                // Success here is code 200; the phone number is then saved as the user name and
                // the verification code as the password before the view is told.
                if (result.getCode() == 200) {
                    LoginUser user=new LoginUser();
                    user.setUserName(phone);
                    user.setPwd(code);
                    LoginManager.saveLogin(user);
                    getView().registerSucceed();
                    getView().showToast(R.string.msg_register_succeed);
                } else {
                    // Any other code shows the message text returned with the result.
                    getView().showToast(result.getMsg());
                }
            }

            @Override
            public void onError(int code) {
                getView().hideLoading();
                getView().showToast(ErrorUtil.getMsgError(code));
            }
        });
    }


    @Override
    public void sendVerificationCode(String phone, String messageID) {
        getView().showLoading();
        registerModel.sendVerificationCode(phone, messageID, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                if (result.getCode() == 200) {
                    getView().sendCodeSucceed();
                    getView().showToast(R.string.send_code_succee);
                } else {
                    // Unlike register, a non-200 code shows a fixed failure string rather than the
                    // returned message.
                    getView().showToast(R.string.send_code_failed);
                }
            }

            @Override
            public void onError(int code) {
                getView().hideLoading();
                getView().showToast(ErrorUtil.getMsgError(code));
            }
        });
    }
}
