/*
 * Declares the registration flow: the presenter sends a verification code and then registers with
 * phone, password and code. The model runs both calls through listeners, and the view gets one
 * callback for each success.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

public class RegisterContract {

    public interface IRegisterView extends IBaseView {
        void registerSucceed();
        void sendCodeSucceed();
    }

    public interface IRegisterPresenter extends IBasePresenter {
        /**
         * Arguments go phone, password, code, while the forgot-password and bind-phone flows put
         * the code before the password.
         */
        void register(String phone, String pwd, String code);
        void sendVerificationCode(String phone, String type);
    }

    public interface IRegisterModel extends IBaseModel {
        void register(String phone, String pwd, String code, IModelResultListener<BaseResult> listener);
        void sendVerificationCode(String phone, String type, IModelResultListener<BaseResult> listener);
    }
}
