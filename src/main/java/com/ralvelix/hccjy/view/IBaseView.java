/*
 * Calls every screen offers its presenter: toasts, crouton messages of three kinds, a loading
 * indicator and a Context.
 */
package com.ralvelix.hccjy.view;

import android.content.Context;

public interface IBaseView {

    void showToast(int stringId);

    void showToast(String text);

    void showCroutonAlert(int stringId);

    void showCroutonInfo(int stringId);

    void showCroutonConfirm(int stringId);

    void showLoading();

    void hideLoading();

    Context getViewContext();
}
