/*
 * Persists one sampler device's settings as a Sugar ORM record, tying a sensor type, mode, device
 * serial number and a set of data descriptors to a project through projectId. Fields map to table
 * columns, so changing a field name or type changes the stored schema. The class only stores and
 * returns values; nothing here checks or converts them.
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;

/**
 * 采集仪信息表
 */
public class SzSamplerInfo extends SugarRecord {
    private int sensorTypeId;
    /**
     * Capitalised unlike the other fields; the constructor and setter assign it without this.,
     * which works only because the parameter name sensorMode differs in case.
     */
    private String SensorMode;
    private String szDeviceSerialNo;

    private String dataType;
    private String dataName;
    private String dataId;
    /**
     * Kept as a String, not a number, so any parsing is up to the caller.
     */
    private String pointCount;

    /**
     * Id of the owning project, the same key other records are filtered on as PROJECT_ID.
     */
    private long projectId;

    /**
     * Required by Sugar ORM to instantiate records when rows are loaded.
     */
    public SzSamplerInfo() {
    }

    public SzSamplerInfo(int sensorTypeId, String sensorMode, String szDeviceSerialNo, String dataType, String dataName, String dataId, String pointCount, long projectId) {
        this.sensorTypeId = sensorTypeId;
        SensorMode = sensorMode;
        this.szDeviceSerialNo = szDeviceSerialNo;
        this.dataType = dataType;
        this.dataName = dataName;
        this.dataId = dataId;
        this.pointCount = pointCount;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "SzSamplerInfo{" +
                "sensorTypeId=" + sensorTypeId +
                ", SensorMode='" + SensorMode + '\'' +
                ", szDeviceSerialNo='" + szDeviceSerialNo + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataName='" + dataName + '\'' +
                ", dataId='" + dataId + '\'' +
                ", pointCount='" + pointCount + '\'' +
                ", projectId=" + projectId +
                '}';
    }

    public int getSensorTypeId() {
        return sensorTypeId;
    }

    public void setSensorTypeId(int sensorTypeId) {
        this.sensorTypeId = sensorTypeId;
    }

    public String getSensorMode() {
        return SensorMode;
    }

    public void setSensorMode(String sensorMode) {
        SensorMode = sensorMode;
    }

    public String getSzDeviceSerialNo() {
        return szDeviceSerialNo;
    }

    public void setSzDeviceSerialNo(String szDeviceSerialNo) {
        this.szDeviceSerialNo = szDeviceSerialNo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
