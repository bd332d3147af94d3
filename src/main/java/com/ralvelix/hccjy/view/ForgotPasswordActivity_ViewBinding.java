/*
 * Wires ForgotPasswordActivity's views: the constructor finds each required view in source by id,
 * casts it, stores it in the activity's field, and routes clicks on the code label, submit button
 * and country row to onViewClicked. unbind reverses this by clearing those fields and the three
 * click listeners; it can run once and throws on a second call.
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

public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View tvVCodeView;
    private View forgotButtonView;
    private View itemCountryView;

    public ForgotPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws an exception naming the field if the id is missing from the layout or the view
        // has another type, so layout and field types must agree.
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", AppCompatEditText.class);
        target.editVCode = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'editVCode'", AppCompatEditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_v_code, "field 'tvVCode' and method 'onViewClicked'");
        target.tvVCode = Utils.castView(view, R.id.tv_v_code, "field 'tvVCode'", AppCompatTextView.class);
        tvVCodeView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before its pending reset, so
        // a quick double tap produces one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", AppCompatEditText.class);
        target.editPasswordAgain = Utils.findRequiredViewAsType(source, R.id.edit_password_again, "field 'editPasswordAgain'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.forgot_button, "field 'forgotButton' and method 'onViewClicked'");
        target.forgotButton = Utils.castView(view, R.id.forgot_button, "field 'forgotButton'", ProgressButton.class);
        forgotButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_country, "field 'itemCountry' and method 'onViewClicked'");
        target.itemCountry = Utils.castView(view, R.id.item_country, "field 'itemCountry'", LinearLayout.class);
        itemCountryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of this method, so a second unbind is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editPhone = null;
        target.editVCode = null;
        target.tvVCode = null;
        target.editPassword = null;
        target.editPasswordAgain = null;
        target.forgotButton = null;
        target.tvName = null;
        target.tvCode = null;
        target.itemCountry = null;

        // Listeners are cleared before the references are dropped, so the views stop calling into
        // the activity.
        tvVCodeView.setOnClickListener(null);
        tvVCodeView = null;
        forgotButtonView.setOnClickListener(null);
        forgotButtonView = null;
        itemCountryView.setOnClickListener(null);
        itemCountryView = null;
        this.target = null;
    }
}
