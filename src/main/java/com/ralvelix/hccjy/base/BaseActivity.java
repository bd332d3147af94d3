/*
 * Base of every screen: creates the screen's presenter, offers the IBaseView calls (toasts,
 * messages, a loading dialog, the Context) and hands the presenter onDestroy when the screen goes.
 */
package com.ralvelix.hccjy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.utils.LoadingDialog;
import com.ralvelix.hccjy.view.IBaseView;

public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements IBaseView {
    private P presenter;
    private LoadingDialog loadingDialog;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCroutonAlert(int stringId) {
        showToast(stringId);
    }

    @Override
    public void showCroutonInfo(int stringId) {
        showToast(stringId);
    }

    @Override
    public void showCroutonConfirm(int stringId) {
        showToast(stringId);
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialogLoading(this);
        }
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * true: light status bar text (for a dark bar); false: dark text.
     */
    public void setStatusBarLightTextColor(boolean isLight) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLight) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
