/*
 * Declares the password-reset flow. The presenter first requests a verification code for a phone
 * and type, then submits phone, code and new password. The model performs both calls through
 * listeners, and the view gets one callback for each success.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

public class ForgotPwdContract {

    public interface IForgotView extends IBaseView {
        void forgotSucceed();
        void sendCodeSucceed();
    }

    public interface IForgotPresenter extends IBasePresenter {
        void forgotPassword(String phone, String code, String pwd);
        void sendVerificationCode(String phone, String type);
    }

    public interface IForgotModel extends IBaseModel {
        void sendVerificationCode(String phone, String type, IModelResultListener<BaseResult> listener);
        void updateForgotPassword(String phone, String code, String pwd, IModelResultListener<BaseResult> listener);
    }
}
