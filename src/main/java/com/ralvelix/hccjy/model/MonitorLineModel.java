/*
 * Stores monitor lines locally through Sugar ORM rather than over the network: it creates, looks
 * up, deletes and pages MonitorLine rows, each scoped to a project by PROJECT_ID. Lookups swallow
 * exceptions and return null or false, so callers must treat null as both none found and failure.
 * The list method answers its listener synchronously on the calling thread.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.MonitorLineContract;
import com.ralvelix.hccjy.entity.MonitorLine;

import java.util.List;

public class MonitorLineModel extends BaseModel implements MonitorLineContract.IMonitorLineModel {

    @Override
    public MonitorLine newMonitorLine(int serverId, String monitorLineName, int sensorType
            , long projectId, int params1, int params2, int params3, int params4) {
        MonitorLine info = new MonitorLine();
        // The serverId argument is stored as the record's monitorLineId, separate from the row id
        // Sugar assigns on save.
        info.setMonitorLineId(serverId);
        info.setMonitorLineName(monitorLineName);
        info.setSensorTypeId(sensorType);
        info.setParams1(params1);
        info.setParams2(params2);
        info.setParams3(params3);
        info.setParams4(params4);
        info.setProjectId(projectId);
        try {
            // save returns the new row id, so a positive value means the insert succeeded and the
            // returned record carries that id.
            if(info.save() > 0) {
                return info;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<MonitorLine> findMonitorLineByProjeectId(long projectId) {
        try {
            List<MonitorLine> infos = MonitorLine.find(MonitorLine.class, "PROJECT_ID=?", String.valueOf(projectId));
            // An empty result becomes null, not an empty list.
            if(infos != null && infos.size() > 0) {
                return infos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean delete(long id) {
        try {
            MonitorLine info = MonitorLine.findById(MonitorLine.class, id);
            if (info != null) {
                return info.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public MonitorLine getMonitorLine(long id) {
        try {
            MonitorLine info = MonitorLine.findById(MonitorLine.class, id);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MonitorLine getMonitorLineByName(String monitorLineName, long projectId) {
        try {
            // Returns the first match when several lines share a name in one project; with no
            // ORDER BY, which one comes first is up to SQLite.
            List<MonitorLine> infos = MonitorLine.find(MonitorLine.class, "MONITOR_LINE_NAME=? and PROJECT_ID=?", monitorLineName, String.valueOf(projectId));
            if(infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getMonitorlineList(int currentPage, int pageSize, long projectId, IModelResultListener<BaseResult<List<MonitorLine>>> resultListener) {
        if (resultListener == null) {
            return;
        }

        try {
            // The limit string is offset,count with a 1-based page: page 3 of size 10 gives "
            // 20,10", rows 21 to 30 in id order.
            List<MonitorLine> infos = MonitorLine.find(MonitorLine.class, "PROJECT_ID=?", new String[]{String.valueOf(projectId)}, null,
                    "id asc",
                    String.format(" %d,%d", (currentPage-1) * pageSize, pageSize));
            // Counts all rows for the project so the caller can work out how many pages exist.
            long count = MonitorLine.count(MonitorLine.class, "PROJECT_ID=?", new String[]{String.valueOf(projectId)});
            BaseResult<List<MonitorLine>> result = new BaseResult<List<MonitorLine>>();
            result.setData(infos);
            result.setTotal(count);
            resultListener.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onError(5000);
        }
    }
}
