/*
 * Stand-in for the BLE helper library's BleManager (the library is not served by any registry),
 * doing the work on android.bluetooth: LE scans that end after the scan rule's time-out, GATT
 * connections (made once the services are discovered), notifications and writes on a service's
 * characteristic. Scan and connection events reach their callbacks on the main thread; write
 * results and notifications on the thread that delivers them. init(Application) must run first.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager instance = new BleManager();

    private Context context;
    private BluetoothAdapter adapter;
    private Handler handler;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults;
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
        handler = new Handler(Looper.getMainLooper());
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        connections.clear();
        leScanCallback = null;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(final BleScanCallback callback) {
        cancelScan();
        final List<BleDevice> found = new ArrayList<>();
        BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BleDevice known : found) {
                            if (known.getMac().equals(device.getAddress())) {
                                return;
                            }
                        }
                        BleDevice bleDevice = new BleDevice(device);
                        found.add(bleDevice);
                        callback.onScanning(bleDevice);
                    }
                });
            }
        };
        boolean started = adapter != null && adapter.startLeScan(leCallback);
        callback.onScanStarted(started);
        if (!started) {
            callback.onScanFinished(found);
            return;
        }
        leScanCallback = leCallback;
        scanCallback = callback;
        scanResults = found;
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (leScanCallback == null) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        adapter.stopLeScan(leScanCallback);
        leScanCallback = null;
        scanCallback.onScanFinished(scanResults);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        return connection.gatt;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        return connection == null ? null : connection.gatt;
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, notifyUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(BluetoothGatt.GATT_FAILURE, "notification not available"));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        connection.notifyCallback = callback;
        connection.notifyCharacteristic = characteristic;
        callback.onNotifySuccess();
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, writeUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BluetoothGatt.GATT_FAILURE, "characteristic not available"));
            return;
        }
        connection.writeCallback = callback;
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.writeCallback = null;
            callback.onWriteFailure(new BleException(BluetoothGatt.GATT_FAILURE, "write not started"));
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : connections.values()) {
            connection.close(true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        volatile BleNotifyCallback notifyCallback;
        volatile BluetoothGattCharacteristic notifyCharacteristic;
        volatile BleWriteCallback writeCallback;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        /**
         * Ends the connection once: a made connection reports onDisConnected, an attempt onConnectFail.
         */
        void close(final boolean active, final int status) {
            if (connections.get(bleDevice.getMac()) != this) {
                return;
            }
            connections.remove(bleDevice.getMac());
            gatt.disconnect();
            gatt.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        callback.onDisConnected(active, bleDevice, gatt, status);
                    } else {
                        callback.onConnectFail(bleDevice, new BleException(status, "connection failed"));
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close(false, status);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        callback.onConnectSuccess(bleDevice, gatt, status);
                    } else {
                        close(false, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteCallback write = writeCallback;
            writeCallback = null;
            if (write == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                write.onWriteSuccess(1, 1, characteristic.getValue());
            } else {
                write.onWriteFailure(new BleException(status, "write failed"));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback notify = notifyCallback;
            if (notify != null && characteristic.getUuid().equals(notifyCharacteristic.getUuid())) {
                notify.onCharacteristicChanged(characteristic.getValue());
            }
        }
    }
}
