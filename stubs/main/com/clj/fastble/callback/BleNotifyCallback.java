/*
 * Stand-in for the BLE helper library's notification callback (the library is not served by any
 * registry). onCharacteristicChanged runs on the thread the notification arrives on.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
