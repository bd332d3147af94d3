/*
 * Edits the sampler settings stored for one project. onCreate reads the project id and calls
 * init(), which loads the first matching SzSamplerInfo into the text fields and splits its sensor
 * type id into two spinner positions. The spinner listeners then track the user's choices in
 * sensorTypeIndex and subSensorTypeIndex. onClick() recombines those positions into one id, copies
 * every field into the loaded record, or into a new one when none existed, and saves it, closing
 * the screen on success.
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.SzSamplerInfo;
import com.ralvelix.hccjy.presenter.IBasePresenter;

import java.util.List;

public class SetSzSamplerInfoActivity extends BaseActivity<IBasePresenter> {

    private long projectId;
    /**
     * Holds the record loaded by init(). It is null until then, or when the project has none, in
     * which case onClick creates a new one.
     */
    SzSamplerInfo szSamplerInfo;
    /**
     * Spinner positions. Both stay 0 when no record exists, so the spinners start on their first
     * items.
     */
    private Integer sensorTypeIndex = 0;
    private Integer subSensorTypeIndex = 0;

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }


    Spinner spinnerMonitorLineEditorSensorTypes;
    Spinner spinnerMonitorLineEditorSubSensorTypes;
    EditText editTextSensorMode;
    EditText editSensorSerialNo;
    EditText editDataType;
    EditText editDataName;
    EditText editDataId;
    EditText editPointCount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sz_sampler_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        projectId = intent.getLongExtra("PROJECT_ID",0l);
        init();
    }

    public void onClick() {
        // Packs two positions into one id. For example, type 2 and subtype 5 give 2 * 20 + 5 = 45,
        // and init() reverses it with 45 / 20 = 2 and 45 % 20 = 5. The round trip holds only while
        // the subtype position is below 20.
        int  sensorTypeId = sensorTypeIndex * 20 + subSensorTypeIndex;
        String  sensorMode = editTextSensorMode.getText().toString();
        String   szdeviceSerialNo = editSensorSerialNo.getText().toString();
        String  dataType = editDataType.getText().toString();
        String  dataName = editDataName.getText().toString();
        String  dataId = editDataId.getText().toString();
        String  pointCount = editPointCount.getText().toString();
        if (szSamplerInfo == null){
            szSamplerInfo = new SzSamplerInfo();
        }
        szSamplerInfo.setSensorTypeId(sensorTypeId);
        szSamplerInfo.setSensorMode(sensorMode);
        szSamplerInfo.setSzDeviceSerialNo(szdeviceSerialNo);
        szSamplerInfo.setDataType(dataType);
        szSamplerInfo.setDataName(dataName);
        szSamplerInfo.setDataId(dataId);
        szSamplerInfo.setPointCount(pointCount);
        // Ties the record to the project so that init() finds it again next time.
        szSamplerInfo.setProjectId(projectId);

        // On a failed save nothing is shown and the screen stays open.
        if ( szSamplerInfo.save() > 0 ){
            showToast(R.string.save_success);
            finish();
        }
    }
    private void init() {
        List<SzSamplerInfo> szSamplerInfos = SzSamplerInfo.find(SzSamplerInfo.class,"PROJECT_ID = ?",String.valueOf(projectId));
        if (szSamplerInfos!=null && szSamplerInfos.size()>0){
            szSamplerInfo = szSamplerInfos.get(0);
            // Integer division and remainder recover the two spinner positions encoded by
            // onClick().
            sensorTypeIndex = szSamplerInfo.getSensorTypeId()/20;
            subSensorTypeIndex = szSamplerInfo.getSensorTypeId()%20;
            editTextSensorMode.setText(szSamplerInfo.getSensorMode());
            editSensorSerialNo.setText(szSamplerInfo.getSzDeviceSerialNo());
            editDataType.setText(szSamplerInfo.getDataType());
            editDataName.setText(szSamplerInfo.getDataName());
            editDataId.setText(szSamplerInfo.getDataId());
            editPointCount.setText(szSamplerInfo.getPointCount());
        }
        // Applies the stored positions to the spinners; the listener below then keeps the index
        // fields in step with later choices.
        spinnerMonitorLineEditorSensorTypes.setSelection(sensorTypeIndex,true);
        spinnerMonitorLineEditorSensorTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sensorTypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerMonitorLineEditorSubSensorTypes.setSelection(subSensorTypeIndex,true);
        spinnerMonitorLineEditorSubSensorTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subSensorTypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



}
