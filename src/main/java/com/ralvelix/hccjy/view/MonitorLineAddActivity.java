/*
 * Adds a monitor line to the project given in the PROJECT_ID extra: a name, a sensor type made of
 * two spinner positions (type * 20 + sub type) and the four line parameters, saved through
 * MonitorLineAddPrenenter; the screen closes with RESULT_OK once the line is stored.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.MonitorLineContract;
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.presenter.MonitorLineAddPrenenter;

public class MonitorLineAddActivity extends BaseActivity<MonitorLineContract.IMonitorLineAddPresenter> implements MonitorLineContract.IMonitorLineAddView {
    EditText editTextMonitorLineEditorLineName;
    Spinner spinnerMonitorLineEditorSensorTypes;
    Spinner spinnerMonitorLineEditorSubSensorTypes;
    EditText editTextMonitorLineEditorParams0;
    EditText editTextMonitorLineEditorParams1;
    EditText editTextMonitorLineEditorParams2;
    EditText editTextMonitorLineEditorParams3;
    EditText editTextMonitorLineEditorPointCount;
    AppCompatButton bottonOk;
    AppCompatTextView newlineTitleName;
    long projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_line_add);
        ButterKnife.bind(this);
        projectId = getIntent().getLongExtra("PROJECT_ID", 0);
    }

    @Override
    protected MonitorLineContract.IMonitorLineAddPresenter createPresenter() {
        return new MonitorLineAddPrenenter(this);
    }

    public void onViewClicked(View view) {
        String name = editTextMonitorLineEditorLineName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(editTextMonitorLineEditorLineName.getHint().toString());
            return;
        }
        int type = spinnerMonitorLineEditorSensorTypes.getSelectedItemPosition() * 20
                + spinnerMonitorLineEditorSubSensorTypes.getSelectedItemPosition();
        getPresenter().newMonitorLine(name, type, projectId, toInt(editTextMonitorLineEditorParams0),
                toInt(editTextMonitorLineEditorParams1), toInt(editTextMonitorLineEditorParams2),
                toInt(editTextMonitorLineEditorParams3));
    }

    /**
     * An empty field counts as 0.
     */
    static int toInt(EditText editText) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @Override
    public void addMonitorLineSucceed(MonitorLine monitorLine) {
        setResult(RESULT_OK);
        finish();
    }
}
