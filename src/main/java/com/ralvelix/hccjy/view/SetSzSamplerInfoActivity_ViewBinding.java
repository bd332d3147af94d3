/*
 * Connects SetSzSamplerInfoActivity to its layout. The constructor finds the two spinners and six
 * text fields by id, checks their types and stores them in the activity's package-visible fields,
 * which is why the activity's init() can use them right after binding. It also routes save-button
 * clicks to the activity's onClick(). unbind() nulls every field and removes the click listener,
 * and it throws if the bindings are already cleared.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class SetSzSamplerInfoActivity_ViewBinding<T extends SetSzSamplerInfoActivity> implements Unbinder {
  protected T target;

  private View butSaveView;

  public SetSzSamplerInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or if the view is not of
    // the given class; the quoted text names the field in that error.
    target.spinnerMonitorLineEditorSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_sensorTypes, "field 'spinnerMonitorLineEditorSensorTypes'", Spinner.class);
    target.spinnerMonitorLineEditorSubSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_subSensorTypes, "field 'spinnerMonitorLineEditorSubSensorTypes'", Spinner.class);
    target.editTextSensorMode = Utils.findRequiredViewAsType(source, R.id.editText_sensorMode, "field 'editTextSensorMode'", EditText.class);
    target.editSensorSerialNo = Utils.findRequiredViewAsType(source, R.id.edit_sensor_serial_no, "field 'editSensorSerialNo'", EditText.class);
    target.editDataType = Utils.findRequiredViewAsType(source, R.id.edit_data_type, "field 'editDataType'", EditText.class);
    target.editDataName = Utils.findRequiredViewAsType(source, R.id.edit_data_name, "field 'editDataName'", EditText.class);
    target.editDataId = Utils.findRequiredViewAsType(source, R.id.edit_data_id, "field 'editDataId'", EditText.class);
    target.editPointCount = Utils.findRequiredViewAsType(source, R.id.edit_point_count, "field 'editPointCount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.but_save, "method 'onClick'");
    butSaveView = view;
    // Debouncing ignores a click that arrives too soon after the previous one, so a quick double
    // tap does not run the save twice.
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

    target.spinnerMonitorLineEditorSensorTypes = null;
    target.spinnerMonitorLineEditorSubSensorTypes = null;
    target.editTextSensorMode = null;
    target.editSensorSerialNo = null;
    target.editDataType = null;
    target.editDataName = null;
    target.editDataId = null;
    target.editPointCount = null;

    // The button reference is kept only so that its listener can be removed here.
    butSaveView.setOnClickListener(null);
    butSaveView = null;

    this.target = null;
  }
}
