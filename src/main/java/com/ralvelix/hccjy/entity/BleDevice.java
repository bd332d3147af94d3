/*
 * Holds the properties of one Bluetooth LE device as a plain in-memory object: name, address,
 * connection state, a short id, chip id, model, battery level and version text. It is not a
 * SugarRecord, so nothing here is saved to the database. Callers fill it through the constructors
 * and setters and read it back through the getters.
 */
package com.ralvelix.hccjy.entity;

public class BleDevice {
    private String deviceName;
    private String deviceAddress;
    private boolean deviceConectioned;
    /**
     * A short, so only values from -32768 to 32767 fit, and callers that hold an int must cast it.
     */
    private short deviceId;
    private String chipId;
    private String model;
    private int deviceBattery;
    private String versions;

    /**
     * Lists every field for logging, and null strings print as the text null.
     */
    @Override
    public String toString() {
        return "BleDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceConectioned=" + deviceConectioned +
                ", deviceId=" + deviceId +
                ", chipId=" + chipId +
                ", model=" + model +
                ", deviceBattery=" + deviceBattery +
                ", versions=" + versions +
                '}';
    }

    /**
     * Sets only name, address and connection state. Chip id, model and versions stay null, and id
     * and battery stay 0 until their setters run.
     */
    public BleDevice(String deviceName, String deviceAddress, boolean deviceConection) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceConectioned = deviceConection;
    }

    public BleDevice(){
    }
    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public void setDeviceBattery(int deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isDeviceConectioned() {
        return deviceConectioned;
    }

    public void setDeviceConectioned(boolean deviceConectioned) {
        this.deviceConectioned = deviceConectioned;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }
}
