/*
 * Sends an account profile update to the server as a GET whose fields all travel in request
 * headers, with the reply parsed as a plain BaseResult.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.AccountContract;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AccountModel extends BaseModel implements AccountContract.IAccountModel {
    @Override
    public void saveAccount(String id, String username, String companyName, String address,
                            IModelResultListener<BaseResult> listener) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("id", id);
        String nameCode = username;
        String companyCode = companyName;
        String addressCode = address;

        // Text fields are URL-encoded as UTF-8 so non-ASCII text fits in a header, e.g. a space
        // becomes +; arguments must be non-null, as URLEncoder.encode rejects null.
        try {
            nameCode = URLEncoder.encode(nameCode, "UTF-8");
            companyCode = URLEncoder.encode(companyCode, "UTF-8");
            addressCode = URLEncoder.encode(addressCode, "UTF-8");
            headerMap.put("username", nameCode);
            headerMap.put("companyname", companyCode);
            headerMap.put("address", addressCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            listener.onError(2);
            return;
        }

        sendGet("updateUser.htm", null, headerMap, listener, BaseResult.class);
    }
}
