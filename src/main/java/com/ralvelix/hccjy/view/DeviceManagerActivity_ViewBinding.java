/*
 * Connects DeviceManagerActivity to its layout: looks up the refresh layout and the list by id,
 * failing on a missing or wrongly typed view, and clears them on unbind, which may run only once.
 */
package com.ralvelix.hccjy.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class DeviceManagerActivity_ViewBinding<T extends DeviceManagerActivity> implements Unbinder {
  protected T target;

  public DeviceManagerActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerDevice'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.swipeRefreshLayout = null;
    target.recyclerDevice = null;
    this.target = null;
  }
}
