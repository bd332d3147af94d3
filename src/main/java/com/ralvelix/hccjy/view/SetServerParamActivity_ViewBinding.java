/*
 * Connects SetServerParamActivity to its layout. The constructor looks up the four input widgets
 * by id, assigns them to the activity's fields, and wires the save button to the activity's
 * onClick(). unbind() reverses this by clearing the fields and the listener so the views can be
 * released, and a second unbind() call throws.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class SetServerParamActivity_ViewBinding<T extends SetServerParamActivity> implements Unbinder {
  protected T target;

  private View butSaveView;

  public SetServerParamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etServeraddress = Utils.findRequiredViewAsType(source, R.id.et_serveraddress, "field 'etServeraddress'", EditText.class);
    target.etServerport = Utils.findRequiredViewAsType(source, R.id.et_serverport, "field 'etServerport'", EditText.class);
    target.etServername = Utils.findRequiredViewAsType(source, R.id.et_servername, "field 'etServername'", EditText.class);
    target.switchServerinfoAutoSample = Utils.findRequiredViewAsType(source, R.id.switch_serverinfo_autoSample, "field 'switchServerinfoAutoSample'", Switch.class);
    // The lookup fails at once if the layout has no save button, so a listener is never left
    // without a view.
    view = Utils.findRequiredView(source, R.id.but_save, "method 'onClick'");
    butSaveView = view;
    // The debouncing listener drops a click that follows another too closely, which limits
    // repeated saves from one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etServeraddress = null;
    target.etServerport = null;
    target.etServername = null;
    target.switchServerinfoAutoSample = null;

    butSaveView.setOnClickListener(null);
    butSaveView = null;

    this.target = null;
  }
}
