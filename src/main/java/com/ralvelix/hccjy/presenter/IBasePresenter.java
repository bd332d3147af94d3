/*
 * Single lifecycle hook for tearing down a presenter and its model.
 */
package com.ralvelix.hccjy.presenter;

public interface IBasePresenter {

    void onDestroy();
}
