/*
 * Adds a project through ProjectAddPresenter: name, address and, when filled in, the projectSelect
 * value kept by newProjectInfoForSz. A new project gets its sampler control and server rows, with
 * empty values, for the parameter screens to edit; the screen then closes with RESULT_OK.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.ProjectContract;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.entity.SamplerCtrl;
import com.ralvelix.hccjy.entity.ServerInfo;
import com.ralvelix.hccjy.presenter.ProjectAddPresenter;

public class ProjectAddActivity extends BaseActivity<ProjectContract.IProjectAddPresenter> implements ProjectContract.IProjectAddView {
    EditText etProjectName;
    EditText etProjectAddress;
    EditText etProjectSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_add);
        etProjectName = findViewById(R.id.et_project_name);
        etProjectAddress = findViewById(R.id.et_project_address);
        etProjectSelect = findViewById(R.id.et_project_select);
        findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected ProjectContract.IProjectAddPresenter createPresenter() {
        return new ProjectAddPresenter(this);
    }

    private void save() {
        String name = etProjectName.getText().toString().trim();
        String address = etProjectAddress.getText().toString().trim();
        String select = etProjectSelect.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(etProjectName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(select)) {
            getPresenter().newProjectInfo(name, address);
        } else {
            getPresenter().newProjectInfoForSz(name, address, select);
        }
    }

    @Override
    public void addProjectSucceed(ProjectInfo projectInfo) {
        new SamplerCtrl(0, 0, 0, 0, projectInfo.getId()).save();
        new ServerInfo(0, "", 0, "", 0, projectInfo.getId()).save();
        setResult(RESULT_OK);
        finish();
    }
}
