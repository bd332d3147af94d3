/*
 * Creates projects after checking that the logged-in user has no project of the same name, in a
 * plain variant and one that also stores a projectSelect value. Both methods show loading, stop
 * with a toast on a duplicate, otherwise ask the model to create the record and report success to
 * the view or show a failure toast. The model is built lazily in getModel and used directly by
 * both methods, so it must exist before either is called.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.ProjectContract;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.ProjectModel;

public class ProjectAddPresenter extends BasePresenter<ProjectContract.IProjectAddView> implements ProjectContract.IProjectAddPresenter {

    ProjectContract.IProjectModel projectModel;

    public ProjectAddPresenter(ProjectContract.IProjectAddView view) {
        super(view);
    }

    @Override
    protected IBaseModel getModel() {
        if (projectModel == null)
            projectModel = new ProjectModel();
        return projectModel;
    }


    @Override
    public void newProjectInfo(String projectname, String note) {
        getView().showLoading();
        // The duplicate check is keyed on the logged-in user's name, so another user's project
        // with the same name does not block creation.
        ProjectInfo projectInfo = projectModel.findProjectInfoByName(projectname, LoginManager.getLoginUser().getUserName());
        if (projectInfo != null) {
            getView().hideLoading();
            getView().showToast("项目名称已存在，请重新输入");
            return;
        }
        projectInfo = projectModel.newprojectinfo(projectname, note);
        // The model signals failure by returning null, which skips the success callback.
        if (projectInfo == null) {
            getView().showToast("新建项目失败,权限未打开或储存空间不够");
        } else {
            getView().addProjectSucceed(projectInfo);
            getView().showToast("新建项目成功");
        }
        getView().hideLoading();
    }

    @Override
    public void newProjectInfoForSz(String projectname, String note, String projectSelect) {
        getView().showLoading();
        ProjectInfo projectInfo = projectModel.findProjectInfoByName(projectname, LoginManager.getLoginUser().getUserName());
        if (projectInfo != null) {
            getView().hideLoading();
            getView().showToast("项目名称已存在，请重新输入");
            return;
        }
        projectInfo = projectModel.newProjectInfoForSz(projectname, note, projectSelect);
        if (projectInfo == null) {
            getView().showToast("新建项目失败,权限未打开或储存空间不够");
        } else {
            getView().addProjectSucceed(projectInfo);
            getView().showToast("新建项目成功");
        }
        getView().hideLoading();

    }
}
