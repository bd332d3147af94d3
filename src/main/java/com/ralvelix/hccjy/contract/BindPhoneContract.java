/*
 * Declares the phone-binding flow. The model extends the registration model, so an implementation
 * must also supply register and sendVerificationCode. bindPhone takes phone, code and password and
 * answers through a listener, and the view gets separate callbacks for binding and code sending.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

public class BindPhoneContract {
    public interface IBindPhoneView extends IBaseView {
        void bindPhoneSucceed();
        void sendCodeSucceed();
    }

    public interface IBindPhonePresenter extends IBasePresenter {
        void bindPhone(String phone, String code, String pwd);
        void sendVerificationCode(String phone, String type);
    }

    public interface IBindPhoneModel extends RegisterContract.IRegisterModel {
        void bindPhone(String phone, String code, String pwd, IModelResultListener<BaseResult> listener);
    }
}
