/*
 * Logs a user in against the server, either by phone and password or through a third-party
 * identity, using GET requests whose data travel in headers; both replies parse into BaseResult
 * wrapping AccountInfo.
 */
package com.ralvelix.hccjy.model;

import com.google.gson.reflect.TypeToken;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.LoginContract;
import com.ralvelix.hccjy.entity.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginModel extends BaseModel implements LoginContract.ILoginModel {

    @Override
    public void login(String phoneNumber, String password, IModelResultListener<BaseResult<AccountInfo>> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("phone", phoneNumber);
        headerMap.put("Password", password);
        sendGet("applogin.htm", null, headerMap, listener
                , new TypeToken<BaseResult<AccountInfo>>(){}.getType());
    }

    @Override
    public void thirdLogin(String id, String nickname, String platformId, IModelResultListener<BaseResult<AccountInfo>> listener) {
        // Only the nickname is URL-encoded, so free text such as Chinese characters fits in a
        // header; uid and ushare are sent as given.
        String nameCode = null;
        try {
            nameCode = URLEncoder.encode(nickname,"UTF-8");//转化成UTF_8格式
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reports error code 2 and skips the request; every Java platform must support UTF-8,
            // so this path is not expected to run.
            listener.onError(2);
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("uid", id);
        headerMap.put("name", nameCode);
        headerMap.put("ushare", platformId);

        sendGet("auths.htm", null, headerMap, listener
                , new TypeToken<BaseResult<AccountInfo>>(){}.getType());
    }
}
