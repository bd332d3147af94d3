/*
 * Connects EditAccountInfoActivity to its layout: the constructor looks up the three text fields
 * and the save button by id, failing if one is missing or of the wrong type, and sends button
 * clicks to onViewClicked through a debouncing listener. unbind clears all of these references and
 * may run only once.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class EditAccountInfoActivity_ViewBinding<T extends EditAccountInfoActivity> implements Unbinder {
  protected T target;

  private View butSaveView;

  public EditAccountInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    target.etCompanyname = Utils.findRequiredViewAsType(source, R.id.et_companyname, "field 'etCompanyname'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    // The button view is kept so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.but_save, "field 'butSave' and method 'onViewClicked'");
    target.butSave = Utils.castView(view, R.id.but_save, "field 'butSave'", Button.class);
    butSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etNickname = null;
    target.etCompanyname = null;
    target.etAddress = null;
    target.butSave = null;

    butSaveView.setOnClickListener(null);
    butSaveView = null;

    this.target = null;
  }
}
