/*
 * One row of the device list: name, address, battery and version text, and its state.
 */
package com.ralvelix.hccjy.entity;

public class BluetoothDeviceInfo {
    private String deviceName;
    private String deviceAddress;
    private String deviceBattery;
    private boolean deviceConectioned;
    private boolean checked;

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

    public String getDeviceBattery() {
        return deviceBattery;
    }

    public void setDeviceBattery(String deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public boolean isDeviceConectioned() {
        return deviceConectioned;
    }

    public void setDeviceConectioned(boolean deviceConectioned) {
        this.deviceConectioned = deviceConectioned;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
