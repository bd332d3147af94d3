/*
 * Finds the ProjectViewHolder's name text, check image and background view by id and stores them
 * in the holder, then sets them to null on unbind.
 */
package com.ralvelix.hccjy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class ProjectRecyclerAdapter$ProjectViewHolder_ViewBinding<T extends ProjectRecyclerAdapter.ProjectViewHolder> implements Unbinder {
  protected T target;

  public ProjectRecyclerAdapter$ProjectViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvMeasureName = Utils.findRequiredViewAsType(source, R.id.txt_measure_name, "field 'tvMeasureName'", TextView.class);
    target.checkStatusImg = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'checkStatusImg'", ImageView.class);
    // measure_view is bound as a plain View with no cast, because the holder only sets its
    // background.
    target.measure_view = Utils.findRequiredView(source, R.id.measure_view, "field 'measure_view'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeasureName = null;
    target.checkStatusImg = null;
    target.measure_view = null;

    this.target = null;
  }
}
