/*
 * Persists a project through Sugar ORM and locates its data file on disk. Name, creator, address
 * and creation date are declared @NotNull, which Sugar ORM turns into NOT NULL columns. datFile
 * holds only a file name, and getTXTFilePath joins it to a per-user directory built from
 * Common.DAT_DIRECTORY and the logged-in user's name.
 */
package com.ralvelix.hccjy.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ralvelix.hccjy.common.Common;
import com.ralvelix.hccjy.common.LoginManager;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.NotNull;

import java.io.File;

public class ProjectInfo extends SugarRecord {

    @NotNull
    private String name;
    @NotNull
    private String creator;
    @NotNull
    private String address;
    @NotNull
    private String createDate;
    private String projectSelect;
    private String datFile;
    @Ignore
    private  boolean isSelected = false;  // 选中标记

    public String getDatFile() {
        return datFile;
    }
    public void setDatFile(String datFile) {
        this.datFile = datFile;
    }

    public ProjectInfo() {

    }
    public ProjectInfo(String name, String creator, String address, String createDate, String projectSelect) {
        this.name = name;
        this.creator = creator;
        this.address = address;
        this.createDate = createDate;
        this.projectSelect = projectSelect;
    }


    public void setSelected(boolean flag){
        this.isSelected = flag;
    }
    public boolean isSelected() {
        return isSelected;
    }


    /**
     * The result depends on which user is logged in at call time. A user named u1 gives
     * DAT_DIRECTORY + "/u1/".
     */
    public static String getDATFileDIRECTORY(){
        return Common.DAT_DIRECTORY + "/" + LoginManager.getLoginUser().getUserName() + "/";
    }

    /**
     * Appends "//" and then datFile to the directory, so with user u1 and file a.dat the result
     * ends in "/u1///a.dat".
     */
    public String getTXTFilePath(){
        return getDATFileDIRECTORY() + "//" + datFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProjectSelect() {
        return projectSelect;
    }

    public void setProjectSelect(String projectSelect) {
        this.projectSelect = projectSelect;
    }
    /**
     * Does nothing when datFile is null or empty. Otherwise it removes the file if it exists, and
     * any exception is printed rather than thrown, so callers get no signal of failure. The
     * database row itself is left untouched.
     */
    public void deleteProjectTxt(Context context) {
        if (TextUtils.isEmpty(datFile))
            return;

        try {
            String filePath = getTXTFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
