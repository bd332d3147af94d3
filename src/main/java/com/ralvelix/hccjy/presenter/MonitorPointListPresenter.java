/*
 * Loads the monitoring points of one line in a project into a list shared with the view's adapter,
 * and lets the user delete or pick the points flagged as selected. getMonitorPoints resets paging
 * and binds the list to the adapter, then getMonitorPointList fetches a page asynchronously;
 * getMonitorPointsNext asks for the following page only while pages remain. The listener fills the
 * shared list and refreshes the adapter, so delete and getMonitorPoint work on whatever the
 * fetches delivered.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.MonitorPointContract;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.MonitorPointModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

public class MonitorPointListPresenter extends BasePresenter<MonitorPointContract.IMonitorPointListView> implements MonitorPointContract.IMonitorPointListPresenter {

    MonitorPointContract.IMonitorPointModel monitorPointModel;
    /**
     * The same list object is handed to the adapter, so clearing or adding here changes what the
     * adapter shows once it is notified.
     */
    List<MonitorPoint> monitorPointList = new ArrayList<>();
    int pageSize = 10000;
    int page = 1;
    int pageCount = 1;

    public MonitorPointListPresenter(MonitorPointContract.IMonitorPointListView view) {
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
    public void getMonitorPoints(int monitorLineId, long projectId) {
        showLoading();
        page = 1;
        pageCount = 1;
        getView().getMonitorPointAdapter().setDatas(monitorPointList);
        getMonitorPointList(monitorLineId, projectId);
    }

    @Override
    public void getMonitorPointsNext(int monitorLineId, long projectId) {
        // No request is made once page has reached pageCount; both start at 1, so this returns
        // until a fetch reports a total above pageSize.
        if (pageCount <= page) {
            return;
        }
        page++;
        getMonitorPointList(monitorLineId, projectId);
    }

    @Override
    public boolean delete() {
        if (monitorPointList.size() == 0) {
            return false;
        }

        List<MonitorPoint> datas = new ArrayList<>();
        for (MonitorPoint point : monitorPointList) {
            if (point.isSelected()) {
                datas.add(point);
            }
        }
        if (datas.size() == 0) {
            getView().showToast(R.string.please_select_deletepoint);
            return false;
        }
        for (MonitorPoint point : datas) {
            monitorPointModel.delete(point.getId());
        }
        // Deleted points leave the shared list after each model delete; the method returns false
        // on every path, including after a deletion.
        monitorPointList.removeAll(datas);
        getView().showToast("删除成功");
        return false;
    }

    @Override
    public MonitorPoint getMonitorPoint() {
        List<MonitorPoint> datas = new ArrayList<>();
        for (MonitorPoint point : monitorPointList) {
            if (point.isSelected()) {
                datas.add(point);
            }
        }
        if (datas.size() == 0) {
            getView().showToast(R.string.please_select_monitorpoint);
            return null;

        }
        // Exactly one selected point is required, and the returned object is re-read from the
        // model by id rather than taken from the list.
        if (datas.size() > 1) {
            getView().showToast(R.string.please_select_onlypoint);
            return null;
        }
        return monitorPointModel.getMonitorPoint(datas.get(0).getId());
    }

    private void getMonitorPointList(int monitorLineId, long projectId) {
        monitorPointModel.getMonitorPointList(page, pageSize, monitorLineId, projectId, new IModelResultListener<BaseResult<List<MonitorPoint>>>() {
            @Override
            public void onSuccess(BaseResult<List<MonitorPoint>> result) {
                hideLoading();
                // Page 1 replaces the list contents, while later pages are appended to it.
                if (page == 1) {
                    monitorPointList.clear();
                }
                if (result.getCode() == 0) {
                    List<MonitorPoint> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        monitorPointList.addAll(datas);
                        // The page count is the ceiling of total over pageSize: a total of 25000
                        // gives 2, plus 1 for the remainder, so 3 pages; a total of 0 is forced to
                        // 1.
                        pageCount = (int) (result.getTotal() / pageSize);
                        if (result.getTotal() % pageSize > 0) {
                            pageCount = pageCount + 1;
                        }
                        pageCount = result.getTotal() == 0 ? 1 : pageCount;
                        getView().getMonitorPointAdapter().setPaging(pageSize, result.getTotal());
                        getView().getMonitorPointAdapter().notifyDataSetChanged();
                        return;
                    }
                }
                getView().getMonitorPointAdapter().notifyDataSetChanged();
                // A non-zero code or empty page undoes the page increment, so a later next call
                // asks for the same page again; after a failed first load page drops to 0.
                page--;
            }

            @Override
            public void onError(int code) {
                getView().showToast(ErrorUtil.getBaseMsgError(code));
                hideLoading();
                page--;
            }
        });
    }
}
