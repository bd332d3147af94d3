/*
 * Declares the login flow: username and password login, a stored-session check and third-party
 * login. The view receives success, error or a request to bind a phone number.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.entity.AccountInfo;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

public class LoginContract {

    public interface ILoginView extends IBaseView {
        void LoginSucceed();

        void LoginError();

        /**去绑定手机号*/
        void LoginToBindPhone();
    }

    public interface ILoginPresenter extends IBasePresenter {
        void login(String username, String pwd);

        void checkLogin();

        /**
         * Gender and platformType have no counterpart in the model's thirdLogin. Only the open id,
         * picture and nickname can reach the model, so the presenter must use or drop the rest
         * itself.
         */
        void thirdPartyLogin(String oauthID, String nickName, String gender, String imgUrl, int platformType);
    }

    public interface ILoginModel extends IBaseModel {
        void login(String username, String pwd, IModelResultListener<BaseResult<AccountInfo>> listener);

        void thirdLogin(String openId, String pic, String nickname, IModelResultListener<BaseResult<AccountInfo>> listener);
    }
}
