/*
 * Sends the SMS verification code for a password reset and sets the new password, as GET
 * requests whose data travel in headers, with the replies parsed as plain BaseResult.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.ForgotPwdContract;

import java.util.HashMap;
import java.util.Map;

public class ForgotModel extends BaseModel implements ForgotPwdContract.IForgotModel {

    @Override
    public void sendVerificationCode(String phone, String type, IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phone);
        headerMap.put("type", type);
        sendGet("sendCode.htm", null, headerMap, listener, BaseResult.class);
    }

    @Override
    public void updateForgotPassword(String phone, String code, String pwd, IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phone);
        headerMap.put("code", code);
        headerMap.put("Password", pwd);
        sendGet("forgetPwd.htm", null, headerMap, listener, BaseResult.class);
    }
}
