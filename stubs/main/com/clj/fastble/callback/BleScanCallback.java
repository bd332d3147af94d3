/*
 * Stand-in for the BLE helper library's scan callback (the library is not served by any
 * registry). Called on the main thread: once when the scan starts, once for each new device, once
 * with all devices found when the scan ends.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice result);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
