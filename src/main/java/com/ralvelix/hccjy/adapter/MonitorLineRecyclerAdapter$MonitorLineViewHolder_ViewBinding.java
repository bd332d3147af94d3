/*
 * Binds the five views of a MonitorLineViewHolder row by id into the holder's fields when
 * ButterKnife.bind runs. unbind sets them back to null, so the holder no longer refers to the
 * row's views.
 */
package com.ralvelix.hccjy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class MonitorLineRecyclerAdapter$MonitorLineViewHolder_ViewBinding<T extends MonitorLineRecyclerAdapter.MonitorLineViewHolder> implements Unbinder {
  protected T target;

  public MonitorLineRecyclerAdapter$MonitorLineViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. img_check must be an
    // ImageView because the holder sets its image resource.
    target.checkStatusImg = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'checkStatusImg'", ImageView.class);
    target.itemMonitorlineName = Utils.findRequiredViewAsType(source, R.id.item_monitorline_name, "field 'itemMonitorlineName'", TextView.class);
    target.itemSensorName = Utils.findRequiredViewAsType(source, R.id.item_sensor_name, "field 'itemSensorName'", TextView.class);
    target.itemSmalltype = Utils.findRequiredViewAsType(source, R.id.item_smalltype, "field 'itemSmalltype'", TextView.class);
    target.itemPointsize = Utils.findRequiredViewAsType(source, R.id.item_pointsize, "field 'itemPointsize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkStatusImg = null;
    target.itemMonitorlineName = null;
    target.itemSensorName = null;
    target.itemSmalltype = null;
    target.itemPointsize = null;

    this.target = null;
  }
}
