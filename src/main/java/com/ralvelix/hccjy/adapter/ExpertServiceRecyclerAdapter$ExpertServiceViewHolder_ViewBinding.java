/*
 * Looks up the six views of an ExpertServiceViewHolder row by id and stores them in the holder's
 * fields, then clears them again on unbind. ButterKnife.bind creates one instance from the holder
 * and its item view, and the instance keeps the holder in target until unbind.
 */
package com.ralvelix.hccjy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.widget.ImageView;

public class ExpertServiceRecyclerAdapter$ExpertServiceViewHolder_ViewBinding<T extends ExpertServiceRecyclerAdapter.ExpertServiceViewHolder> implements Unbinder {
  protected T target;

  public ExpertServiceRecyclerAdapter$ExpertServiceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view has another type. The
    // quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvphone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvphone'", TextView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQQ'", TextView.class);
    target.tvWX = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWX'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.imgHand = Utils.findRequiredViewAsType(source, R.id.img_heand, "field 'imgHand'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvphone = null;
    target.tvQQ = null;
    target.tvWX = null;
    target.tvEmail = null;
    target.imgHand = null;

    this.target = null;
  }
}
