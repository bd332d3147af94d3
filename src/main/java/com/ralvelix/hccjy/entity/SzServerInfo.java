/*
 * Persists one project's server and device settings with its GPS position (Sugar ORM), tied
 * to the project through projectId (column PROJECT_ID).
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;

public class SzServerInfo extends SugarRecord {
    private String host;
    private String port;
    private String productionHead;
    private String deviceType;
    private String deviceSerialNo;
    private String gpsLong;
    private String gpsLati;
    private long projectId;

    public SzServerInfo() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getProductionHead() {
        return productionHead;
    }

    public void setProductionHead(String productionHead) {
        this.productionHead = productionHead;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getGpsLong() {
        return gpsLong;
    }

    public void setGpsLong(String gpsLong) {
        this.gpsLong = gpsLong;
    }

    public String getGpsLati() {
        return gpsLati;
    }

    public void setGpsLati(String gpsLati) {
        this.gpsLati = gpsLati;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
