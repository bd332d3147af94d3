/*
 * Lists a project's monitor lines in a list shared with the adapter, and deletes or picks the
 * selected ones. getMonitorLines resets paging and starts the first request, and
 * getMonitorLinesNext fetches further pages while page is below pageCount. The private loader
 * appends the results. delete and getMonitorLine work on the isSelected flags of the loaded lines.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.MonitorLineContract;
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.MonitorLineModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测线列表
 */
public class MonitorLineListPresenter extends BasePresenter<MonitorLineContract.IMonitorLineListView> implements MonitorLineContract.IMonitorLineListPresenter {

    MonitorLineContract.IMonitorLineModel monitorLineModel;
    List<MonitorLine> monitorLineList = new ArrayList<>();

    /**
     * A page size of 10000 makes one request return every line unless a project has more than
     * that.
     */
    int pageSize = 10000;
    int page = 1;
    int pageCount = 1;

    public MonitorLineListPresenter(MonitorLineContract.IMonitorLineListView mView) {
        super(mView);
    }

    @Override
    public void getMonitorLines(long projectId) {
        showLoading();
        page = 1;
        pageCount = 1;
        // The list is handed over as it is and only cleared when the page-1 reply arrives, so old
        // rows stay visible until then.
        getView().getMonitorLineAdapter().setDatas(monitorLineList);
        getmonitorlineList(projectId);
    }

    @Override
    public void getMonitorLinesNext(long projectId) {
        if (pageCount <= page) {
            return;
        }
        page++;
        getmonitorlineList(projectId);
    }

    private void getmonitorlineList(long projectId) {
        monitorLineModel.getMonitorlineList(page, pageSize, projectId, new IModelResultListener<BaseResult<List<MonitorLine>>>() {
            @Override
            public void onSuccess(BaseResult<List<MonitorLine>> result) {
                hideLoading();
                if (page == 1) {
                    monitorLineList.clear();
                }
                // This list call treats code 0 as success, unlike the 200 checked in the other
                // presenters.
                if (result.getCode() == 0) {
                    List<MonitorLine> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        monitorLineList.addAll(datas);
                        // pageCount is the ceiling of total over pageSize. A total of 10001 gives
                        // 1, plus 1 for the remainder, so 2 pages; a total of 0 is forced to 1.
                        pageCount = (int) (result.getTotal() / pageSize);
                        if (result.getTotal() % pageSize > 0) {
                            pageCount++;
                        }
                        pageCount = result.getTotal() == 0 ? 1 : pageCount;
                        getView().getMonitorLineAdapter().setPaging(pageSize, result.getTotal());
                        getView().getMonitorLineAdapter().notifyDataSetChanged();
                        return;
                    }
                }
                getView().getMonitorLineAdapter().notifyDataSetChanged();
                // On failure or an empty page the adapter is still refreshed, which shows the
                // cleared list after a page-1 reply. Page then steps back so the same page is
                // retried.
                page--;
            }

            @Override
            public void onError(int error) {
                getView().showToast(ErrorUtil.getBaseMsgError(error));
                hideLoading();
                page--;
            }
        });
    }

    @Override
    public boolean delete() {
        if (monitorLineList.size() == 0) {
            return false;
        }
        List<MonitorLine> list = new ArrayList<>();
        for (MonitorLine monitorLine : monitorLineList) {

            if (monitorLine.isSelected()) {
                list.add(monitorLine);
            }
        }
        if (list.size() == 0) {
            getView().showToast(R.string.please_select_deletemonitorline);
            return false;
        }

        // Each selected line first has its points deleted, matched on both monitorLineId and
        // projectId. The line itself is then deleted by its row id.
        for (MonitorLine monitorLine : list) {

            //删除测点
            MonitorPoint.deleteAll(MonitorPoint.class, "MONITOR_LINE_ID=? and PROJECT_ID=?", String.valueOf(monitorLine.getMonitorLineId()), String.valueOf(monitorLine.getProjectId()));
            //删除测线
            monitorLineModel.delete(monitorLine.getId());
        }

        // The selected lines are dropped from the shared list only after the stores are updated.
        monitorLineList.removeAll(list);
        getView().showToast(R.string.delete_ok);
        return false;
    }

    @Override
    public MonitorLine getMonitorLine() {
        List<MonitorLine> list = new ArrayList<>();
        for (MonitorLine monitorLine : monitorLineList) {

            if (monitorLine.isSelected()) {
                list.add(monitorLine);
            }
        }
        if (list.size() == 0) {
            getView().showToast(R.string.please_select_editmonitorline);
            return null;
        }
        // Editing needs exactly one selection. That line is then reloaded from the model by id
        // rather than returned from the list.
        if (list.size() > 1) {
            getView().showToast(R.string.edit_monitorline);
            return null;
        }
        return monitorLineModel.getMonitorLine(list.get(0).getId());
    }

    @Override
    protected IBaseModel getModel() {
        if (monitorLineModel == null) {
            monitorLineModel = new MonitorLineModel();
        }
        return monitorLineModel;
    }

}
