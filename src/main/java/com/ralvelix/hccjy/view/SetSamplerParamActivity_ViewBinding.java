/*
 * Binds SetSamplerParamActivity's three interval fields and its save button to the layout. The
 * constructor fills the fields from source and routes save clicks to the target's no-argument
 * onClick. unbind clears them and throws if called a second time.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class SetSamplerParamActivity_ViewBinding<T extends SetSamplerParamActivity> implements Unbinder {

    protected T target;
    private View butSaveView;

    public SetSamplerParamActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etSamplerrate = Utils.findRequiredViewAsType(source, R.id.et_samplerrate, "field 'etSamplerrate'", EditText.class);
        target.etHerat = Utils.findRequiredViewAsType(source, R.id.et_herat, "field 'etHerat'", EditText.class);
        target.etUploaddata = Utils.findRequiredViewAsType(source, R.id.et_uploaddata, "field 'etUploaddata'", EditText.class);

        butSaveView = Utils.findRequiredView(source, R.id.but_save, "method 'onClick'");
        butSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // onClick takes no view, so the clicked view is dropped.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etSamplerrate = null;
        target.etHerat = null;
        target.etUploaddata = null;

        // Removing the listener drops the button's reference to the target.
        butSaveView.setOnClickListener(null);
        butSaveView = null;

        this.target = null;
    }
}
