/*
 * Callback pair receiving either a parsed result or an integer error code.
 */
package com.ralvelix.hccjy.model;

public interface IModelResultListener<T> {
    public void onSuccess(T result);
    public void onError(int errorCode);
}
