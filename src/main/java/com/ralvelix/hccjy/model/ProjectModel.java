/*
 * Keeps projects in a local Sugar ORM table owned by the logged-in user: creating one stamps the
 * current user's name as creator and the current time as createDate, and listing reads only that
 * user's projects. Lookups by name, creator or id return null on absence or error, and delete
 * returns false in the same cases.
 */
package com.ralvelix.hccjy.model;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.contract.ProjectContract;
import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.entity.ProjectInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectModel extends BaseModel implements ProjectContract.IProjectModel {
    @Override
    public ProjectInfo newprojectinfo(String name, String address) {
        LoginUser loginUser = LoginManager.getLoginUser();
        // Without a logged-in user no project is created and null is returned.
        if (loginUser == null) {
            return null;
        }

        // The fixed-width pattern gives strings that sort in time order even when compared as
        // text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ProjectInfo info = new ProjectInfo();
        info.setName(name);
        info.setAddress(address);
        info.setCreateDate(dateFormat.format(new Date()));
        info.setCreator(loginUser.getUserName());

        try {
            // save returns the new row id; a positive id means the insert worked.
            if(info.save() > 0) {
                return info;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ProjectInfo newProjectInfoForSz(String name, String address, String projectSelect) {
        LoginUser loginUser = LoginManager.getLoginUser();
        if (loginUser == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ProjectInfo info = new ProjectInfo();
        info.setName(name);
        info.setAddress(address);
        info.setCreateDate(dateFormat.format(new Date()));
        info.setCreator(loginUser.getUserName());
        // The only difference from newprojectinfo: projectSelect is also stored.
        info.setProjectSelect(projectSelect);

        try {
            if(info.save() > 0) {
                return info;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ProjectInfo findProjectInfoByName(String name, String creater) {
        try {
            // SQLite column names ignore case, so creator here matches the CREATOR column used by
            // getProjectList; of several same-named projects the first returned wins.
            List<ProjectInfo> infos = ProjectInfo.find(ProjectInfo.class, "name=? and creator=?", name, creater);
            if(infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<ProjectInfo> findProjectInfoByName(String creater) {
        try {
            List<ProjectInfo> infos = ProjectInfo.find(ProjectInfo.class, "creator=?", creater);
            // No projects for the creator yields null rather than an empty list.
            if(infos != null && infos.size() > 0) {
                return infos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ProjectInfo findProjectInfoById(long id) {
        try {
            // findById gives null when no row has this id.
            return ProjectInfo.findById(ProjectInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean delete(long id) {
        try {
            ProjectInfo info = ProjectInfo.findById(ProjectInfo.class, id);
            if (info != null) {
                return info.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getProjectList(int currentPage, int pageSize, IModelResultListener<BaseResult<List<ProjectInfo>>> resultListener) {
        if (resultListener == null) {
            return;
        }

        LoginUser loginUser = LoginManager.getLoginUser();
        if (loginUser == null) {
            // Error 401 tells the listener nobody is logged in, before any query runs.
            resultListener.onError(401);
            return;
        }

        try {
            // Only the current user's projects are paged, by id, with offset
            // (currentPage-1)*pageSize: page 2 of size 15 gives " 15,15", rows 16 to 30.
            List<ProjectInfo> infos = ProjectInfo.find(ProjectInfo.class, "CREATOR=?", new String[]{loginUser.getUserName()}, null,
                                "id asc",
                                String.format(" %d,%d", (currentPage-1) * pageSize, pageSize));
            long count = ProjectInfo.count(ProjectInfo.class, "CREATOR=?", new String[]{loginUser.getUserName()});
            BaseResult<List<ProjectInfo>> result = new BaseResult<List<ProjectInfo>>();
            result.setData(infos);
            result.setTotal(count);
            resultListener.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any query failure becomes error 5000.
            resultListener.onError(5000);
        }
    }
}
