/*
 * Holds the view and creates the subclass's model in the constructor, so subclass methods may use
 * their model field directly.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.view.IBaseView;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected V mView;

    public BasePresenter(V mView) {
        this.mView = mView;
        getModel();
    }

    public V getView() {
        return mView;
    }

    public void showLoading() {
        this.mView.showLoading();
    }

    public void hideLoading() {
        this.mView.hideLoading();
    }

    protected abstract IBaseModel getModel();

    @Override
    public void onDestroy() {
        // The view is cleared before the model's requests are cancelled, so getView() returns null
        // afterwards.
        mView = null;
        getModel().cancel();
    }
}
