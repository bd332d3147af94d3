/*
 * Maps integer status codes to string resource ids through two tables filled once in static
 * blocks. httpStatusMap covers request and HTTP codes, and responseStatusMap covers server
 * response statuses. Lookups fall back to a default id when a code is absent.
 */
package com.ralvelix.hccjy.utils;

import com.ralvelix.hccjy.R;

import java.util.HashMap;

public class ErrorUtil {

    private final static HashMap <Integer,Integer> httpStatusMap = new HashMap<>();
    private final static HashMap <Integer,Integer> responseStatusMap = new HashMap<>();
    static {

        httpStatusMap.put(2,R.string.request_error);
        httpStatusMap.put(5,R.string.request_date_decode);
        httpStatusMap.put(3,R.string.request_time_out);
        httpStatusMap.put(4,R.string.request_connect_error);
        httpStatusMap.put(6,R.string.request_date_receive_error);
        httpStatusMap.put(10,R.string.request_url_invalid);

        httpStatusMap.put(400,R.string.request_error_400);
        httpStatusMap.put(401,R.string.request_error_401);
        httpStatusMap.put(403,R.string.request_error_403);
        httpStatusMap.put(404,R.string.request_error_404);
        httpStatusMap.put(408,R.string.request_error_408);
        httpStatusMap.put(413,R.string.request_error_413);
        httpStatusMap.put(421,R.string.request_error_421);
        httpStatusMap.put(500,R.string.request_error_500);
        httpStatusMap.put(503,R.string.request_error_503);
        httpStatusMap.put(505,R.string.request_error_505);
        httpStatusMap.put(509,R.string.request_error_509);

    }

    static {

        responseStatusMap.put(401,R.string.error_un_authorization);
        responseStatusMap.put(1001,R.string.error_incorrect_password);
        responseStatusMap.put(5000,R.string.error_sys);
    }

    /**
     * Example: 404 returns request_error_404, and an unmapped code such as 999 returns
     * request_error.
     */
    public static int getMsgError(int status)
    {
        if(httpStatusMap.containsKey(status))
            return httpStatusMap.get(status);
        return R.string.request_error;
    }

    /**
     * Code 401 appears in both tables with different strings, so which method is called decides
     * the message; unmapped codes return error_1000.
     */
    public static int getBaseMsgError(int status)
    {
        if(responseStatusMap.containsKey(status))
            return responseStatusMap.get(status);
        return R.string.error_1000;
    }

    /**
     * This overload is the same lookup, but it returns the caller's resource id for unmapped
     * codes.
     */
    public static int getBaseMsgError(int status,int defRsId)
    {
        if(responseStatusMap.containsKey(status))
            return responseStatusMap.get(status);
        return defRsId;
    }


}
