/*
 * Declares the project list and add screens. The list presenter pages projects, deletes one using
 * presenter state and looks a project up by id. The model serves a paged fetch through a listener
 * and synchronous lookups, deletion and two factories, one of which also takes a mapOngId. The add
 * view is handed the created project.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.adapter.ProjectRecyclerAdapter;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

import java.util.List;

public class ProjectContract {
    public interface IProjectListView extends IBaseView {
        ProjectRecyclerAdapter getProjectAdapter();
    }

    public interface IProjectListPresenter extends IBasePresenter {
        void getProjects();

        void getProjectsNext();

        boolean delete();

        ProjectInfo getProjectInfoById(long id);
    }

    public interface IProjectModel extends IBaseModel {
        void getProjectList(int page, int size, IModelResultListener<BaseResult<List<ProjectInfo>>> listResultListener);

        ProjectInfo findProjectInfoById(long id);

        /**
         * Two overloads share this name: by name alone it returns every match as a list; with a
         * user id it returns one project.
         */
        List<ProjectInfo> findProjectInfoByName(String name);

        boolean delete(long id);

        ProjectInfo findProjectInfoByName(String name, String userId);

        ProjectInfo newprojectinfo(String name, String userId);

        ProjectInfo newProjectInfoForSz(String name, String userId, String mapOngId);
    }

    public interface IProjectAddView extends IBaseView {
        void addProjectSucceed(ProjectInfo projectInfo);
    }

    public interface IProjectAddPresenter extends IBasePresenter {
        /**
         * The presenter takes a projectCode, but neither model factory has a projectCode
         * parameter, while both need a userId that the presenter is not given.
         */
        void newProjectInfo(String projectCode, String name);

        void newProjectInfoForSz(String projectCode, String name, String mapOngId);
    }

}
