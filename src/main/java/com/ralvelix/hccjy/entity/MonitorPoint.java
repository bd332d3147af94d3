/*
 * Persists one monitoring point through Sugar ORM: its numeric point id, a base point flag, the
 * line id it belongs to, a sensor name, four sensor ids, the sensor type and comm port, four
 * integer parameters, four first values, three alert values, an alert flag and the project id.
 * SugarRecord maps every non-ignored private field to a column and supplies the Long row id.
 * isSelected is marked @Ignore, so it is never written and reads back as false. Instances come
 * either from the 24-argument constructor or from the empty one plus setters.
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class MonitorPoint extends SugarRecord {
    /**
     * Separate from the SugarRecord row id. Uniqueness is not enforced here.
     */
    private int monitorPointId;
    /**
     * Kept as an int, not a boolean, so any value is stored exactly as given. This class gives no
     * meaning to particular values.
     */
    private int basePointFlag;
    /**
     * Only the int line id is stored, not a MonitorLine object, so joining a point to its line
     * means querying on this value.
     */
    private int monitorLineId;
    private String sensorName;
    /**
     * Four sensor id slots. Nothing here checks which of them are filled, and unused ones stay 0
     * after the empty constructor.
     */
    private int sensorId1;
    private int sensorId2;
    private int sensorId3;
    private int sensorId4;
    private int sensorTypeId;
    /**
     * Stored as given with no range check. SensorProperty.toBytes keeps only the low 8 bits of its
     * own port value when encoding.
     */
    private int commPort;
    private int params1;
    private int params2;
    private int params3;
    private int params4;
    /**
     * Four first values against three alert values. Each is a separate double column that defaults
     * to 0.0.
     */
    private double firstValue1;
    private double firstValue2;
    private double firstValue3;
    private double firstValue4;
    private double alertValue1;
    private double alertValue2;
    private double alertValue3;
    /**
     * Stored as an int column that defaults to 0. No code here derives it from the alert values.
     */
    private int alertFlag;
    private long projectId;
    @Ignore
    private  boolean isSelected = false;  // 选中标记

    /**
     * Prints all fields in declaration order plus isSelected, but not the SugarRecord id.
     */
    @Override
    public String toString() {
        return "MonitorPoint{" +
                "monitorPointId=" + monitorPointId +
                ", basePointFlag=" + basePointFlag +
                ", monitorLineId=" + monitorLineId +
                ", sensorName='" + sensorName + '\'' +
                ", sensorId1=" + sensorId1 +
                ", sensorId2=" + sensorId2 +
                ", sensorId3=" + sensorId3 +
                ", sensorId4=" + sensorId4 +
                ", sensorTypeId=" + sensorTypeId +
                ", commPort=" + commPort +
                ", params1=" + params1 +
                ", params2=" + params2 +
                ", params3=" + params3 +
                ", params4=" + params4 +
                ", firstValue1=" + firstValue1 +
                ", firstValue2=" + firstValue2 +
                ", firstValue3=" + firstValue3 +
                ", firstValue4=" + firstValue4 +
                ", alertValue1=" + alertValue1 +
                ", alertValue2=" + alertValue2 +
                ", alertValue3=" + alertValue3 +
                ", alertFlag=" + alertFlag +
                ", projectId=" + projectId +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Sugar ORM creates loaded rows through this constructor, so it must remain.
     */
    public MonitorPoint() {

    }

    /**
     * Parameters follow field declaration order. Runs of same-typed ints and doubles mean a
     * swapped argument still compiles, so call sites need checking against this order whenever
     * fields change.
     */
    public MonitorPoint(int monitorPointId, int basePointFlag, int monitorLineId, String sensorName,
                        int sensorId1, int sensorId2, int sensorId3, int sensorId4,
                        int sensorTypeId, int commPort,
                        int params1,int params2,int params3, int params4,
                        double firstValue1, double firstValue2, double firstValue3, double firstValue4,
                        double alertValue1, double alertValue2, double alertValue3, int alertFlag,
                        long projectId, boolean isSelected) {
        this.monitorPointId = monitorPointId;
        this.basePointFlag = basePointFlag;
        this.monitorLineId = monitorLineId;
        this.sensorName = sensorName;
        this.sensorId1 = sensorId1;
        this.sensorId2 = sensorId2;
        this.sensorId3 = sensorId3;
        this.sensorId4 = sensorId4;
        this.sensorTypeId = sensorTypeId;
        this.commPort = commPort;
        this.params1 = params1;
        this.params2 = params2;
        this.params3 = params3;
        this.params4 = params4;
        this.firstValue1 = firstValue1;
        this.firstValue2 = firstValue2;
        this.firstValue3 = firstValue3;
        this.firstValue4 = firstValue4;
        this.alertValue1 = alertValue1;
        this.alertValue2 = alertValue2;
        this.alertValue3 = alertValue3;
        this.alertFlag = alertFlag;
        this.projectId = projectId;
        // The last argument only seeds the in-memory selection, and save never writes it.
        this.isSelected = isSelected;
    }
    /**
     * Changes only transient state. Calling save afterwards does not persist it.
     */
    public void setSelected(boolean flag){
        this.isSelected = flag;
    }
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * A plain long column rather than a link to a ProjectInfo object.
     */
    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getMonitorPointId() {
        return monitorPointId;
    }

    public void setMonitorPointId(int monitorPointId) {
        this.monitorPointId = monitorPointId;
    }

    public int getMonitorLineId() {
        return monitorLineId;
    }

    public void setMonitorLineId(int monitorLineId) {
        this.monitorLineId = monitorLineId;
    }

    public int getBasePointFlag() {
        return basePointFlag;
    }

    public void setBasePointFlag(int basePointFlag) {
        this.basePointFlag = basePointFlag;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public int getSensorId1() {
        return sensorId1;
    }

    public void setSensorId1(int sensorId1) {
        this.sensorId1 = sensorId1;
    }

    public int getSensorId2() {
        return sensorId2;
    }

    public void setSensorId2(int sensorId2) {
        this.sensorId2 = sensorId2;
    }

    public int getSensorId3() {
        return sensorId3;
    }

    public void setSensorId3(int sensorId3) {
        this.sensorId3 = sensorId3;
    }

    public int getSensorId4() {
        return sensorId4;
    }

    public void setSensorId4(int sensorId4) {
        this.sensorId4 = sensorId4;
    }

    public int getSensorTypeId() {
        return sensorTypeId;
    }

    public void setSensorTypeId(int sensorTypeId) {
        this.sensorTypeId = sensorTypeId;
    }

    public int getCommPort() {
        return commPort;
    }

    public void setCommPort(int commPort) {
        this.commPort = commPort;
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

    public double getFirstValue1() {
        return firstValue1;
    }

    public void setFirstValue1(double firstValue1) {
        this.firstValue1 = firstValue1;
    }

    public double getFirstValue2() {
        return firstValue2;
    }

    public void setFirstValue2(double firstValue2) {
        this.firstValue2 = firstValue2;
    }

    public double getFirstValue3() {
        return firstValue3;
    }

    public void setFirstValue3(double firstValue3) {
        this.firstValue3 = firstValue3;
    }

    public double getFirstValue4() {
        return firstValue4;
    }

    public void setFirstValue4(double firstValue4) {
        this.firstValue4 = firstValue4;
    }

    public double getAlertValue1() {
        return alertValue1;
    }

    public void setAlertValue1(double alertValue1) {
        this.alertValue1 = alertValue1;
    }

    public double getAlertValue2() {
        return alertValue2;
    }

    public void setAlertValue2(double alertValue2) {
        this.alertValue2 = alertValue2;
    }

    public double getAlertValue3() {
        return alertValue3;
    }

    public void setAlertValue3(double alertValue3) {
        this.alertValue3 = alertValue3;
    }

    public int getAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(int alertFlag) {
        this.alertFlag = alertFlag;
    }

}
