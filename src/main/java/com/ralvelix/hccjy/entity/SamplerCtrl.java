/*
 * Persists sampling control settings through Sugar ORM, each row tied to a project by projectId.
 * Its four int values are stored exactly as given, with no unit conversion or range check in this
 * class.
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;

/**
 * 采样控制命令结构体
 * 采样模式标志、本地采样间隔、心跳报告间隔、运行状态报告间隔
 */
public class SamplerCtrl extends SugarRecord {
    /**
     * Stored as an int and printed by toString. No bit or value meaning is applied in this class.
     */
    private int flag;
    private int sampleInterval;
    private int reportHeartInterval;
    private int reportDataInterval;
    /**
     * A plain long column, not a ProjectInfo link, so finding a project's settings means querying
     * on it.
     */
    private long projectId;

    /**
     * Sugar ORM creates loaded rows through this constructor, so it must remain.
     */
    public SamplerCtrl(){

    }

    /**
     * Arguments follow field order. The three intervals are all ints, so a swapped pair compiles
     * without error.
     */
    public SamplerCtrl(int flag, int sampleInterval, int reportHeartInterval, int reportDataInterval, long projectId) {
        this.flag = flag;
        this.sampleInterval = sampleInterval;
        this.reportHeartInterval = reportHeartInterval;
        this.reportDataInterval = reportDataInterval;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "SamplerCtrl{" +
                "flag=" + flag +
                ", sampleInterval=" + sampleInterval +
                ", reportHeartInterval=" + reportHeartInterval +
                ", reportDataInterval=" + reportDataInterval +
                ", projectId=" + projectId +
                '}';
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSampleInterval() {
        return sampleInterval;
    }

    public void setSampleInterval(int sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    public int getReportHeartInterval() {
        return reportHeartInterval;
    }

    public void setReportHeartInterval(int reportHeartInterval) {
        this.reportHeartInterval = reportHeartInterval;
    }

    public int getReportDataInterval() {
        return reportDataInterval;
    }

    public void setReportDataInterval(int reportDataInterval) {
        this.reportDataInterval = reportDataInterval;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
