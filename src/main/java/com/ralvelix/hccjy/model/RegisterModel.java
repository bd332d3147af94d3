/*
 * Registers an account by phone, sends SMS verification codes and binds a phone to a third-party
 * account, all as GET requests whose data travel in headers, with the replies parsed as plain
 * BaseResult.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.BindPhoneContract;

import java.util.HashMap;
import java.util.Map;

public class RegisterModel extends BaseModel implements BindPhoneContract.IBindPhoneModel {

    @Override
    public void register(String phone, String pwd, String code, IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phone);
        headerMap.put("Password", pwd);
        headerMap.put("code", code);
        sendGet("appregister.htm", null, headerMap, listener, BaseResult.class);
    }

    @Override
    public void sendVerificationCode(String phone, String type, IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phone);
        headerMap.put("type", type);
        sendGet("sendCode.htm", null, headerMap, listener, BaseResult.class);
    }

    @Override
    public void bindPhone(String phone, String code, String uid, IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phone);
        headerMap.put("code", code);
        headerMap.put("uid", uid);
        sendGet("bindPhone.htm", null, headerMap, listener, BaseResult.class);
    }
}
