/*
 * Persists one server connection setting as a Sugar ORM record: address, port, app name and two
 * integer options, tied to a project through projectId. Each field maps to a table column, so
 * renaming or retyping a field changes the stored schema. The getters and setters only copy values
 * in and out and check nothing.
 */
package com.ralvelix.hccjy.entity;

import com.orm.SugarRecord;

/**
 * 服务器信息表
 */
public class ServerInfo extends SugarRecord {

    private int flag;
    private String serverAddr;
    private int serverPort;
    private String serverAppName;
    private int autoSample;

    /**
     * Holds the id of the owning project, the key the model classes filter on as PROJECT_ID.
     */
    private long projectId;

    /**
     * Sugar ORM needs this no-argument constructor to build records when loading rows.
     */
    public ServerInfo() {
    }

    public ServerInfo(int flag, String serverAddr, int serverPort, String serverAppName, int autoSample, long projectId) {
        this.flag = flag;
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
        this.serverAppName = serverAppName;
        this.autoSample = autoSample;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        // Lists every column value but not the row id Sugar assigns.
        return "ServerInfo{" +
                "flag=" + flag +
                ", serverAddr='" + serverAddr + '\'' +
                ", serverPort=" + serverPort +
                ", serverAppName='" + serverAppName + '\'' +
                ", autoSample=" + autoSample +
                ", projectId=" + projectId +
                '}';
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerAppName() {
        return serverAppName;
    }

    public void setServerAppName(String serverAppName) {
        this.serverAppName = serverAppName;
    }

    public int getAutoSample() {
        return autoSample;
    }

    public void setAutoSample(int autoSample) {
        this.autoSample = autoSample;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
