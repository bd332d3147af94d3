/*
 * Connects SetSzServerInfoActivity to its layout. Seven text fields are found by id and stored in
 * the activity, and both the GPS button and the save button are routed to the same onClick(View).
 * Because the clicked view is passed through, the activity tells the buttons apart by id. unbind()
 * clears the fields, detaches both listeners, and throws if the bindings were already cleared.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class SetSzServerInfoActivity_ViewBinding<T extends SetSzServerInfoActivity> implements Unbinder {
  protected T target;

  private View buttonGetGpsView;

  private View butSaveView;

  public SetSzServerInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etServerHost = Utils.findRequiredViewAsType(source, R.id.et_server_host, "field 'etServerHost'", EditText.class);
    target.etServerPort = Utils.findRequiredViewAsType(source, R.id.et_server_port, "field 'etServerPort'", EditText.class);
    target.etProductionHead = Utils.findRequiredViewAsType(source, R.id.et_production_head, "field 'etProductionHead'", EditText.class);
    target.etDeviceType = Utils.findRequiredViewAsType(source, R.id.et_device_type, "field 'etDeviceType'", EditText.class);
    target.etDeviceSerialNo = Utils.findRequiredViewAsType(source, R.id.et_device_serial_no, "field 'etDeviceSerialNo'", EditText.class);
    target.etGpsLong = Utils.findRequiredViewAsType(source, R.id.et_gps_long, "field 'etGpsLong'", EditText.class);
    target.etGpsLati = Utils.findRequiredViewAsType(source, R.id.et_gps_lati, "field 'etGpsLati'", EditText.class);
    // The local view variable is reused for each button; the separate fields keep a reference to
    // each one so that unbind() can detach its listener.
    view = Utils.findRequiredView(source, R.id.button_get_gps, "method 'onClick'");
    buttonGetGpsView = view;
    // Passing p0 lets onClick switch on the view id. A debounced click that follows another too
    // closely is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_save, "method 'onClick'");
    butSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when target and the button fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etServerHost = null;
    target.etServerPort = null;
    target.etProductionHead = null;
    target.etDeviceType = null;
    target.etDeviceSerialNo = null;
    target.etGpsLong = null;
    target.etGpsLati = null;

    buttonGetGpsView.setOnClickListener(null);
    buttonGetGpsView = null;
    butSaveView.setOnClickListener(null);
    butSaveView = null;

    this.target = null;
  }
}
