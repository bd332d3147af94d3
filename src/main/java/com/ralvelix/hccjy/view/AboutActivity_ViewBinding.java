/*
 * Connects AboutActivity to its layout. The constructor looks up each view by id and assigns it to
 * the activity's field, failing on a missing or wrongly typed view, and attaches a debounced click
 * handler to the check button. unbind later releases the views and the handler, and may run only
 * once.
 */
package com.ralvelix.hccjy.view;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener after the target's field has been cleared.
   */
  private View butCheckvView;

  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", AppCompatTextView.class);
    target.tvAppSize = Utils.findRequiredViewAsType(source, R.id.tv_app_size, "field 'tvAppSize'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAppUpdateLogs = Utils.findRequiredViewAsType(source, R.id.tv_app_update_logs, "field 'tvAppUpdateLogs'", AppCompatTextView.class);
    target.tvAppSafety = Utils.findRequiredViewAsType(source, R.id.tv_app_safety, "field 'tvAppSafety'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.but_checkv, "field 'butCheckv' and method 'onViewClicked'");
    target.butCheckv = Utils.castView(view, R.id.but_checkv, "field 'butCheckv'", Button.class);
    butCheckvView = view;
    // Debouncing ignores rapid repeat taps, so one press starts one update check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.userService = Utils.findRequiredViewAsType(source, R.id.user_service, "field 'userService'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAppVersion = null;
    target.tvAppSize = null;
    target.toolbar = null;
    target.tvAppUpdateLogs = null;
    target.tvAppSafety = null;
    target.butCheckv = null;
    target.userService = null;

    butCheckvView.setOnClickListener(null);
    butCheckvView = null;

    this.target = null;
  }
}
