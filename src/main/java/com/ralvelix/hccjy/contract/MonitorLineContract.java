/*
 * Declares the monitor-line list and add screens. The list presenter pages through one project's
 * lines, either starting over or loading the next page, and the view supplies the adapter. The
 * presenter's delete and getMonitorLine take no arguments, so their target comes from presenter
 * state. The model combines a listener-based paged fetch with direct lookups by id, name or
 * project and a newMonitorLine factory.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.adapter.MonitorLineRecyclerAdapter;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

import java.util.List;

public class MonitorLineContract {

    public interface IMonitorLineListView extends IBaseView {
        MonitorLineRecyclerAdapter getMonitorLineAdapter();
    }

    public interface IMonitorLineListPresenter extends IBasePresenter {
        void getMonitorLines(long projectId);

        void getMonitorLinesNext(long projectId);

        boolean delete();

        MonitorLine getMonitorLine();
    }

    public interface IMonitorLineModel extends IBaseModel {
        void getMonitorlineList(int pageIndex, int pageSize, long projectId, IModelResultListener<BaseResult<List<MonitorLine>>> listResultListener);

        /**
         * Returns success directly, unlike the list fetch, which answers through a listener.
         */
        boolean delete(long id);

        MonitorLine getMonitorLineByName(String name, long projectId);

        /**
         * Returns every line of a project with no paging, unlike getMonitorlineList.
         */
        List<MonitorLine> findMonitorLineByProjeectId(long projectId);

        MonitorLine getMonitorLine(long id);

        /**
         * Takes a sortOrder that the add presenter's newMonitorLine lacks, and puts type before
         * name where the presenter puts name first.
         */
        MonitorLine newMonitorLine(int type, String name, int status,
                                   long projectId, int length, int width, int height, int sortOrder);

    }

    public interface IMonitorLineAddView extends IBaseView {
        void addMonitorLineSucceed(MonitorLine projectInfo);
    }

    public interface IMonitorLineAddPresenter extends IBasePresenter {
        void newMonitorLine(String name, int type, long projectId, int status, int length, int width, int high);
    }

}
