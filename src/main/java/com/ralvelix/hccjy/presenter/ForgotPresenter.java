/*
 * Sends a phone verification code and then resets a forgotten password with it through
 * ForgotModel, reporting each result on the view. Both actions show loading, call the model
 * asynchronously and hide loading in either callback. A 200 reply runs the view's success callback
 * with a fixed toast.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.ForgotPwdContract;
import com.ralvelix.hccjy.model.ForgotModel;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.utils.ErrorUtil;

public class ForgotPresenter extends BasePresenter<ForgotPwdContract.IForgotView> implements ForgotPwdContract.IForgotPresenter {

    /**
     * Created by getModel() in the base constructor. Keep it free of an initializer, which would
     * reset it to null after super() returns.
     */
    ForgotPwdContract.IForgotModel forgotModel;

    public ForgotPresenter(ForgotPwdContract.IForgotView mView) {
        super(mView);
    }

    @Override
    protected IBaseModel getModel() {
        if (forgotModel == null) {
            forgotModel = new ForgotModel();
        }
        return forgotModel;
    }

    @Override
    public void forgotPassword(String mobil, String code, String password) {
        getView().showLoading();
        forgotModel.updateForgotPassword(mobil, code, password, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                if (result.getCode() == 200) {
                    getView().forgotSucceed();
                    getView().showToast(R.string.msg_forgot_password_succeed);
                } else {
                    // A rejected reset shows the server's message, while a rejected code request
                    // shows a fixed string.
                    getView().showToast(result.getMsg());
                }
            }

            @Override
            public void onError(int error) {
                getView().hideLoading();
                // Network or transport failures arrive as an int code that ErrorUtil maps to
                // display text.
                getView().showToast(ErrorUtil.getMsgError(error));
            }
        });
    }

    @Override
    public void sendVerificationCode(String phone,String action) {
        getView().showLoading();
        forgotModel.sendVerificationCode(phone, action, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                if (result.getCode() == 200) {
                    getView().sendCodeSucceed();
                    getView().showToast(R.string.send_code_succee);
                } else {
                    getView().showToast(R.string.send_code_failed);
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
