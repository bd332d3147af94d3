/*
 * Stores monitor points locally through Sugar ORM: it creates, fetches, deletes and pages
 * MonitorPoint rows, each belonging to a monitor line within a project. Lookup failures are
 * printed and turned into null or false, and the list method calls its listener synchronously on
 * the calling thread.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.MonitorPointContract;
import com.ralvelix.hccjy.entity.MonitorPoint;

import java.util.List;

public class MonitorPointModel extends BaseModel implements MonitorPointContract.IMonitorPointModel {

    @Override
    public MonitorPoint newMonitorPoint(int serverId, String sensorName, int monitorLineId
            , int basePointFlag, int sensorId1, int sensorId2, int sensorId3, int sensorId4
            , int commPort, int params1, int params2, int params3, int params4
            , double firstValue1, double firstValue2, double firstValue3
            , long projectId, int sensorTypeId) {
        MonitorPoint info = new MonitorPoint();
        // serverId becomes the record's monitorPointId, apart from the row id Sugar assigns when
        // saving.
        info.setMonitorPointId(serverId);
        info.setSensorName(sensorName);
        info.setMonitorLineId(monitorLineId);
        info.setBasePointFlag(basePointFlag);
        info.setSensorId1(sensorId1);
        info.setSensorId2(sensorId2);
        info.setSensorId3(sensorId3);
        info.setSensorId4(sensorId4);
        info.setCommPort(commPort);
        info.setParams1(params1);
        info.setParams2(params2);
        info.setParams3(params3);
        info.setParams4(params4);
        info.setFirstValue1(firstValue1);
        info.setFirstValue2(firstValue2);
        info.setFirstValue3(firstValue3);
        info.setProjectId(projectId);
        info.setSensorTypeId(sensorTypeId);
        try {
            // A positive row id from save marks success; a zero or negative id, or an exception,
            // yields null.
            if(info.save() > 0) {
                return info;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean delete(long id) {
        try {
            MonitorPoint info = MonitorPoint.findById(MonitorPoint.class, id);
            // A missing id returns false without touching the table.
            if (info != null) {
                return info.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public MonitorPoint getMonitorPoint(long id) {
        try {
            MonitorPoint info = MonitorPoint.findById(MonitorPoint.class, id);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getMonitorPointList(int currentPage, int pageSize, int monitorLineId, long projectId, IModelResultListener<BaseResult<List<MonitorPoint>>> resultListener) {
        // With no listener nothing is queried, since the result would have nowhere to go.
        if (resultListener == null) {
            return;
        }

        try {
            // Pages rows matching both the line and the project; page 1 of size 20 gives " 0,20",
            // the first twenty rows by id.
            List<MonitorPoint> infos = MonitorPoint.find(MonitorPoint.class, "MONITOR_LINE_ID=? and PROJECT_ID=?", new String[]{String.valueOf(monitorLineId), String.valueOf(projectId)}, null,
                    "id asc",
                    String.format(" %d,%d", (currentPage-1) * pageSize, pageSize));
            // The total uses the same two conditions, so it counts every point on the line, not
            // just this page.
            long count = MonitorPoint.count(MonitorPoint.class, "MONITOR_LINE_ID=? and PROJECT_ID=?", new String[]{String.valueOf(monitorLineId), String.valueOf(projectId)});
            BaseResult<List<MonitorPoint>> result = new BaseResult<List<MonitorPoint>>();
            result.setData(infos);
            result.setTotal(count);
            resultListener.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures report 50000 here, where the line and project lists report 5000.
            resultListener.onError(50000);
        }
    }

    @Override
    public MonitorPoint getMonitorPointByName(String sensorName, int monitorLineId, long projectId) {
        try {
            // A name is matched only within one line and project; of several matches the first
            // returned wins.
            List<MonitorPoint> infos = MonitorPoint.find(MonitorPoint.class, "SENSOR_NAME=? and MONITOR_LINE_ID=? and PROJECT_ID=?", sensorName, String.valueOf(monitorLineId), String.valueOf(projectId));
            if(infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
