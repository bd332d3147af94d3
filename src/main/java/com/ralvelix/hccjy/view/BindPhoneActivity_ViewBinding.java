/*
 * Connects BindPhoneActivity to its layout: each field is looked up by id and type-checked. The
 * submit button, code button and country row all get debounced click handlers that forward the
 * clicked view to onViewClicked, which branches on its id. unbind clears the fields, detaches the
 * three handlers and may run only once.
 */
package com.ralvelix.hccjy.view;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.widget.ProgressButton;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Views with listeners are kept here so unbind can remove the listeners apart from clearing the
   * target's fields.
   */
  private View registerButtonView;

  private View tvVCodeView;

  private View itemCountryView;

  public BindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", AppCompatEditText.class);
    target.editVCode = Utils.findRequiredViewAsType(source, R.id.edit_verification_vode, "field 'editVCode'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'onViewClicked'");
    target.registerButton = Utils.castView(view, R.id.register_button, "field 'registerButton'", ProgressButton.class);
    registerButtonView = view;
    // Passing p0 lets the single onViewClicked method tell the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_v_code, "field 'tvVCode' and method 'onViewClicked'");
    target.tvVCode = Utils.castView(view, R.id.tv_v_code, "field 'tvVCode'", AppCompatTextView.class);
    tvVCodeView = view;
    // Debouncing stops a double tap from requesting two codes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_country, "field 'itemCountry' and method 'onViewClicked'");
    target.itemCountry = Utils.castView(view, R.id.item_country, "field 'itemCountry'", LinearLayout.class);
    itemCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPhone = null;
    target.editVCode = null;
    target.registerButton = null;
    target.tvVCode = null;
    target.tvName = null;
    target.tvCode = null;
    target.itemCountry = null;

    // Listeners are removed so the views no longer call into the finished activity.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    tvVCodeView.setOnClickListener(null);
    tvVCodeView = null;
    itemCountryView.setOnClickListener(null);
    itemCountryView = null;

    this.target = null;
  }
}
