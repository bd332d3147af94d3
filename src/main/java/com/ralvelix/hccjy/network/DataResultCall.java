/*
 * Contract between HttpUtil and its callers. onFailure receives one of these small codes or a raw
 * HTTP status code, and onProgress receives a percentage.
 */
package com.ralvelix.hccjy.network;

public interface DataResultCall {
    /**
     * 请求成功.
     */
    int SUCCEED = 0;
    /**
     * 取消请求.
     */
    int CANCEL = 1;
    /**
     * 请求错误.
     */
    int ERROR = 2;
    /**
     * 请求超时.
     */
    int ERROR_TIME_OUT = 3;
    /**
     * 请求无法建立连接.
     */
    int ERROR_CONNECT = 4;
    /**
     * 服务器返回的数据解释有问题.
     */
    int ERROR_DATA_DECODE = 5;
    /**
     * 服务器返回的数据用byte[]得到时有问题.
     */
    int ERROR_DATA_RECEIVE = 6;
    /**
     * 请求地址无效.
     */
    int ERROR_URL_INVALID = 10;


    void onResponse(String response);   //请求成功

    void onFailure(int errorType);  //请求失败

    void onProgress(long progress);  //请求进度
}
