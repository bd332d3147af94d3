/*
 * Lists projects in a list shared with the view's adapter, with paging, and deletes the selected
 * projects together with everything stored under them. getProjects resets paging and binds the
 * list before fetching page 1 asynchronously; getProjectsNext fetches the next page only while
 * pages remain, and the listener fills the list and refreshes the adapter. delete walks each
 * selected project, removing its servers, samplers, lines and points before the project row and
 * its text file.
 */
package com.ralvelix.hccjy.presenter;

import android.text.TextUtils;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.ProjectContract;
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.entity.SamplerCtrl;
import com.ralvelix.hccjy.entity.ServerInfo;
import com.ralvelix.hccjy.entity.SzSamplerInfo;
import com.ralvelix.hccjy.entity.SzServerInfo;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.model.ProjectModel;
import com.ralvelix.hccjy.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectListPresenter extends BasePresenter<ProjectContract.IProjectListView> implements ProjectContract.IProjectListPresenter {

    ProjectContract.IProjectModel projectModel;
    /**
     * Shared by reference with the adapter through setDatas, so changes here appear after
     * notifyDataSetChanged.
     */
    List<ProjectInfo> projectInfoList = new ArrayList<>();
    int pageSize = 10000;
    int page = 1;
    int pageCount = 1;

    public ProjectListPresenter(ProjectContract.IProjectListView view) {
        super(view);
    }

    @Override
    protected IBaseModel getModel() {
        if (projectModel == null) {
            projectModel = new ProjectModel();
        }
        return projectModel;
    }

    @Override
    public void getProjects() {
        showLoading();
        page = 1;
        pageCount = 1;
        getView().getProjectAdapter().setDatas(projectInfoList);
        getProjectList();
    }

    @Override
    public void getProjectsNext() {
        // Nothing is fetched once page has reached pageCount; both start at 1, so this returns
        // until a fetch reports a total above pageSize.
        if (pageCount <= page) {
            return;
        }
        page++;
        getProjectList();
    }

    @Override
    public boolean delete() {
        if (projectInfoList.size() == 0) {
            return false;
        }
        List<ProjectInfo> datas = new ArrayList<>();
        for (ProjectInfo data : projectInfoList) {
            if (data.isSelected()) {
                datas.add(data);
            }
        }
        if (datas.size() == 0) {
            getView().showToast(R.string.please_select_deleteproject);
            return false;
        }
        //获取选择的项目的下一级数据
        for (ProjectInfo projectInfo : datas) {
            // Child rows are matched by project id and removed before the project itself, so none
            // are left pointing at a deleted project.
            ServerInfo.deleteAll(ServerInfo.class, "PROJECT_ID=?", String.valueOf(projectInfo.getId()));

            /*采样器*/
            SamplerCtrl.deleteAll(SamplerCtrl.class, "PROJECT_ID=?", String.valueOf(projectInfo.getId()));
            // The Sz server and sampler tables are cleared only for projects with a non-empty
            // projectSelect value.
            if (!TextUtils.isEmpty(projectInfo.getProjectSelect())) {
                SzServerInfo.deleteAll(SzServerInfo.class, "PROJECT_ID=?", String.valueOf(projectInfo.getId()));
                SzSamplerInfo.deleteAll(SzSamplerInfo.class, "PROJECT_ID=?", String.valueOf(projectInfo.getId()));
            }
            List<MonitorLine> monitorLineList = MonitorLine.find(MonitorLine.class, "PROJECT_ID=?", String.valueOf(projectInfo.getId()));
            for (MonitorLine monitorLine : monitorLineList) {
                // Points are matched by both line id and project id, and each line is deleted only
                // after its points.
                List<MonitorPoint> monitorPointList = MonitorPoint.find(MonitorPoint.class,
                        "MONITOR_LINE_ID=? and PROJECT_ID=?", String.valueOf(monitorLine.getMonitorLineId()), String.valueOf(projectInfo.getId()));
                for (MonitorPoint monitorPoint : monitorPointList) {
                    monitorPoint.delete();
                }
                monitorLine.delete();
            }
            /*删除项目*/
            if (projectModel.delete(projectInfo.getId())) {
                projectInfo.deleteProjectTxt(getView().getViewContext());
            }
        }
        // Deleted entries leave the shared list, and the method returns false whether or not
        // anything was deleted.
        projectInfoList.removeAll(datas);
        getView().showToast(R.string.delete_ok);
        return false;
    }

    @Override
    public ProjectInfo getProjectInfoById(long projectId) {
        return null;
    }


    /**
     * 获取分页的数据，默认是第1页
     */
    private void getProjectList() {
        projectModel.getProjectList(page, pageSize, new IModelResultListener<BaseResult<List<ProjectInfo>>>() {
            @Override
            public void onSuccess(BaseResult<List<ProjectInfo>> result) {
                hideLoading();
                if (page == 1) {
                    projectInfoList.clear();
                }
                if (result.getCode() == 0) {
                    List<ProjectInfo> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        projectInfoList.addAll(datas);
                        // The page count rounds up: a total of 15000 gives 1, plus 1 for the
                        // remainder, so 2 pages; a total of 0 is set back to 1.
                        pageCount = (int) (result.getTotal() / pageSize);
                        if (result.getTotal() % pageSize > 0) {
                            pageCount = pageCount + 1;
                        }
                        pageCount = result.getTotal() == 0 ? 1 : pageCount;

                        getView().getProjectAdapter().setPaging(pageSize, result.getTotal());
                        getView().getProjectAdapter().notifyDataSetChanged();
                        return;
                    }
                }
                getView().getProjectAdapter().notifyDataSetChanged();
                // An error code or empty result undoes the page increment, so a later
                // getProjectsNext asks for the same page again.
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
