/*
 * Declares the monitor-point list and add screens, built the same way as the monitor lines. Both
 * list calls filter by point type and project and either restart or continue paging. The
 * presenter's delete and getMonitorPoint take no arguments and act on presenter state. The model
 * offers a paged fetch through a listener plus direct lookups and a factory that takes the point's
 * codes, wiring, position and ordering fields.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.adapter.MonitorPointRecyclerAdapter;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

import java.util.List;

public class MonitorPointContract {

    public interface IMonitorPointListView extends IBaseView {
        MonitorPointRecyclerAdapter getMonitorPointAdapter();
    }

    public interface IMonitorPointListPresenter extends IBasePresenter {
        void getMonitorPoints(int type, long projectId);

        void getMonitorPointsNext(int type, long projectId);

        boolean delete();

        MonitorPoint getMonitorPoint();
    }

    public interface IMonitorPointModel extends IBaseModel {
        void getMonitorPointList(int pageIndex, int pageSize, int type, long projectId, IModelResultListener<BaseResult<List<MonitorPoint>>> listResultListener);

        boolean delete(long id);

        /**
         * The name lookup is narrowed to one point type within one project.
         */
        MonitorPoint getMonitorPointByName(String name, int type, long projectId);

        MonitorPoint getMonitorPoint(long id);

        /**
         * The fields match the add presenter's newMonitorPoint in order, except that type and name
         * are swapped and sortOrder appears here only, between grade and channel.
         */
        MonitorPoint newMonitorPoint(int type, String name, int code,
                                     int category, int subType, int level, int status, int grade, int sortOrder, int channel,
                                     int linename, int pointindex, int mode,double lat, double lng, double height, long projectId, int sequence);

    }

    public interface IMonitorPointAddView extends IBaseView {
        void addMonitorPointSucceed(MonitorPoint projectInfo);
    }

    public interface IMonitorPointAddPresenter extends IBasePresenter {
        void newMonitorPoint(String name, int type, int code, int category, int subType, int level, int status, int grade, int channel,
                             int linename, int pointindex, int mode,double lat, double lng, double height, long projectId, int sequence);
    }

}
