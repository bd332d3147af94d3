/*
 * Fills the fifteen view fields of a MonitorPointViewHolder from the row layout by id, and clears
 * them on unbind. ButterKnife.bind creates one instance per holder, which keeps the holder in
 * target until unbind. After unbind, all of the holder's fields are null and must not be used.
 */
package com.ralvelix.hccjy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class MonitorPointRecyclerAdapter$MonitorPointViewHolder_ViewBinding<T extends MonitorPointRecyclerAdapter.MonitorPointViewHolder> implements Unbinder {
  protected T target;

  public MonitorPointRecyclerAdapter$MonitorPointViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws while the holder is
    // being built. The row layout must therefore contain all fifteen ids.
    target.checkStatusImg = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'checkStatusImg'", ImageView.class);
    // The field name appears only in the quoted text, which is used in the error message for that
    // lookup.
    target.itemPointname = Utils.findRequiredViewAsType(source, R.id.item_pointname, "field 'itemPointname'", TextView.class);
    target.itemBasepoint = Utils.findRequiredViewAsType(source, R.id.item_basepoint, "field 'itemBasepoint'", TextView.class);
    target.itemTongdao = Utils.findRequiredViewAsType(source, R.id.item_tongdao, "field 'itemTongdao'", TextView.class);
    target.itemId = Utils.findRequiredViewAsType(source, R.id.item_id, "field 'itemId'", TextView.class);
    target.itemKzid = Utils.findRequiredViewAsType(source, R.id.item_kzid, "field 'itemKzid'", TextView.class);
    target.itemPort = Utils.findRequiredViewAsType(source, R.id.item_port, "field 'itemPort'", TextView.class);
    target.itemParam0 = Utils.findRequiredViewAsType(source, R.id.item_param0, "field 'itemParam0'", TextView.class);
    target.itemParam1 = Utils.findRequiredViewAsType(source, R.id.item_param1, "field 'itemParam1'", TextView.class);
    target.itemParam2 = Utils.findRequiredViewAsType(source, R.id.item_param2, "field 'itemParam2'", TextView.class);
    target.itemParam3 = Utils.findRequiredViewAsType(source, R.id.item_param3, "field 'itemParam3'", TextView.class);
    target.itemPointid = Utils.findRequiredViewAsType(source, R.id.item_pointid, "field 'itemPointid'", TextView.class);
    target.itemStarter0 = Utils.findRequiredViewAsType(source, R.id.item_starter0, "field 'itemStarter0'", TextView.class);
    target.itemStarter1 = Utils.findRequiredViewAsType(source, R.id.item_starter1, "field 'itemStarter1'", TextView.class);
    target.itemStarter2 = Utils.findRequiredViewAsType(source, R.id.item_starter2, "field 'itemStarter2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is cleared so the holder stops referring to the views of a row that may be
    // discarded.
    target.checkStatusImg = null;
    target.itemPointname = null;
    target.itemBasepoint = null;
    target.itemTongdao = null;
    target.itemId = null;
    target.itemKzid = null;
    target.itemPort = null;
    target.itemParam0 = null;
    target.itemParam1 = null;
    target.itemParam2 = null;
    target.itemParam3 = null;
    target.itemPointid = null;
    target.itemStarter0 = null;
    target.itemStarter1 = null;
    target.itemStarter2 = null;

    this.target = null;
  }
}
