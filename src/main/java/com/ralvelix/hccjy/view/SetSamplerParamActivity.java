/*
 * Edits the sampling, heartbeat and data-upload intervals stored in the SamplerCtrl record of the
 * project passed in the PROJECT_ID extra. init loads the first matching record into three fields
 * and remembers its id; it runs in onCreate and again in every onResume. onClick, fired by the
 * save button, reloads that record by id, writes the parsed field values and saves it. isInit
 * blocks saving until a record has been found.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.SamplerCtrl;
import com.ralvelix.hccjy.presenter.IBasePresenter;

import java.util.List;

public class SetSamplerParamActivity extends BaseActivity<IBasePresenter> {

    private boolean isInit=false;

    private long projectId;
    private long samplerInfoId;

    EditText etSamplerrate;
    EditText etHerat;
    EditText etUploaddata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sampler_param);

        ButterKnife.bind(this);
        // A missing extra gives 0, which then matches only records whose PROJECT_ID is 0.
        projectId = getIntent().getLongExtra("PROJECT_ID",0);
        if (!init()) {
            showToast("初始化采集仪配置信息失败");
        }
    }
    private boolean init(){

        // Only the first match is used when several records share the project id.
        List<SamplerCtrl> samplerCtrlList = SamplerCtrl.find(SamplerCtrl.class,"PROJECT_ID = ?",String.valueOf(projectId));
        if(samplerCtrlList!=null&&samplerCtrlList.size()>0){

            etSamplerrate.setText(String.valueOf(samplerCtrlList.get(0).getSampleInterval()));
            etHerat.setText(String.valueOf(samplerCtrlList.get(0).getReportHeartInterval()));
            etUploaddata.setText(String.valueOf(samplerCtrlList.get(0).getReportDataInterval()));
            samplerInfoId = samplerCtrlList.get(0).getId();
            isInit = true;
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here overwrites the fields with the stored values every time the screen
        // resumes.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(){
        if(!isInit){
            return;
        }
        SamplerCtrl samplerInfo = SamplerCtrl.findById(SamplerCtrl.class, Long.valueOf(samplerInfoId));
        // Each field must hold a decimal integer; otherwise nothing is saved and the save fails.
        try {
            samplerInfo.setSampleInterval(Integer.valueOf(etSamplerrate.getText().toString()));
            samplerInfo.setReportHeartInterval(Integer.valueOf(etHerat.getText().toString()));
            samplerInfo.setReportDataInterval(Integer.valueOf(etUploaddata.getText().toString()));
        } catch (NumberFormatException e) {
            showToast("保存失败");
            return;
        }
        long result = samplerInfo.save();
        // A positive result counts as success, and the screen then closes.
        if(result>0){
            showToast("保存成功");
            finish();
        }else{
            showToast("保存失败");
        }
    }

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }

}
