/*
 * Connects BleCommActivity to its layout: looks up the log view named by its @BindView by id,
 * failing on a missing or wrongly typed view, and clears it on unbind, which may run only once.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class BleCommActivity_ViewBinding<T extends BleCommActivity> implements Unbinder {
  protected T target;

  public BleCommActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.editTextBlecommLog = Utils.findRequiredViewAsType(source, R.id.editText_blecomm_log, "field 'editTextBlecommLog'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.editTextBlecommLog = null;
    this.target = null;
  }
}
