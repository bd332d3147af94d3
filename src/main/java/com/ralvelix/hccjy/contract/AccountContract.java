/*
 * Groups the view, presenter and model interfaces for saving an account. The presenter takes name,
 * number and password, the model also needs a uid and reports through a listener, and the view
 * gets saveSucceed.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

public class AccountContract {
    public interface IAccountView extends IBaseView {
        void saveSucceed();
    }

    public interface IAccountPresenter extends IBasePresenter {
        void saveAccount(String name, String number, String password);
    }

    public interface IAccountModel extends IBaseModel {
        void saveAccount(String uid, String name, String number, String password, IModelResultListener<BaseResult> listener);
    }

}
