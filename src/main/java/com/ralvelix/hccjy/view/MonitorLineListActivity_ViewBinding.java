/*
 * Connects the views of a MonitorLineListActivity screen to the target's fields and attaches click
 * handlers. The refresh button calls the target's onViewClicked() with no arguments. The cancel,
 * select-all, edit, delete and four parameter views all call a single onClick(View), so the target
 * must tell them apart by the view it is given. Every view that gets a listener is also kept in a
 * private field of this binding, so unbind can detach it. Calling unbind nulls the target's
 * fields, clears those listeners and then refuses any second call.
 */
package com.ralvelix.hccjy.view;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class MonitorLineListActivity_ViewBinding<T extends MonitorLineListActivity> implements Unbinder {
  protected T target;

  /**
   * There are nine listener views in all, one for each click handler attached in the constructor.
   * Each is kept here only so unbind can clear its listener.
   */
  private View buttonRefreshView;

  private View tvBarCancelView;

  private View checkboxAllView;

  private View bottonEditView;

  private View bottonDeleteView;

  /**
   * These four views have no field on the target; this binding holds the only reference to them.
   */
  private View bottomSamplerParamsView;

  private View bottomServerParamsView;

  private View bottomSzSamplerParamsView;

  private View bottomSzServerParamsView;

  public MonitorLineListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing from the layout or the view has the
    // wrong type.
    target.recyclerMeasures = Utils.findRequiredViewAsType(source, R.id.recycler_measures, "field 'recyclerMeasures'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textView21 = Utils.findRequiredViewAsType(source, R.id.textView21, "field 'textView21'", TextView.class);
    // The lookup and the cast are separate steps because this view needs both a field and a
    // listener, and the same view object is then stored here.
    view = Utils.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onViewClicked'");
    target.buttonRefresh = Utils.castView(view, R.id.button_refresh, "field 'buttonRefresh'", Button.class);
    buttonRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, this one calls the no-argument onViewClicked, so the target
        // does not learn which view was tapped.
        target.onViewClicked();
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ConstraintLayout.class);
    target.linearlayoutEdit = Utils.findRequiredViewAsType(source, R.id.linearlayout_edit, "field 'linearlayoutEdit'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.tv_bar_cancel, "field 'tvBarCancel' and method 'onClick'");
    target.tvBarCancel = Utils.castView(view, R.id.tv_bar_cancel, "field 'tvBarCancel'", TextView.class);
    tvBarCancelView = view;
    // This is the first of eight listeners that all forward to the same onClick(View). Adding
    // another button here means handling its view in the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_all, "field 'checkboxAll' and method 'onClick'");
    target.checkboxAll = Utils.castView(view, R.id.checkbox_all, "field 'checkboxAll'", AppCompatCheckBox.class);
    checkboxAllView = view;
    // The checkbox is wired like a button: the target receives every tap on it through onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.botton_edit, "field 'bottonEdit' and method 'onClick'");
    target.bottonEdit = Utils.castView(view, R.id.botton_edit, "field 'bottonEdit'", AppCompatButton.class);
    bottonEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.botton_delete, "field 'bottonDelete' and method 'onClick'");
    target.bottonDelete = Utils.castView(view, R.id.botton_delete, "field 'bottonDelete'", AppCompatButton.class);
    bottonDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.projectname = Utils.findRequiredViewAsType(source, R.id.projectname, "field 'projectname'", TextView.class);
    target.createaddress = Utils.findRequiredViewAsType(source, R.id.createaddress, "field 'createaddress'", TextView.class);
    // This view is bound only for its click method, so there is no cast and no assignment to a
    // target field.
    view = Utils.findRequiredView(source, R.id.bottom_sampler_params, "method 'onClick'");
    bottomSamplerParamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_server_params, "method 'onClick'");
    bottomServerParamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sz_sampler_params, "method 'onClick'");
    bottomSzSamplerParamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sz_server_params, "method 'onClick'");
    bottomSzServerParamsView = view;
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
    // A second unbind, or one after the target has been cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only views that have target fields are cleared here; the four parameter views have no target
    // field.
    target.recyclerMeasures = null;
    target.swipeRefreshLayout = null;
    target.textView21 = null;
    target.buttonRefresh = null;
    target.emptyView = null;
    target.linearlayoutEdit = null;
    target.tvBarCancel = null;
    target.checkboxAll = null;
    target.bottonEdit = null;
    target.bottonDelete = null;
    target.projectname = null;
    target.createaddress = null;

    // Every stored listener view is detached and then released. This matches the nine views that
    // got a listener in the constructor.
    buttonRefreshView.setOnClickListener(null);
    buttonRefreshView = null;
    tvBarCancelView.setOnClickListener(null);
    tvBarCancelView = null;
    checkboxAllView.setOnClickListener(null);
    checkboxAllView = null;
    bottonEditView.setOnClickListener(null);
    bottonEditView = null;
    bottonDeleteView.setOnClickListener(null);
    bottonDeleteView = null;
    bottomSamplerParamsView.setOnClickListener(null);
    bottomSamplerParamsView = null;
    bottomServerParamsView.setOnClickListener(null);
    bottomServerParamsView = null;
    bottomSzSamplerParamsView.setOnClickListener(null);
    bottomSzSamplerParamsView = null;
    bottomSzServerParamsView.setOnClickListener(null);
    bottomSzServerParamsView = null;

    // Clearing the target last marks the binding as spent, so the null check at the top rejects
    // any later call.
    this.target = null;
  }
}
