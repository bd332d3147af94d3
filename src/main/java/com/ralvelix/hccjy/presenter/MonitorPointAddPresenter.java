/*
 * Creates a monitoring point on a line within a project, refusing a name that already exists
 * there, and reports the outcome through the view's loading indicator and toasts. The model is
 * created lazily in getModel, and newMonitorPoint reads the field directly, so getModel must have
 * run before a point is created.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.contract.MonitorPointContract;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.MonitorPointModel;

public class MonitorPointAddPresenter extends BasePresenter<MonitorPointContract.IMonitorPointAddView> implements MonitorPointContract.IMonitorPointAddPresenter {

    MonitorPointContract.IMonitorPointModel monitorPointModel;

    public MonitorPointAddPresenter(MonitorPointContract.IMonitorPointAddView view) {
        super(view);
    }

    @Override
    protected IBaseModel getModel() {
        if (monitorPointModel == null) {
            monitorPointModel = new MonitorPointModel();
        }
        return monitorPointModel;
    }

    @Override
    public void newMonitorPoint(String name, int monitorLineId, int pointType, int channel, int deviceType, int dataMode,
                                int sampleTime, int sampleCycle, int warnValue, int isInfluence, int equipmentId, int sjfwMode,
                                double qi, double mUpperLimit, double mLowerLimit, long projectId, int sort) {
        getView().showLoading();
        // The duplicate lookup is scoped to name, line and project, so the same name on another
        // line or project is allowed.
        MonitorPoint monitorPoint = monitorPointModel.getMonitorPointByName(name, monitorLineId, projectId);
        if (monitorPoint != null) {
            getView().hideLoading();
            getView().showToast("测点名称已存在");
            return;
        }
        // The number of points already stored for this project is passed as the model's first
        // argument; with 4 existing points it receives 4.
        long count = MonitorPoint.count(MonitorPoint.class, "PROJECT_ID=?", new String[]{String.valueOf(projectId)});
        monitorPoint = monitorPointModel.newMonitorPoint((int) count, name, monitorLineId, pointType, channel, deviceType,
                dataMode, sampleTime, sampleCycle, warnValue, isInfluence, equipmentId, sjfwMode, qi, mUpperLimit,
                mLowerLimit, projectId, sort);
        // The model signals a failed create by returning null, which gets a failure toast instead
        // of the success callback.
        if (monitorPoint == null) {
            getView().showToast("新建测线失败，权限未打开或存储空间不够");
        } else {
            getView().addMonitorPointSucceed(monitorPoint);
            getView().showToast("新建测点成功");
        }

        hideLoading();
    }

}
