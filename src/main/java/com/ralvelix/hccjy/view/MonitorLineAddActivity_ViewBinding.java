/*
 * Connects the views of a MonitorLineAddActivity layout to the target's fields and sends taps on
 * the OK button to target.onViewClicked(View). The constructor looks up each view in source by
 * resource id, casts it to the expected widget type and stores it on the target. unbind undoes all
 * of this by clearing every field and removing the click listener. It works only once: after a
 * binding has been cleared, a second unbind throws.
 */
package com.ralvelix.hccjy.view;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class MonitorLineAddActivity_ViewBinding<T extends MonitorLineAddActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; unbind uses a null value here to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener that was attached to the OK button.
   */
  private View bottonOkView;

  public MonitorLineAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view has the wrong
    // type; the quoted text names the field in that error.
    target.editTextMonitorLineEditorLineName = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_LineName, "field 'editTextMonitorLineEditorLineName'", EditText.class);
    target.spinnerMonitorLineEditorSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_sensorTypes, "field 'spinnerMonitorLineEditorSensorTypes'", Spinner.class);
    target.spinnerMonitorLineEditorSubSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_subSensorTypes, "field 'spinnerMonitorLineEditorSubSensorTypes'", Spinner.class);
    target.editTextMonitorLineEditorParams0 = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_params0, "field 'editTextMonitorLineEditorParams0'", EditText.class);
    target.editTextMonitorLineEditorParams1 = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_params1, "field 'editTextMonitorLineEditorParams1'", EditText.class);
    target.editTextMonitorLineEditorParams2 = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_params2, "field 'editTextMonitorLineEditorParams2'", EditText.class);
    target.editTextMonitorLineEditorParams3 = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_params3, "field 'editTextMonitorLineEditorParams3'", EditText.class);
    target.editTextMonitorLineEditorPointCount = Utils.findRequiredViewAsType(source, R.id.editText_monitorLineEditor_pointCount, "field 'editTextMonitorLineEditorPointCount'", EditText.class);
    // The lookup and the cast are done separately because this view needs both a field and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.botton_ok, "field 'bottonOk' and method 'onViewClicked'");
    target.bottonOk = Utils.castView(view, R.id.botton_ok, "field 'bottonOk'", AppCompatButton.class);
    bottonOkView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap reaches the target
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, so the target's handler receives the OK button itself.
        target.onViewClicked(p0);
      }
    });
    target.newlineTitleName = Utils.findRequiredViewAsType(source, R.id.newline_title_name, "field 'newlineTitleName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTextMonitorLineEditorLineName = null;
    target.spinnerMonitorLineEditorSensorTypes = null;
    target.spinnerMonitorLineEditorSubSensorTypes = null;
    target.editTextMonitorLineEditorParams0 = null;
    target.editTextMonitorLineEditorParams1 = null;
    target.editTextMonitorLineEditorParams2 = null;
    target.editTextMonitorLineEditorParams3 = null;
    target.editTextMonitorLineEditorPointCount = null;
    target.bottonOk = null;
    target.newlineTitleName = null;

    // Removing the listener means the button no longer keeps a reference to the target through the
    // anonymous listener.
    bottonOkView.setOnClickListener(null);
    bottonOkView = null;

    this.target = null;
  }
}
