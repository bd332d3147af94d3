/*
 * Connects ScanBleActivity to its layout: looks up the device list and the refresh layout by id,
 * failing on a missing or wrongly typed view, and clears them on unbind, which may run only once.
 */
package com.ralvelix.hccjy.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class ScanBleActivity_ViewBinding<T extends ScanBleActivity> implements Unbinder {
  protected T target;

  public ScanBleActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.listviewBleDevice = Utils.findRequiredViewAsType(source, R.id.listview_ble_device, "field 'listviewBleDevice'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listviewBleDevice = null;
    target.swipeRefreshLayout = null;
    this.target = null;
  }
}
