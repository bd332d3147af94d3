/*
 * Connects SensorPointTestActivity's view fields and button clicks to the inflated layout. The
 * constructor looks up each required view by id in source and stores it directly into the target's
 * package-visible fields. It then gives each of the three buttons a listener that forwards the
 * click to the target's onClick, which switches on the view id. unbind undoes all of this and can
 * succeed only once.
 */
package com.ralvelix.hccjy.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelix.hccjy.R;

public class SensorPointTestActivity_ViewBinding<T extends SensorPointTestActivity> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept so unbind can detach the listeners set on these buttons.
     */
    private View buttonGetIdView;
    private View buttonSetIdView;
    private View bottonOkView;

    public SensorPointTestActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted text names the field in that error.
        target.spinnerMonitorLineEditorSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_sensorTypes, "field 'spinnerMonitorLineEditorSensorTypes'", Spinner.class);
        target.spinnerMonitorLineEditorSubSensorTypes = Utils.findRequiredViewAsType(source, R.id.spinner_monitorLineEditor_subSensorTypes, "field 'spinnerMonitorLineEditorSubSensorTypes'", Spinner.class);
        target.spinnerComTypes = Utils.findRequiredViewAsType(source, R.id.spinner_comTypes, "field 'spinnerComTypes'", Spinner.class);
        target.editTextGetId = Utils.findRequiredViewAsType(source, R.id.editText_getId, "field 'editTextGetId'", EditText.class);
        target.editTextSetId = Utils.findRequiredViewAsType(source, R.id.editText_setId, "field 'editTextSetId'", EditText.class);
        target.editTextIdData = Utils.findRequiredViewAsType(source, R.id.editText_Id_data, "field 'editTextIdData'", EditText.class);
        target.editTextTongDao = Utils.findRequiredViewAsType(source, R.id.editText_tongDao, "field 'editTextTongDao'", EditText.class);
        target.editTextData1 = Utils.findRequiredViewAsType(source, R.id.editText_data1, "field 'editTextData1'", EditText.class);
        target.editTextData3 = Utils.findRequiredViewAsType(source, R.id.editText_data3, "field 'editTextData3'", EditText.class);
        target.editTextData2 = Utils.findRequiredViewAsType(source, R.id.editText_data2, "field 'editTextData2'", EditText.class);
        target.editTextData4 = Utils.findRequiredViewAsType(source, R.id.editText_data4, "field 'editTextData4'", EditText.class);
        buttonGetIdView = Utils.findRequiredView(source, R.id.button_getId, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one request.
        buttonGetIdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        buttonSetIdView = Utils.findRequiredView(source, R.id.button_setId, "method 'onClick'");
        buttonSetIdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        bottonOkView = Utils.findRequiredView(source, R.id.botton_ok, "method 'onClick'");
        bottonOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.spinnerMonitorLineEditorSensorTypes = null;
        target.spinnerMonitorLineEditorSubSensorTypes = null;
        target.spinnerComTypes=null;
        target.editTextGetId=null;
        target.editTextSetId=null;
        target.editTextIdData=null;
        target.editTextTongDao=null;
        target.editTextData1=null;
        target.editTextData3=null;
        target.editTextData2=null;
        target.editTextData4=null;

        // Clearing the listeners stops the buttons from holding the target through the anonymous
        // listener classes.
        buttonGetIdView.setOnClickListener(null);
        buttonGetIdView = null;
        buttonSetIdView.setOnClickListener(null);
        buttonSetIdView = null;
        bottonOkView.setOnClickListener(null);
        bottonOkView =null;

        this.target = null;
    }
}
