/*
 * Gives every model one way to run an HTTP request off the calling thread and report the outcome
 * to a listener. sendPost and sendGet only choose the method; sendRequest builds a BaseHttpTask
 * bound to this model, picks the HttpUtil call in the background and maps the task's error code to
 * onSuccess or onError. cancel hands the same model instance to HttpUtil.cancelRequest.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.network.BaseHttpTask;
import com.ralvelix.hccjy.network.HttpUtil;
import com.squareup.okhttp.Headers;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseModel implements IBaseModel {

    /**
     * resultType must describe the listener's T, because the raw listener type lets a mismatch
     * compile.
     */
    protected void sendPost(final String methodName, final Map<String, Object> params
            , final Map<String, String> headers, final IModelResultListener resultListener
            , final Type resultType) {
        sendRequest(true, methodName, params, headers, resultListener, resultType);
    }

    protected void sendGet(final String methodName, final Map<String, Object> params
            , final Map<String, String> headers, final IModelResultListener resultListener
            , final Type resultType) {
        sendRequest(false, methodName, params, headers, resultListener, resultType);
    }


    private void sendRequest(final boolean isPost, final String methodName, final Map<String, Object> params
            , final Map<String, String> headers, final IModelResultListener resultListener
            , final Type resultType) {
        new BaseHttpTask(this) {
            @Override
            protected void doInBackground() {
                // Four paths: POST or GET, each either with headers converted by createHeader or
                // without any; a null header map selects the plain overload.
                if(isPost) {
                    if (headers != null) {
                        Headers headerss = httpUtil.createHeader(headers);
                        httpUtil.requestPOST(methodName, params, headerss, this);
                    } else {
                        httpUtil.requestPOST(methodName, params, this);
                    }
                } else {
                    if (headers != null) {
                        Headers headerss = httpUtil.createHeader(headers);
                        httpUtil.requestGET(methodName, params, headerss, this);
                    } else {
                        httpUtil.requestGET(methodName, params, this);
                    }
                }
            }

            @Override
            protected void onPostExecute(int errorCode, Object result) {
                // A null listener drops the result; errorCode 0 means success and any other value
                // goes to onError unchanged.
                if (resultListener != null) {
                    if (errorCode != 0) {
                        resultListener.onError(errorCode);
                    } else {
                        resultListener.onSuccess(result);
                    }
                }
            }

            @Override
            protected Type getType() {
                return resultType;
            }
        }.execute();
    }

    @Override
    public void cancel() {
        HttpUtil.cancelRequest(this);
    }
}
