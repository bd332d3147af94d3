/*
 * Creates a monitor line for a project synchronously through MonitorLineModel. It first checks
 * that no line in that project already has the name, then reports success or failure on the view
 * before hiding loading.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.contract.MonitorLineContract;
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.MonitorLineModel;

/**
 * 新增测线
 */
public class MonitorLineAddPrenenter extends BasePresenter<MonitorLineContract.IMonitorLineAddView> implements MonitorLineContract.IMonitorLineAddPresenter {

    MonitorLineContract.IMonitorLineModel monitorLineModel;

    public MonitorLineAddPrenenter(MonitorLineContract.IMonitorLineAddView mView) {
        super(mView);
    }

    @Override
    public void newMonitorLine(String name, int type, long projecID, int totalCount, int spacing, int coordinate, int depth) {
        getView().showLoading();
        //检查名称是否存在
        MonitorLine monitorLine = monitorLineModel.getMonitorLineByName(name, projecID);
        if (monitorLine != null) {
            getView().hideLoading();
            getView().showToast("测线名称已存在");
            return;
        }
        //获取测线顺序
        long count = MonitorLine.count(MonitorLine.class, "PROJECT_ID=?", new String[]{projecID + ""});

        monitorLine = monitorLineModel.newMonitorLine((int) count, name, type, projecID, totalCount, spacing, coordinate, depth);

        // A null result from the model is reported as a permission or storage failure.
        if (monitorLine == null) {
            getView().showToast("新建测线失败，权限未打开或存储空间不够");
        } else {
            getView().addMonitorLineSucceed(monitorLine);
            getView().showToast("新建测线成功");
        }
        getView().hideLoading();
    }

    @Override
    protected IBaseModel getModel() {
        if (monitorLineModel == null) {
            monitorLineModel = new MonitorLineModel();
        }
        return monitorLineModel;
    }

}
