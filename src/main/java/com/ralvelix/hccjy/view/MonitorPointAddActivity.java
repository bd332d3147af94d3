/*
 * Adds a monitor point to one line (MONITOR_LINE_ID) of one project (PROJECT_ID) through
 * MonitorPointAddPresenter: its name, base point flag, channel, sensor id and extended id, comm
 * port, four parameters, three first values and sensor type (type * 20 + sub type). The screen
 * closes with RESULT_OK once the point is stored.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.MonitorPointContract;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.presenter.MonitorPointAddPresenter;

public class MonitorPointAddActivity extends BaseActivity<MonitorPointContract.IMonitorPointAddPresenter> implements MonitorPointContract.IMonitorPointAddView {
    long projectId;
    int monitorLineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_point_add);
        projectId = getIntent().getLongExtra("PROJECT_ID", 0);
        monitorLineId = getIntent().getIntExtra("MONITOR_LINE_ID", 0);
        findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected MonitorPointContract.IMonitorPointAddPresenter createPresenter() {
        return new MonitorPointAddPresenter(this);
    }

    private int number(int id) {
        return MonitorLineAddActivity.toInt((EditText) findViewById(id));
    }

    private double decimal(int id) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    private int position(int id) {
        return ((Spinner) findViewById(id)).getSelectedItemPosition();
    }

    private void save() {
        EditText name = findViewById(R.id.et_point_name);
        if (TextUtils.isEmpty(name.getText())) {
            showToast(name.getHint().toString());
            return;
        }
        int basePoint = ((CheckBox) findViewById(R.id.checkbox_base_point)).isChecked() ? 1 : 0;
        int sensorType = position(R.id.spinner_monitorLineEditor_sensorTypes) * 20 + position(R.id.spinner_monitorLineEditor_subSensorTypes);
        // Arguments in the order the presenter hands them to MonitorPointModel.newMonitorPoint:
        // base point flag, sensor ids 1 to 4, comm port, params 1 to 4, first values 1 to 3, the
        // project and the sensor type.
        getPresenter().newMonitorPoint(name.getText().toString(), monitorLineId, basePoint,
                number(R.id.et_channel), number(R.id.et_sensor_id), number(R.id.et_ext_id), 0,
                position(R.id.spinner_comTypes), number(R.id.et_param1), number(R.id.et_param2),
                number(R.id.et_param3), number(R.id.et_param4), decimal(R.id.et_first_value1),
                decimal(R.id.et_first_value2), decimal(R.id.et_first_value3), projectId, sensorType);
    }

    @Override
    public void addMonitorPointSucceed(MonitorPoint monitorPoint) {
        setResult(RESULT_OK);
        finish();
    }
}
