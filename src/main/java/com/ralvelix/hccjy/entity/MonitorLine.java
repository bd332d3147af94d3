/*
 * Persists one monitoring line through Sugar ORM: a numeric line id and name, three sinking
 * thresholds, two base point ids, a sensor type, start and stop point ids, four integer parameters
 * and the owning project id. SugarRecord maps each private field to a column and supplies the
 * inherited save and find methods. isSelected is excluded with @Ignore, so it lives only in memory
 * and is false whenever a row is loaded. Callers either fill every field through the long
 * constructor or start from the empty one and use the setters.
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class MonitorLine extends SugarRecord {
    /**
     * An app-assigned int kept apart from the Long id that SugarRecord manages. Nothing here keeps
     * the two in step or checks that this one is unique.
     */
    private int monitorLineId;
    private String monitorLineName;
    /**
     * Three independent thresholds. This class does not check that they are ordered or positive.
     */
    private double sinkingThreshold1;
    private double sinkingThreshold2;
    private double sinkingThreshold3;
    private int baseMonitorPointId1;
    private int baseMonitorPointId2;
    private int sensorTypeId;
    /**
     * The start and stop point ids are stored as given. The class does not check that start comes
     * before stop.
     */
    private int monitorPoint_startId;
    private int monitorPoint_stopId;
    private int params1;
    private int params2;
    private int params3;
    private int params4;
    /**
     * A long, the same type as SugarRecord ids. It is a plain column rather than a linked object,
     * so lookups by project have to query on this value.
     */
    private long projectId;
    @Ignore
    private  boolean isSelected = false;  // 选中标记

    /**
     * Sugar ORM builds loaded rows through this empty constructor, so it must stay even though app
     * code may never call it.
     */
    public MonitorLine(){

    }

    /**
     * Arguments map one to one onto fields in declaration order. Many neighbours share the type
     * int or double, so swapping two of them compiles without error. The final flag sets only the
     * transient selection state.
     */
    public MonitorLine(int monitorLineId, String monitorLineName, double sinkingThreshold1, double sinkingThreshold2, double sinkingThreshold3, int baseMonitorPointId1, int baseMonitorPointId2, int sensorTypeId, int monitorPoint_startId, int monitorPoint_stopId, int params1, int params2, int params3, int params4, long projectId, boolean flag) {
        this.monitorLineId = monitorLineId;
        this.monitorLineName = monitorLineName;
        this.sinkingThreshold1 = sinkingThreshold1;
        this.sinkingThreshold2 = sinkingThreshold2;
        this.sinkingThreshold3 = sinkingThreshold3;
        this.baseMonitorPointId1 = baseMonitorPointId1;
        this.baseMonitorPointId2 = baseMonitorPointId2;
        this.sensorTypeId = sensorTypeId;
        this.monitorPoint_startId = monitorPoint_startId;
        this.monitorPoint_stopId = monitorPoint_stopId;
        this.params1 = params1;
        this.params2 = params2;
        this.params3 = params3;
        this.params4 = params4;
        this.projectId = projectId;
        this.isSelected = flag;
    }

    public void setSelected(boolean flag){
        this.isSelected = flag;
    }
    public boolean isSelected() {
        return isSelected;
    }
    /**
     * Includes isSelected even though it is not stored, and leaves out the SugarRecord id.
     */
    @Override
    public String toString() {
        return "MonitorLine{" +
                "monitorLineId=" + monitorLineId +
                ", monitorLineName='" + monitorLineName + '\'' +
                ", sinkingThreshold1=" + sinkingThreshold1 +
                ", sinkingThreshold2=" + sinkingThreshold2 +
                ", sinkingThreshold3=" + sinkingThreshold3 +
                ", baseMonitorPointId1=" + baseMonitorPointId1 +
                ", baseMonitorPointId2=" + baseMonitorPointId2 +
                ", sensorTypeId=" + sensorTypeId +
                ", monitorPoint_startId=" + monitorPoint_startId +
                ", monitorPoint_stopId=" + monitorPoint_stopId +
                ", params1=" + params1 +
                ", params2=" + params2 +
                ", params3=" + params3 +
                ", params4=" + params4 +
                ", projectId=" + projectId +
                ", isSelected=" + isSelected +
                '}';
    }

    public int getMonitorLineId() {
        return monitorLineId;
    }
    public void setMonitorLineId(int monitorLineId) {
        this.monitorLineId = monitorLineId;
    }
    public int getMonitorPoint_stopId() {
        return monitorPoint_stopId;
    }
    public void setMonitorPoint_stopId(int monitorPoint_stopId) {
        this.monitorPoint_stopId = monitorPoint_stopId;
    }
    public String getMonitorLineName() {
        return monitorLineName;
    }

    public void setMonitorLineName(String monitorLineName) {
        this.monitorLineName = monitorLineName;
    }

    public double getSinkingThreshold1() {
        return sinkingThreshold1;
    }

    public void setSinkingThreshold1(double sinkingThreshold1) {
        this.sinkingThreshold1 = sinkingThreshold1;
    }

    public double getSinkingThreshold2() {
        return sinkingThreshold2;
    }

    public void setSinkingThreshold2(double sinkingThreshold2) {
        this.sinkingThreshold2 = sinkingThreshold2;
    }

    public double getSinkingThreshold3() {
        return sinkingThreshold3;
    }

    public void setSinkingThreshold3(double sinkingThreshold3) {
        this.sinkingThreshold3 = sinkingThreshold3;
    }

    public int getBaseMonitorPointId1() {
        return baseMonitorPointId1;
    }

    public void setBaseMonitorPointId1(int baseMonitorPointId1) {
        this.baseMonitorPointId1 = baseMonitorPointId1;
    }

    public int getBaseMonitorPointId2() {
        return baseMonitorPointId2;
    }

    public void setBaseMonitorPointId2(int baseMonitorPointId2) {
        this.baseMonitorPointId2 = baseMonitorPointId2;
    }

    public int getSensorTypeId() {
        return sensorTypeId;
    }

    public void setSensorTypeId(int sensorTypeId) {
        this.sensorTypeId = sensorTypeId;
    }

    public int getMonitorPoint_startId() {
        return monitorPoint_startId;
    }

    public void setMonitorPoint_startId(int monitorPoint_startId) {
        this.monitorPoint_startId = monitorPoint_startId;
    }

    public int getParams1() {
        return params1;
    }

    public void setParams1(int params1) {
        this.params1 = params1;
    }

    public int getParams2() {
        return params2;
    }

    public void setParams2(int params2) {
        this.params2 = params2;
    }

    public int getParams3() {
        return params3;
    }

    public void setParams3(int params3) {
        this.params3 = params3;
    }

    public int getParams4() {
        return params4;
    }

    public void setParams4(int params4) {
        this.params4 = params4;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
