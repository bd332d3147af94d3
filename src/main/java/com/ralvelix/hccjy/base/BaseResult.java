/*
 * The result every model hands to its presenter: a status code, a message, the data and, for
 * paged lists, the total row count. Server replies are parsed into it by Gson (code 200 on
 * success); local Sugar ORM results keep code 0.
 */
package com.ralvelix.hccjy.base;

public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;
    private long total;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
