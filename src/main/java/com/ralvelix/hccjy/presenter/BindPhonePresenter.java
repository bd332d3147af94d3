/*
 * Drives phone binding and verification-code sending for the bind-phone screen, using a
 * RegisterModel as the bind-phone model. Each action shows loading, calls the model asynchronously
 * and hides loading in both callbacks. A 200 reply runs the view's success callback plus a fixed
 * toast, while other replies or transport errors only show a toast.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.BindPhoneContract;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.RegisterModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

public class BindPhonePresenter extends BasePresenter<BindPhoneContract.IBindPhoneView> implements BindPhoneContract.IBindPhonePresenter {

    /**
     * Assigned by getModel() inside the base constructor, and left without an initializer so that
     * assignment survives subclass field initialization.
     */
    BindPhoneContract.IBindPhoneModel bindPhoneModel;

    public BindPhonePresenter(BindPhoneContract.IBindPhoneView mView) {
        super(mView);
    }

    @Override
    protected IBaseModel getModel() {
        if (bindPhoneModel == null) {
            bindPhoneModel = new RegisterModel();
        }
        return bindPhoneModel;
    }

    @Override
    public void bindPhone(String phone, String code, String token) {
        getView().showLoading();
        bindPhoneModel.bindPhone(phone, code, token, new IModelResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                getView().hideLoading();
                if (result.getCode() == 200) {
                    getView().bindPhoneSucceed();
                    getView().showToast(R.string.binding_success);
                } else {
                    // A rejected bind shows the server's own message, whereas a failed code
                    // request below gets a fixed string.
                    getView().showToast(result.getMsg());
                }
            }

            @Override
            public void onError(int error) {
                getView().hideLoading();
                // Transport error codes are turned into display text by ErrorUtil.
                getView().showToast(ErrorUtil.getMsgError(error));
            }
        });
    }

    @Override
    public void sendVerificationCode(String phone, String action) {
        getView().showLoading();
        bindPhoneModel.sendVerificationCode(phone, action, new IModelResultListener<BaseResult>() {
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
