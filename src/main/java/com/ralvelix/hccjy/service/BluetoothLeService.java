/*
 * Runs a bound Android service that holds one BLE GATT connection to a sampler device and carries
 * out a request/reply protocol over a single characteristic. Each public operation wraps its steps
 * in a CommTask, which runs on an AsyncTask background thread. Each step sends a frame built with
 * the ModbusFrame classes through sendData, then blocks in waitForResponse until the notification
 * callback stores the reply in response_data and sets lastRequestIsResponsed. Those two fields are
 * the only link between the Bluetooth callback thread and the worker, so only one request can be
 * outstanding at a time. Connection events go out as broadcast intents, while progress and results
 * go to the caller's CtrlSamplerCallback from the worker thread. Clients bind through LocalBinder,
 * call connect and wait for the services-discovered broadcast before starting any operation.
 */
package com.ralvelix.hccjy.service;

import android.app.Service;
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
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralvelix.hccjy.entity.BleDevice;
import com.ralvelix.hccjy.entity.InitialValue;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.entity.SensorIDValue;
import com.ralvelix.hccjy.entity.SensorProperty;
import com.ralvelix.hccjy.entity.SensorReadValue;
import com.ralvelix.hccjy.utils.DebugLog;
import com.ralvelix.hccjy.utils.ModbusFrame;
import com.ralvelix.hccjy.utils.ModbusFrame.Modbus_ReadRequest;
import com.ralvelix.hccjy.utils.ModbusFrame.Modbus_ReadResponse;
import com.ralvelix.hccjy.utils.ModbusFrame.Modbus_writeRequest;
import com.ralvelix.hccjy.utils.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Broadcast action names sent by this service; receivers must match these exact strings.
     */
    public final static String ACTION_GATT_CONNECTED = "com.qhkt.ble.ACTION_GATT_CONNECTED";

    public final static String ACTION_GATT_DISCONNECTED = "com.qhkt.ble.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_CONNECTING_FAIL = "com.qhkt.ble.ACTION_CONNECTING_FAIL";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.qhkt.ble.ACTION_GATT_SERVICES_DISCOVERED";

    /**
     * Used for the remote RSSI broadcast, where EXTRA_DATA then carries the int RSSI value.
     */
    public final static String ACTION_DATA_AVAILABLE = "com.qhkt.ble.ACTION_DATA_AVAILABLE";

    /**
     * Extra keys for the broadcastUpdate overloads. EXTRA_DATA holds an int, short, String,
     * byte[], double or long depending on the overload, so a receiver must read it with the
     * matching getter. Booleans go under EXTRA_DATA_BOOLE, and the command goes under
     * EXTRA_CMD_BLE as a short.
     */
    public final static String EXTRA_DATA_BOOLE = "com.qhkt.ble.EXTRA_DATA_BOOLE";
    public final static String EXTRA_DATA = "com.qhkt.ble.EXTRA_DATA";
    public final static String EXTRA_CMD_BLE = "CMD_BLE";

    public final static UUID SCAN_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     * The service and characteristic looked up after discovery; the same characteristic carries
     * outgoing request frames and incoming notification replies.
     */
    private final static UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private final static UUID CHAR_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private final static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * mBluetoothGatt is created in connect and cleared by the disconnect callback or by close;
     * mDevice is set only while connected.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mDevice = null;

    // 连接状态
    private static final int STATE_DISCONNECTED = 0;
    /**
     * Set to connecting by connect, and moved to connected or disconnected by the connection
     * callback.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private int mConnectionState = STATE_DISCONNECTED;

    /**
     * Rebuilt on every connection state change and set to null on disconnect, so getBleDevice can
     * return null.
     */
    private BleDevice bleDevice;

    // 数据读写通道
    private BluetoothGattCharacteristic target_chara = null;

    /**
     * Chunk size for file reads and writes, also passed as the byte-sized count in each chunk
     * request; being declared byte, it can never exceed 127.
     */
    private final static byte SIZE_PER_FRAME = 14;  //读文件时每个应答帧返回数据最大长度
    /**
     * Device number passed as the first argument of every frame this service builds.
     */
    private final static byte DEVICE_ID = 1;  // 设备号
    /**
     * Default reply wait in milliseconds; waitForResponse polls in 20 ms steps, so 2000 gives 100
     * checks.
     */
    private final static int TIMEOUT_WAITFOR_RESPONSE = 2000;  //等待应答超时时长
    /**
     * Last notification payload, overwritten by onCharacteristicChanged and read by the worker
     * after waitForResponse returns true.
     */
    private volatile byte[] response_data = null;  // 应答返回数据
    /**
     * Cleared by sendData after each write, set by onCharacteristicChanged and polled by
     * waitForResponse. Any notification sets it, so whatever arrives next is taken as the reply to
     * the current request.
     */
    private volatile boolean lastRequestIsResponsed = false;  // 是否收到最后的应答


    // Implements callback methods for GATT events that the app cares about.
    // 实现回调函数
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Builds a fresh BleDevice on every event. On connect it records the device, broadcasts
        // ACTION_GATT_CONNECTED and starts service discovery, whose result arrives in
        // onServicesDiscovered. On disconnect it closes the GATT handle and clears every
        // connection field, so the next connect has to open a new connection. Other states store
        // only the new BleDevice.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            bleDevice = new BleDevice(gatt.getDevice().getName(), gatt.getDevice().getAddress(), false);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mDevice = gatt.getDevice();
                Log.i(TAG, "BleDevice CONNECTED");
                bleDevice.setDeviceConectioned(true);
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (gatt != null) {
                    // Closing here releases the client handle, which is why mBluetoothGatt is set
                    // to null and connect cannot reuse it afterwards.
                    gatt.close();
                }
                mConnectionState = STATE_DISCONNECTED;
                mBluetoothGatt = null;
                bleDevice = null;
                mDevice = null;
                Log.i(TAG, "BleDevice DISCONNECTED");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        // Finds the fixed service and characteristic and keeps the characteristic in target_chara
        // for sendData. It then enables notifications both locally and by writing the enable value
        // to the client configuration descriptor; device replies reach onCharacteristicChanged only after this. If
        // the service is missing, the discovered broadcast is still sent but target_chara is not
        // updated. If the characteristic is missing, the method returns before broadcasting.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                System.out.println("BroadcastReceiver :device SERVICES_DISCOVERED");
                Log.i(TAG, "--onServicesDiscovered called--");

                final BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service != null) {
                    final BluetoothGattCharacteristic charact = service
                            .getCharacteristic(CHAR_UUID);
                    if (charact == null) {
                        return;
                    }
                    target_chara = charact;
                    // 开启通知
                    boolean f = gatt.setCharacteristicNotification(charact, true);
                    DebugLog.d(TAG, "setCharacteristicNotification = " + f);
                    List<BluetoothGattDescriptor> descriptorList = charact.getDescriptors();
                    if (descriptorList != null && descriptorList.size() > 0) {
                        // Only the client configuration descriptor receives the enable value, as
                        // GATT takes one pending write at a time.
                        for (BluetoothGattDescriptor descriptor : descriptorList) {
                            if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) continue;
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // Only logs; replies in this protocol come as notifications, and the shown code never
        // reads the characteristic directly.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DebugLog.i(TAG, "--onCharacteristicRead called--");
                DebugLog.i(TAG, "onCharacteristicRead=" + characteristic.getValue().toString());
            }
        }

        // The single entry point for device replies: the notification bytes are stored in
        // response_data first, then lastRequestIsResponsed is raised. The polling worker reads
        // response_data only after it sees the flag.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            DebugLog.e(TAG, "onCharacteristicChanged");
            if (characteristic != null) {
                // Each notification replaces response_data; nothing accumulates across
                // notifications.
                response_data = characteristic.getValue();
                lastRequestIsResponsed = true;  // 能收到应答,就代表执行了请求动作
                DebugLog.i(TAG, "onCharacteristicChangedLength:=" + characteristic.getValue().length);
                DebugLog.i(TAG, "onCharacteristicChanged：" + MyUtils.bytesToHex(response_data));
            }
        }

        // Write completion is only logged; a request's success is judged only by the notification
        // reply.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            Log.w(TAG, "--onCharacteristicWrite--: " + ((status == BluetoothGatt.GATT_SUCCESS) ? "成功" : "失败"));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            Log.w(TAG, "----onDescriptorRead status: " + status);
            byte[] data = descriptor.getValue();
            if (data != null) {
                String value = new String(data);
                Log.w(TAG, "----onDescriptorRead value: " + value);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // Results of the enable-notification writes are only logged and do not affect the
            // discovery broadcast.
            Log.w(TAG, "--onDescriptorWrite--: " + ((status == BluetoothGatt.GATT_SUCCESS) ? "成功" : "失败"));
        }

        // Forwards the RSSI value as ACTION_DATA_AVAILABLE; the status is logged but not checked.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                     int status) {
            Log.w(TAG, "--onReadRemoteRssi--: " + status);
            broadcastUpdate(ACTION_DATA_AVAILABLE, rssi);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.w(TAG, "--onReliableWriteCompleted--: " + status);
        }
    };

    /**
     * Null before the first connection event and after a disconnect.
     */
    public BleDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * Gets the adapter once at creation. The boolean result is ignored, and connect later refuses
     * to run while mBluetoothAdapter is null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    /**
     * Keeps the default start behaviour; clients reach the service's operations through binding.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // 定义额外的参数
    public class LocalBinder extends Binder {
        /**
         * Gives bound clients in the same process direct access to this service instance.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    // 绑定服务
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // 解除绑定服务
    @Override
    public boolean onUnbind(Intent intent) {
        // Returns the platform default, so onRebind is not requested when clients bind again.
        return super.onUnbind(intent);
    }

    //初始化蓝牙
    private boolean initialize() {
        // Reuses an existing manager but always fetches the adapter again; returns false if either
        // system object is unavailable.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Plain action with an int extra; used only for the RSSI broadcast.
     */
    private void broadcastUpdate(final String action, int rssi) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, rssi);
        sendBroadcast(intent);
    }

    /**
     * The command-tagged overloads differ only in the type stored under EXTRA_DATA, which the
     * receiver must read back with the same type.
     */
    private void broadcastUpdate(final String action, final short command, int rssi) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, rssi);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final short command, short sh) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, sh);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }

    /**
     * Booleans go under EXTRA_DATA_BOOLE rather than EXTRA_DATA.
     */
    private void broadcastUpdate(final String action, final short command, boolean bo) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA_BOOLE, bo);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }


    private void broadcastUpdate(final String action, final short command, String str) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, str);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }


    private void broadcastUpdate(final String action, final short command, final byte[] bytes) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, bytes);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final short command, double scale) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, scale);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final short command, long num) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, num);
        intent.putExtra(EXTRA_CMD_BLE, command);
        sendBroadcast(intent);
    }

    /**
     * Action-only broadcast used for connection and discovery events.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        // Reuses the current GATT object when it targets the same address and its connect call
        // succeeds; otherwise it opens a new direct connection. Any exception from the platform is
        // logged and returned as false.
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        try {
            // Previously connected device.  Try to reconnect.
            if (mBluetoothGatt != null && mBluetoothGatt.getDevice().getAddress().equals(address)
                    && mBluetoothGatt.connect()) {
                // The reuse branch needs a live handle; the disconnect callback sets the field to
                // null, so after a drop a new connection is always built.
                mConnectionState = STATE_CONNECTING;
                return true;
            }
            // getRemoteDevice throws for a malformed address, which is caught below and returns
            // false.
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                DebugLog.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }

            DebugLog.d(TAG, "Trying to create a new connection.");
            // A client still held for another address, or one whose reconnect failed, is closed
            // first. We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            close();
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            // Marks the attempt as pending; the outcome arrives later in onConnectionStateChange.
            mConnectionState = STATE_CONNECTING;
            DebugLog.d(TAG, "device.getBondState==" + device.getBondState());
        } catch (Exception ex) {
            DebugLog.e(TAG, ex.getMessage());
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // Only requests the disconnect; the connection fields are cleaned up in
        // onConnectionStateChange when the platform reports it.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGatt.disconnect();
    }

    /*
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        // Releases the GATT handle without waiting for a disconnect callback and sets the field to
        // null, so sendData returns false and connect builds a new connection.
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    @Override
    public void onDestroy() {
        // Releases the connection before the service goes away.
        close();
        DebugLog.i(TAG, "服务onDestroy退出");
        super.onDestroy();
    }

    /*
     * 发送命令
     */
    public boolean sendData(byte[] data) {
        // Clears lastRequestIsResponsed before it puts the frame into the shared characteristic
        // and queues the write, so the next waitForResponse waits for a new notification and a
        // reply that arrives at once is kept.
        // Returns false for null data or when no connection or characteristic exists. The result
        // of writeCharacteristic is not checked, so true only means the write was issued. Callers
        // in this class do not check the return value.
        if (data == null) return false;
        DebugLog.i(TAG, "发送命令：" + MyUtils.bytesToHex(data));
        if (mBluetoothGatt != null && target_chara != null) {
            lastRequestIsResponsed = false;
            target_chara.setValue(data);
            mBluetoothGatt.writeCharacteristic(target_chara);
            DebugLog.i(TAG, "发送结果：发送中");
            return true;
        }
        return false;
    }


    /*
     * 等到指定响应
     */
    private boolean waitForResponse(int timeout) {
        // Polls the flag every 20 ms for timeout / 20 rounds: 2000 gives 100 checks, about two
        // seconds, and 20000 gives 1000. The flag is tested before each sleep, so a timeout below
        // 20 gives zero rounds and returns false.
        int nloop = timeout / 20;
        for (int i = 0; i < nloop; ++i) {
            if (lastRequestIsResponsed) return true;
            SystemClock.sleep(20);
        }
        return false;
    }

    /*
     * 获取采集仪状态值
     */
    private String readSamplerStatus() {
        // Returns an empty string only when the device reports ready; every other outcome is a
        // non-empty message, which is why callers use TextUtils.isEmpty as the gate.
        DebugLog.d(TAG, "开始获取设备状态！");
        // 发送获取设备状态命令
        final byte[] get_status_cmd = {0x48, 0x63, 0x43, 0x73, (byte) 0xFA, 0x18, (byte) 0xE2, 0x55};
        // Sends the fixed status command and waits the default two seconds for the reply.
        sendData(get_status_cmd);
        // 等待设备状态返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "获取设备状态失败！");
            return "获取设备状态失败！";
        }
        // The reply must be exactly three bytes: a 0xF5 lead byte and a check byte equal to the
        // XOR of the first two. For example, {0xF5, 0x01, 0xF4} passes because 0xF5 ^ 0x01 = 0xF4
        // and reports sampling, while {0xF5, 0x00, 0xF5} reports ready.
        final byte r[] = response_data;
        //检查返回校验
        if (r != null && r.length == 3 &&
                r[0] == (byte) 0xF5 &&
                (r[2] == (byte) (r[0] ^ r[1]))) {
            if (r[1] == 0x00) {
                DebugLog.d(TAG, "设备已就绪！");
                return "";
            } else if (r[1] == 0x01) {
                DebugLog.d(TAG, "设备正在采样！");
                // waitForSamplerStatus compares against this exact text, so the two must change
                // together.
                return "设备正在采样！";
            } else if (r[1] == (byte) 0xFF) {
                DebugLog.d(TAG, "采集仪处于BOOT模式！");
                return "采集仪模式错误！";
            } else {
                return "未知设备状态！";
            }
        }
        // A missing, wrong-length or badly checked reply ends up here and is logged in hex.
        DebugLog.d(TAG, "未知设备状态！");
        if (r != null) {
            Log.d(TAG, MyUtils.bytesToHex(r));
        }
        return "未知设备状态！";
    }

    /*
     * 获取单点位的初值
     */
    private boolean getPointFirstValue(long monitorPointID) {
        // Writes the point's sensor name to register 0x41. The device answers with that sensor's
        // three stored first values, which are copied into the MonitorPoint and saved.
        final MonitorPoint point = MonitorPoint.findById(MonitorPoint.class, monitorPointID);
        DebugLog.d(TAG, "开始获取：" + point.getSensorName() + "的初值");

        // 写入待取点位的名称
        byte[] name = new byte[20];
        // The name field is fixed at 20 zero-padded bytes; a longer name is cut to its first 20
        // bytes in the platform default charset.
        Arrays.fill(name, (byte) 0);
        byte[] strBytes = point.getSensorName().getBytes();
        if (strBytes == null) return false;
        System.arraycopy(strBytes, 0, name, 0, strBytes.length > 20 ? 20 : strBytes.length);

        Modbus_writeRequest cmdFrame = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_GET_FIRSTVALUE, name);
        sendData(cmdFrame.getFrame());

        // 等待设备数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "获取" + point.getSensorName() + "初值失败！");
            return false;
        }

        // A valid reply names register 0x41 and has 13 context bytes: a zero status byte, then
        // three 4-byte floats at offsets 1, 5 and 9, decoded by MyUtils.bytesToFloat.
        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_GET_FIRSTVALUE &&
                resp.context.length == 13 &&
                resp.context[0] == 0x00) {
            byte[] fv_byte = new byte[4];
            System.arraycopy(resp.context, 1, fv_byte, 0, 4);
            point.setFirstValue1(MyUtils.bytesToFloat(fv_byte));
            DebugLog.d(TAG, "获取初值1:" + MyUtils.bytesToFloat(fv_byte));

            System.arraycopy(resp.context, 5, fv_byte, 0, 4);
            point.setFirstValue2(MyUtils.bytesToFloat(fv_byte));
            DebugLog.d(TAG, "获取初值2:" + MyUtils.bytesToFloat(fv_byte));

            System.arraycopy(resp.context, 9, fv_byte, 0, 4);
            point.setFirstValue3(MyUtils.bytesToFloat(fv_byte));
            DebugLog.d(TAG, "获取初值3:" + MyUtils.bytesToFloat(fv_byte));

            // Success also requires save to return a positive value.
            return point.save() > 0;
        }
        DebugLog.d(TAG, "获取初值失败，通迅错误！");
        return false;
    }

    /*
     * 获取所有点位初值
     */
    private boolean getAllPointFirstValue(long projectID, CtrlSamplerCallback cb) {
        // Fails only when the project has no points. A failing point is reported through
        // onProgress, followed by a two-second pause, and the loop continues, so true does not
        // mean every point succeeded.
        List<MonitorPoint> pointList = MonitorPoint.find(MonitorPoint.class, "PROJECT_ID=?", String.valueOf(projectID));
        if (pointList == null || pointList.size() <= 0) return false;
        for (MonitorPoint pnt : pointList) {
            if (getPointFirstValue(pnt.getId())) {
                cb.onProgress(pnt.getSensorName() + "获取初值成功！");
            } else {
                cb.onProgress(pnt.getSensorName() + "获取初值失败！");
                SystemClock.sleep(2000);
            }
        }
        return true;
    }


    /*
     * 获取采集仪文件，保存为本地 *.txt
     */
    private boolean recvSamplerInfoFile(String projectName, CtrlSamplerCallback cb) {
        // 读取采集仪配置文件的大小
        DebugLog.d(TAG, "开始获取文件大小");

        // The size is read from register 0x80 with a count of 2. The reply must carry exactly four
        // bytes, which bytesToInt turns into the length, and a negative length is rejected.
        Modbus_ReadRequest cmdQuerySize = new Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_FILE_LEN, 0x02);
        sendData(cmdQuerySize.getFrame());

        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "获取文件大小失败！");
            return false;
        }

        // A reply that does not parse as a read response, or that has other than four context
        // bytes, ends the download.
        Modbus_ReadResponse resp = Modbus_ReadResponse.loadFromData(response_data);

        if (resp == null || resp.context.length != 4) {
            DebugLog.d(TAG, "解析文件大小失败！");
            return false;
        }

        int file_size = MyUtils.bytesToInt(resp.context);   // 网络字节序转换
        DebugLog.d(TAG, "文件大小: " + file_size);

        if (file_size < 0) {
            DebugLog.d(TAG, "解析文件大小失败！");
            return false;
        }

        // 下载各数据帧
        ByteArrayOutputStream file_buffer = new ByteArrayOutputStream();

        // Reads the file in chunks of at most SIZE_PER_FRAME bytes, each from address 0x90 plus
        // the offset already read. For a 30-byte file the requests are 14 bytes at 0x90, 14 at
        // 0x9E and 2 at 0xAC, with progress 46%, 93% and 100%. A size of zero skips the loop and
        // saves an empty file.
        int read_byte = 0;
        while (read_byte < file_size) {
            // Each request asks for SIZE_PER_FRAME bytes or the remainder, whichever is smaller;
            // the byte cast keeps the value because it never exceeds 14.
            byte read_size = (byte) (file_size - read_byte > SIZE_PER_FRAME ? SIZE_PER_FRAME : file_size - read_byte);
            Modbus_ReadRequest cmdReadData = new Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_FILE_CONTEXT + read_byte, read_size);
            sendData(cmdReadData.getFrame());

            if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                DebugLog.d(TAG, "读取文件内容失败！" + read_byte);
                return false;
            }

            // Each reply must hold exactly the requested byte count; otherwise the whole transfer
            // is abandoned and nothing is written to disk.
            resp = Modbus_ReadResponse.loadFromData(response_data);

            // 校验文件各数据帧
            if (resp == null || resp.context.length != read_size) {
                DebugLog.d(TAG, "校验文件内容失败！" + read_byte);
                return false;
            }

            file_buffer.write(resp.context, 0, read_size);
            read_byte += read_size;

            // Progress is computed in double and truncated, so 14 of 30 bytes shows as 46%.
            String progress = "完成: " + (int) (read_byte * 100.0 / file_size) + "%";
            cb.onProgress(progress);
            DebugLog.d(TAG, progress);
        }

        // Only the complete buffer is saved, to the DAT directory under projectName plus ".txt".
        // The saved file name is reported as progress; downloadSamplerInfo reports success once
        // the first values are read too.
        byte[] file_context = file_buffer.toByteArray();

        // 保存本地
        String local_file = ProjectInfo.getDATFileDIRECTORY() + projectName + ".txt";
        if (writeFileContext(local_file, file_context)) {
            DebugLog.d(TAG, "保存本地文件成功！" + local_file);
            cb.onProgress(projectName + ".txt");
            return true;
        }

        DebugLog.d(TAG, "保存本地文件失败！");
        return false;
    }

    /**
     * 把内容写入文件，已存在的文件会先删除，目录不存在则自动创建
     */
    public static boolean writeFileContext(String fn, byte[] context) {
        // Creates only the DAT directory, whatever directory fn names. An existing file is deleted
        // first. An IOException returns false and can leave a partly written file behind.
        File dir = new File(ProjectInfo.getDATFileDIRECTORY());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File pfile = new File(fn);
        if (pfile.exists()) {
            pfile.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(pfile)) {
            fos.write(context);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * 下载传感器信息
     */
    public void downloadSamplerInfo(final String projectName, final long projectID, final CtrlSamplerCallback ctrlSamplerCallback){
        // Runs the status check, file download and first-value read in that order on a background
        // task; the first failing step sends its own onFailure and skips the rest. The callback
        // methods run on the worker thread, not the main thread.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                // 未知状态、或者正在采样
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }
                // 读取配置文件，并保存到本地
                if (!recvSamplerInfoFile(projectName, ctrlSamplerCallback)) {
                    ctrlSamplerCallback.onFailure("读取失败！");
                    return;
                }
                // 读取传感器初值
                if (!getAllPointFirstValue(projectID, ctrlSamplerCallback)) {
                    ctrlSamplerCallback.onFailure("获取初值失败！");
                    return;
                }

                ctrlSamplerCallback.onSuccess("");
            }
        }).execute();
    }

    /*
     * 发送传感器信息
     */
    public boolean sendSamplerInfoFile(String filePath, CtrlSamplerCallback cb) {
        // 读取待发送文件内容
        final byte[] file_context = readFileContext(filePath);
        // A missing or partly read file stops the upload before anything is sent.
        if (file_context == null) {
            DebugLog.d(TAG, "读取文件内容失败！");
            return false;
        }
        cb.onProgress("正在写入配置信息...");
        // 获取采样仪设备号
        Modbus_ReadRequest cmdGetDeviceID = new Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_DEVICE_INFO, 0x02);
        // The device number is only read and logged. An unparsable reply does not stop the upload;
        // only a timeout does.
        sendData(cmdGetDeviceID.getFrame());

        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "获取设备信息失败！");
            return false;
        }

        final Modbus_ReadResponse resp = Modbus_ReadResponse.loadFromData(response_data);
        if (resp != null) {
            String did = new String(resp.context);
            DebugLog.d(TAG, "设备号: " + did);
        }
        // 写入文件长度
        byte[] file_size_4bytes = MyUtils.intToBytes(file_context.length);
        // The length goes to register 0x80 as the four bytes from intToBytes, the same register
        // and width recvSamplerInfoFile reads.
        Modbus_writeRequest cmdWriteFileSize = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_LEN, file_size_4bytes);
        byte[] expectedMsg = cmdWriteFileSize.getFrame();

        sendData(expectedMsg);

        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "写入数据长度失败！1");
            return false;
        }

        // The device must echo the request frame byte for byte; any difference aborts the upload.
        if (!Arrays.equals(expectedMsg, response_data)) {
            DebugLog.d(TAG, "写入数据长度失败！2");
            return false;
        }

        DebugLog.d(TAG, "写入文件长度成功！总字节数: " + file_context.length);

        // 写入文件各数据帧
        int write_byte = 0;
        // Uses the same chunking as the download: up to 14 bytes per frame at address 0x90 plus
        // the offset, so a 30-byte file goes out as 14, 14 and 2 bytes. Each chunk must be echoed
        // before the offset advances.
        while (write_byte < file_context.length) {
            byte write_size = (byte) (file_context.length - write_byte > SIZE_PER_FRAME ? SIZE_PER_FRAME : file_context.length - write_byte);
            byte[] cur_frame_context = new byte[write_size];

            System.arraycopy(file_context, write_byte, cur_frame_context, 0, write_size);

            Modbus_writeRequest cmdWriteFileData = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_CONTEXT + write_byte, cur_frame_context);
            expectedMsg = cmdWriteFileData.getFrame();

            sendData(expectedMsg);

            if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                DebugLog.d(TAG, "写入数据内容失败！" + write_byte);
                return false;
            }

            if (!Arrays.equals(expectedMsg, response_data)) {
                DebugLog.d(TAG, "sendFile: response of write data failed!");
                DebugLog.d(TAG, "sendFile: written=" + MyUtils.bytesToHex(expectedMsg));
                DebugLog.d(TAG, "sendFile: read=" + MyUtils.bytesToHex(response_data));
                DebugLog.d(TAG, "写入数据内容校验失败！");
                return false;
            }

            // The offset advances only after a verified echo, and progress is the truncated
            // percentage of bytes confirmed so far.
            write_byte += write_size;
            cb.onProgress("完成: " + (int) (write_byte * 100.0 / file_context.length) + "%");
        }

        // 文件写入完成
        //校验值写入
        byte[] crc = {(byte) 0xFF, (byte) 0xFF};
        // Completion is marked by writing the CRC16 of the whole file to address 0xFFFF, high byte
        // first. For a CRC of 0x1234 the payload is {0x12, 0x34}; the initial 0xFF values are
        // always overwritten.
        int crc_value = ModbusFrame.getCRC16(file_context, file_context.length);
        crc[0] = (byte) ((crc_value >> 8) & 0xFF);
        crc[1] = (byte) (crc_value & 0xFF);
        Modbus_writeRequest cmdWriteCompleteTag = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_FLAG, crc);
        expectedMsg = cmdWriteCompleteTag.getFrame();

        sendData(expectedMsg);

        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "写入文件完成标志失败！");
            return false;
        }

        if (!Arrays.equals(expectedMsg, response_data)) {
            DebugLog.d(TAG, "sendFile: response of write complete-flag failed!");
            DebugLog.d(TAG, "sendFile: written=" + MyUtils.bytesToHex(expectedMsg));
            DebugLog.d(TAG, "sendFile: read=" + MyUtils.bytesToHex(response_data));
            DebugLog.d(TAG, "校验文件完成标志失败！");
            return false;
        }

        // True only when every frame, the CRC frame included, came back as an exact echo.
        return true;
    }

    /*
     * 读取参数文件
     */
    public static byte[] readFileContext(String fn) {
        // Reads the whole file with one read call into a buffer sized to the file length. Returns
        // null if the file is missing, an IOException occurs, or that single read returned fewer
        // bytes. An empty file gives an empty array, because reading into a zero-length buffer
        // returns 0.
        File pfile = new File(fn);
        if (!pfile.exists()) {
            return null;
        }
        byte[] b = new byte[(int) pfile.length()];
        int rsize = 0;
        try (FileInputStream fis = new FileInputStream(pfile)) {
            rsize = fis.read(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rsize == pfile.length() ? b : null;
    }

    /*
     * 发送单个点位的初值
     */
    private boolean sendPointFirstValue(MonitorPoint point) {
        // 组织待写入的数据
        byte[] value = new byte[32];
        // The payload is 32 bytes: the sensor name padded or cut to 20 bytes, then the three first
        // values cast to float and stored as 4-byte values at offsets 20, 24 and 28.
        Arrays.fill(value, (byte) 0);
        byte[] strBytes = point.getSensorName().getBytes();
        if (strBytes != null) {
            System.arraycopy(strBytes, 0, value, 0, strBytes.length > 20 ? 20 : strBytes.length);
        }
        System.arraycopy(MyUtils.floatToBytes((float) point.getFirstValue1()), 0, value, 20, 4);
        System.arraycopy(MyUtils.floatToBytes((float) point.getFirstValue2()), 0, value, 24, 4);
        System.arraycopy(MyUtils.floatToBytes((float) point.getFirstValue3()), 0, value, 28, 4);
        Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_SET_FIRSTVALUE, value);
        sendData(req.getFrame());

        // 等待设备数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, point.getSensorName() + " 设置初值失败，设备无应答！");
            return false;
        }

        // Counts as success when the reply parses and names register 0x40; its content is not
        // examined.
        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_SET_FIRSTVALUE) {
            return true;
        }
        return false;
    }

    /*
     * 保存初值到Flash
     */
    private boolean saveFirstValue() {
        // Writes 0x01 to register 0x42; succeeds only when the reply names 0x42 and its first
        // context byte is 0x00.
        byte[] val = {0x01};
        Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_SAVE_FIRSTVALUE, val);
        sendData(req.getFrame());

        // 等待设备数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "保存初值失败，设备无应答！");
            return false;
        }

        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_SAVE_FIRSTVALUE && resp.context != null && resp.context.length > 0 && resp.context[0] == 0x00) {
            return true;
        }

        DebugLog.d(TAG, "保存初值失败！");
        return false;
    }

    /*
     * 发送所有点位初值
     */
    private boolean sendAllPointFirstValue(long projectID, CtrlSamplerCallback cb) {
        // Sends each point in turn. A failure is reported via onProgress, followed by a one-second
        // pause, and never stops the loop, so the method returns true once the list has been
        // walked.
        List<MonitorPoint> pointList = MonitorPoint.find(MonitorPoint.class, "PROJECT_ID=?", String.valueOf(projectID));

        for (MonitorPoint pnt : pointList) {
            if (sendPointFirstValue(pnt)) {
                cb.onProgress(pnt.getSensorName() + "保存初值成功！");
            } else {
                cb.onProgress(pnt.getSensorName() + "保存初值失败！");
                SystemClock.sleep(1000);
            }
        }
        return true;
    }

    /*
     * 同步WEB平台
     */
    private boolean syncWebSite(CtrlSamplerCallback cb) {
        // A two-stage exchange. Writing 0x01 to register 0x10 must first be acknowledged with
        // context byte 0x01; a second notification with context byte 0x00 then reports success.
        cb.onProgress("准备同步WEB平台...");
        byte[] val = {0x01};
        Modbus_writeRequest cmd = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_SYNC_WEB, val);
        // The acknowledgment gets 5000 ms, longer than the default wait.
        sendData(cmd.getFrame());

        // 等待数据返回
        if (!waitForResponse(5000)) {
            DebugLog.d(TAG, "同步WEB失败，设备无响应！");
            return false;
        }

        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_SYNC_WEB && resp.context != null && resp.context.length > 0 && resp.context[0] == 0x01) {
            // Clearing the flag after the acknowledgment makes the waits below ignore it and wait
            // for the second notification.
            lastRequestIsResponsed = false;
        } else {
            DebugLog.d(TAG, "同步WEB失败，通迅错误！");
            return false;
        }

        // 等待结果
        cb.onProgress("正在同步WEB平台，请等待...");
        // Waits up to 15 rounds of two seconds, about 30 seconds in all. On each timeout the
        // progress text cycles through zero to three trailing dots, chosen by idx % 4.
        for (int idx = 0; idx < 15; ++idx) {
            if (waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) break;
            switch (idx % 4) {
                case 0:
                    cb.onProgress("正在同步WEB平台，请等待");
                    break;
                case 1:
                    cb.onProgress("正在同步WEB平台，请等待.");
                    break;
                case 2:
                    cb.onProgress("正在同步WEB平台，请等待..");
                    break;
                case 3:
                    cb.onProgress("正在同步WEB平台，请等待...");
                    break;
            }
        }

        // After the loop, the flag alone shows whether the second notification arrived.
        if (!lastRequestIsResponsed) {
            DebugLog.d(TAG, "同步WEB平时超时失败！");
            return false;
        }

        resp = Modbus_writeRequest.loadFromData(response_data);
        if (resp == null || resp.addr != ModbusFrame.ADDR_SYNC_WEB || resp.context == null || resp.context.length <= 0 || resp.context[0] != 0x00) {
            DebugLog.d(TAG, "同步WEB失败，通迅错误！");
            return false;
        }

        DebugLog.d(TAG, "同步WEB成功！");
        return true;
    }

    /*
     * 同步采集仪时间
     */
    private boolean syncDateTime() {
        // 获取当前时间
        String dateTime = MyUtils.getUnixTime();
        // The Unix time string from getUnixTime is parsed as an int and sent as four bytes to
        // register 0x00. A string that is not a decimal int throws NumberFormatException on the
        // worker thread. Success requires an exact echo of the frame.
        int time = Integer.parseInt(dateTime);
        byte[] val = MyUtils.intToBytes(time);
        Modbus_writeRequest cmd = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_DEVICE_INFO, val);
        byte[] expectedMsg = cmd.getFrame();
        sendData(expectedMsg);

        // 等待数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "同步时间失败，设备无响应！");
            return false;
        }

        if (!Arrays.equals(expectedMsg, response_data)) {
            DebugLog.d(TAG, "syncDateTime: response of write data failed!");
            DebugLog.d(TAG, "syncDateTime: written=" + MyUtils.bytesToHex(expectedMsg));
            DebugLog.d(TAG, "syncDateTime: read=" + MyUtils.bytesToHex(response_data));
            DebugLog.d(TAG, "同步时间失败，通讯错误！");
            return false;
        }
        return true;
    }

    /**
     * 向采样仪写入点位信息
     */
    // CtrlSamplerCallback写入设备回调
    public void uploadSamplerInfo(final long projectID, final String projectName, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Runs the status check, configuration upload, first-value writes, flash save, clock sync
        // and web sync strictly in that order. Each step waits for its reply before the next, and
        // the first failure reports onFailure and ends the task. The file comes from the DAT
        // directory as projectName plus ".txt", the same path recvSamplerInfoFile writes.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                // 未知状态、或者正在采样
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }
                // 发送配置文件
                if (!sendSamplerInfoFile(ProjectInfo.getDATFileDIRECTORY() + projectName + ".txt", ctrlSamplerCallback)) {
                    ctrlSamplerCallback.onFailure("写入设备失败！");
                    return;
                }
                // 写入传感器初值
                if (!sendAllPointFirstValue(projectID, ctrlSamplerCallback)) {
                    ctrlSamplerCallback.onFailure("写入初值失败！");
                    return;
                }
                // 保存传感器初值
                if (!saveFirstValue()) {
                    ctrlSamplerCallback.onFailure("保存初值失败！");
                    return;
                }
                // 同步采样仪时间
                if (!syncDateTime()) {
                    ctrlSamplerCallback.onFailure("同步时间失败！");
                    return;
                }
                // 同步到WEB
                if (!syncWebSite(ctrlSamplerCallback)) {
                    ctrlSamplerCallback.onFailure("同步WEB失败！");
                    return;
                }
                // 成功完成
                ctrlSamplerCallback.onSuccess("写入设备成功!");
            }
        }).execute();
    }

    /*
     * 采集点初值
     */
    private boolean sampleFirstValueByDevice(CtrlSamplerCallback cb) {
        // Writes 0xFF to register 0x30. The first reply must name 0x30 with context byte 0x01.
        // Then up to 60 two-second waits, about two minutes, look for a second reply whose context
        // byte is 0x00.
        byte[] dt = {(byte) 0xFF};
        Modbus_writeRequest cmd = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_SAMPLE_FIRSTVALUE, dt);
        sendData(cmd.getFrame());

        // 等待数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "采样初值失败，设备无响应！");
            return false;
        }

        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_SAMPLE_FIRSTVALUE && resp.context != null && resp.context.length >= 1 && resp.context[0] == 0x01) {
        } else {
            DebugLog.d(TAG, "采样初值失败，通道错误！");
            return false;
        }

        // 等待结果
        cb.onProgress("正在采样初值...");
        // Cleared again so the acknowledgment already received does not end the wait.
        lastRequestIsResponsed = false;
        for (int idx = 0; idx < 60; ++idx) {
            if (waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) break;
            switch (idx % 4) {
                case 0:
                    cb.onProgress("正在采样初值");
                    break;
                case 1:
                    cb.onProgress("正在采样初值.");
                    break;
                case 2:
                    cb.onProgress("正在采样初值..");
                    break;
                case 3:
                    cb.onProgress("正在采样初值...");
                    break;
            }
        }

        if (!lastRequestIsResponsed) {
            DebugLog.d(TAG, "采样初值失败，设备无响应！");
            return false;
        }

        resp = Modbus_writeRequest.loadFromData(response_data);
        if (resp == null || resp.addr != ModbusFrame.ADDR_SAMPLE_FIRSTVALUE || resp.context == null || resp.context.length < 1 || resp.context[0] != 0x00) {
            DebugLog.d(TAG, "采样初值失败，通道错误！");
            return false;
        }

        return true;
    }

    /*
     * 采集传感器值
     */
    private boolean sampleSensorValue(long monitorPointID) {
        // Builds a SensorProperty from the stored point, sends its bytes to register 0x20 and
        // allows up to 20 seconds, 1000 polls, for the reading. If the reply parses with at least
        // 16 context bytes and readFlag is 0, the three readings replace the point's first values
        // and are saved. Every other outcome returns false.
        final MonitorPoint point = MonitorPoint.findById(MonitorPoint.class, monitorPointID);
        SensorProperty prop = new SensorProperty(point.getSensorTypeId(), point.getCommPort(), point.getSensorId1(), point.getSensorId2(), point.getSensorId3());
        Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_READ_SENSOR, prop.toBytes());
        sendData(req.getFrame());

        // 等待采集传感器数据返回, 最多等待20秒
        if (!waitForResponse(20000)) {
            Log.d(TAG, point.getSensorName() + " 采样传感器失败，设备无响应！");
            return false;
        }

        Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.addr == ModbusFrame.ADDR_READ_SENSOR && resp.context != null && resp.context.length >= 16) {
            // 解析返回结果
            SensorReadValue readValue = SensorReadValue.loadFromContext(resp.context);

            DebugLog.i(TAG, "Context结构体：" + MyUtils.bytesToHex(resp.context));
            DebugLog.i(TAG, "Context返回码：" + readValue.readFlag);

            // 检查采集结果
            if (readValue.readFlag == 0) {
                String pointValue = String.format("%f,%f,%f", readValue.readValue[0], readValue.readValue[1], readValue.readValue[2]);
                DebugLog.d(TAG, point.getSensorName() + "获取采样初值设备数据：" + pointValue);
                point.setFirstValue1(readValue.readValue[0]);
                point.setFirstValue2(readValue.readValue[1]);
                point.setFirstValue3(readValue.readValue[2]);
                if (point.save() <= 0) return false;
                return true;
            }
        }
        else{
            Log.d(TAG, "采样传感器失败，通迅错误！");
        }
        return false;
    }

    /**
     * 获取所有点位初值
     *
     * @param projectID 项目id
     */
    public void getAllFirstValue(final long projectID, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Samples each point of the project one after another. Failures are reported as progress
        // with a one-second pause, and onSuccess with an empty string follows whether or not any
        // point succeeded.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                List<MonitorPoint> pointList = MonitorPoint.find(MonitorPoint.class, "PROJECT_ID=?", String.valueOf(projectID));
                for (MonitorPoint pnt : pointList) {
                    ctrlSamplerCallback.onProgress("正在采样初值：" + pnt.getSensorName());
                    if (sampleSensorValue(pnt.getId())) {
                        ctrlSamplerCallback.onProgress(pnt.getSensorName() + "采样初值成功！");
                    } else {
                        ctrlSamplerCallback.onProgress(pnt.getSensorName() + "采样初值失败！");
                        SystemClock.sleep(1000);
                    }
                }
                ctrlSamplerCallback.onSuccess("");
            }
        }).execute();
    }

    /**
     * 获取单点位初值
     *
     * @param monitorPointID 监测点id
     */
    public void getPointFirstValue(final long monitorPointID, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Unlike the private boolean overload, which reads stored values from register 0x41, this
        // overload samples the sensor live through sampleSensorValue.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }
                if (!sampleSensorValue(monitorPointID)) {
                    ctrlSamplerCallback.onFailure("获取采样初值失败！");
                } else {
                    ctrlSamplerCallback.onSuccess("获取采样初值成功！");
                }
            }
        }).execute();
    }

    /*
     * 获取设备信息
     */
    private String readDeviceInfo() {
        // Reads register 0x00 with a count of 2 and returns the reply bytes as a string in the
        // platform charset. Returns null on a timeout or an empty or unparsable reply.
        Modbus_ReadRequest cmdReadInfo = new Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_DEVICE_INFO, 0x02);
        sendData(cmdReadInfo.getFrame());

        // 等待设备数据返回
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            DebugLog.d(TAG, "获取设备信息失败，设备无响应！");
            return null;
        }

        Modbus_ReadResponse resp = Modbus_ReadResponse.loadFromData(response_data);

        //检查返回校验
        if (resp != null && resp.context != null && resp.context.length > 0) {
            return new String(resp.context);
        } else {
            DebugLog.d(TAG, "获取设备信息失败，通迅错误！");
        }

        return null;
    }

    /*
     * 获取仪器基本信息
     */
    public void getDeviceInfo(final CtrlSamplerCallback ctrlSamplerCallback) {
        // Gates the device-info read on a ready status; a null result from readDeviceInfo becomes
        // a failure.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }
                result = readDeviceInfo();
                if (result == null) {
                    ctrlSamplerCallback.onFailure("获取设备信息失败！");
                    return;
                }
                ctrlSamplerCallback.onSuccess(result);
            }
        }).execute();
    }

    /**
     * 获取传感器数值
     */
    public void getSensorData(final int sensorTypeID, final int sensorCommPort, final int ch, final int id1, final int id2, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Sends a SensorProperty built from the given values to register 0x20, the same request
        // sampleSensorValue uses, but waits only the default two seconds and does not check the
        // context length. On readFlag 0, the three readings are returned as one comma-separated
        // string formatted with %f, such as "1.500000,0.000000,2.250000".
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                SensorProperty prop = new SensorProperty(sensorTypeID, sensorCommPort, ch, id1, id2);
                Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_READ_SENSOR, prop.toBytes());
                sendData(req.getFrame());

                // 等待采集传感器数据返回
                if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                    ctrlSamplerCallback.onFailure("获取设备数据失败，设备无响应！");
                    DebugLog.d(TAG, "获取设备数据失败，设备无响应！");
                    return;
                }

                Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

                //检查返回校验
                if (resp != null && resp.addr == ModbusFrame.ADDR_READ_SENSOR && resp.context != null) {
                    // 解析返回结果
                    SensorReadValue readValue = SensorReadValue.loadFromContext(resp.context);

                    DebugLog.i(TAG, "Context结构体：" + MyUtils.bytesToHex(resp.context));
                    DebugLog.i(TAG, "Context返回码：" + readValue.readFlag);

                    // 检查采集结果
                    if (readValue.readFlag == 0) {
                        String pointValue = String.format("%f,%f,%f", readValue.readValue[0], readValue.readValue[1], readValue.readValue[2]);
                        DebugLog.d(TAG, "获取设备数据：" + pointValue);
                        ctrlSamplerCallback.onSuccess(pointValue);
                        return;
                    } else {
                        ctrlSamplerCallback.onFailure("获取设备数据失败!");
                        return;
                    }
                } else {
                    ctrlSamplerCallback.onFailure("获取设备数据失败,通迅错误");
                    DebugLog.d(TAG, "获取设备数据失败，通迅错误！");
                }
            }
        }).execute();
    }

    /**
     * 获取传感器ID
     */
    public void getSensorId(final int sensorTypeID, final int sensorCommPort, final int ch, final int id1, final int id2, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Register 0x21 variant; the reply is parsed as SensorIDValue and only the first id is
        // returned as text.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                SensorProperty prop = new SensorProperty(sensorTypeID, sensorCommPort, ch, id1, id2);
                Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_READ_SENSOR_ID, prop.toBytes());
                sendData(req.getFrame());

                // 等待采集传感器数据返回
                if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                    ctrlSamplerCallback.onFailure("获取设备ID失败，设备无响应！");
                    DebugLog.d(TAG, "获取设备ID失败，设备无响应！");
                    return;
                }

                Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

                //检查返回校验
                if (resp != null && resp.addr == ModbusFrame.ADDR_READ_SENSOR_ID && resp.context != null) {
                    // 解析返回结果
                    SensorIDValue readValue = SensorIDValue.loadFromContext(resp.context);

                    DebugLog.i(TAG, "Context结构体：" + MyUtils.bytesToHex(resp.context));
                    DebugLog.i(TAG, "Context返回码：" + readValue.readFlag);

                    // 检查采集结果
                    if (readValue.readFlag == 0) {
                        String pointValue = String.valueOf(readValue.id[0]);
                        DebugLog.d(TAG, "获取传感器ID:" + pointValue);
                        ctrlSamplerCallback.onSuccess(pointValue);
                        return;
                    } else {
                        ctrlSamplerCallback.onFailure("获取设备ID失败！");
                        return;
                    }
                } else {
                    ctrlSamplerCallback.onFailure("获取设备数据失败,通迅错误");
                    DebugLog.d(TAG, "获取设备ID失败，通迅错误！");
                }
            }
        }).execute();
    }

    /**
     * 设置传感器ID
     */
    public void setSensorId(final int sensorTypeID, final int sensorCommPort, final int ch, final int id1, final int id2, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Register 0x22 variant; success depends on readFlag alone, and no id value is passed
        // back.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                SensorProperty prop = new SensorProperty(sensorTypeID, sensorCommPort, ch, id1, id2);
                Modbus_writeRequest req = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_WRITE_SENSOR_ID, prop.toBytes());
                sendData(req.getFrame());

                // 等待采集传感器数据返回
                if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                    ctrlSamplerCallback.onFailure("设置设备ID失败，设备无响应！");
                    DebugLog.d(TAG, "设置设备ID失败，设备无响应！");
                    return;
                }

                Modbus_writeRequest resp = Modbus_writeRequest.loadFromData(response_data);

                //检查返回校验
                if (resp != null && resp.addr == ModbusFrame.ADDR_WRITE_SENSOR_ID && resp.context != null) {
                    // 解析返回结果
                    SensorIDValue readValue = SensorIDValue.loadFromContext(resp.context);

                    DebugLog.i(TAG, "Context结构体：" + MyUtils.bytesToHex(resp.context));
                    DebugLog.i(TAG, "Context返回码：" + readValue.readFlag);

                    // 检查采集结果
                    if (readValue.readFlag == 0) {
                        ctrlSamplerCallback.onSuccess("设置ID成功！");
                        return;
                    } else {
                        ctrlSamplerCallback.onFailure("设置设备ID失败!");
                        return;
                    }
                } else {
                    ctrlSamplerCallback.onFailure("设置设备ID失败,通迅错误");
                    DebugLog.d(TAG, "设置设备ID失败，通迅错误！");
                }
            }
        }).execute();
    }

    /**
     * 读取初值设定参数
     */
    public void getFirstValueParam(final CtrlSamplerCallback ctrlSamplerCallback) {
        // Reads register 0x45 with a count of 2 and needs at least six context bytes, parsed by
        // InitialValue. A flag of 0 is reported as a failure meaning no parameters are set.
        // Otherwise onSuccess gets the formatted time, count and flag joined by commas.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                Modbus_ReadRequest cmdReadFirstValueParam = new Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_FIRSTVALUE_PARAM, 0x02);
                sendData(cmdReadFirstValueParam.getFrame());

                // 等待数据返回
                if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                    ctrlSamplerCallback.onFailure("读取初值设定参数失败，设备无响应！");
                    DebugLog.d(TAG, "读取初值设定参数失败，设备无响应！");
                    return;
                }

                Modbus_ReadResponse resp = Modbus_ReadResponse.loadFromData(response_data);

                //检查返回校验
                if (resp != null && resp.context != null && resp.context.length >= 6) {
                    InitialValue initialValue = InitialValue.loadFromContext(resp.context);

                    DebugLog.d(TAG, "返回context:" + MyUtils.bytesToHex(resp.context));
                    DebugLog.d(TAG, "返回初值设定时间：" + MyUtils.UnixTimeToDateTime(String.valueOf(initialValue.sampleTime)));
                    DebugLog.d(TAG, "返回初值设定次数：" + initialValue.count);
                    DebugLog.d(TAG, "返回初值设定标志：" + initialValue.flag);

                    if (initialValue.flag == 0) {
                        ctrlSamplerCallback.onFailure("当前设备无设定参数！");
                        return;
                    } else {
                        StringBuffer res = new StringBuffer();
                        res.append(MyUtils.UnixTimeToDateTime(String.valueOf(initialValue.sampleTime)));
                        res.append(",");
                        res.append(initialValue.count);
                        res.append(",");
                        res.append(initialValue.flag);
                        DebugLog.d(TAG, "返回：" + res.toString());
                        ctrlSamplerCallback.onSuccess(res.toString());
                        return;
                    }
                } else {
                    ctrlSamplerCallback.onFailure("读取初值设定参数失败,通迅错误");
                    DebugLog.d(TAG, "读取初值设定参数失败,通迅错误");
                }
            }
        }).execute();
    }

    /**
     * 设置初值设定参数
     */
    public void setFirstValueParam(final InitialValue initialValue, final CtrlSamplerCallback ctrlSamplerCallback) {
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                // 设备状态检测
                String result = readSamplerStatus();
                if (!TextUtils.isEmpty(result)) {
                    ctrlSamplerCallback.onFailure(result);
                    return;
                }

                // A six-byte payload matching what getFirstValueParam reads: sampleTime as four
                // bytes from intToBytes, then count and flag, each cast to one byte, so a value
                // above 255 keeps only its low eight bits.
                byte[] dt = new byte[6];

                System.arraycopy(MyUtils.intToBytes((int) initialValue.sampleTime), 0, dt, 0, 4);
                dt[4] = (byte) initialValue.count;
                dt[5] = (byte) initialValue.flag;

                Modbus_writeRequest cmdSetFirstValueParam = new Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FIRSTVALUE_PARAM, dt);
                sendData(cmdSetFirstValueParam.getFrame());

                // 写入结果校验
                if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
                    ctrlSamplerCallback.onFailure("设置初值设定参数失败，设备无响应！");
                    DebugLog.d(TAG, "设置初值设定参数失败，设备无响应！");
                    return;
                }

                // getFrame is called again for the comparison; the reply must equal the sent frame
                // exactly.
                if (!Arrays.equals(cmdSetFirstValueParam.getFrame(), response_data)) {
                    ctrlSamplerCallback.onFailure("设置初值时间段参数失败，返回数据异常！");
                    DebugLog.d(TAG, "设置初值时间段参数失败！返回数据异常！");
                    return;
                }

                DebugLog.d(TAG, "设置初值设定参数成功！");
                ctrlSamplerCallback.onSuccess("设置初值设定参数成功！");
            }
        }).execute();
    }

    /**
     * 循环等待读取设备状态
     *
     * @param timeCount 最多读取次数
     */
    public void waitForSamplerStatus(final int timeCount, final CtrlSamplerCallback ctrlSamplerCallback) {
        // Polls the status up to timeCount times with no delay between rounds other than each
        // read's own wait, up to two seconds on a timeout. A ready status leads to a device-info
        // read whose text becomes the success result. The sampling message ends with a failure.
        // Any other status, including BOOT and unknown, is reported as progress and retried. A
        // timeCount of zero or less fails at once.
        new CommTask(new TaskCallback() {
            @Override
            public void onExecute(CommTask task) {
                for (int idx = 0; idx < timeCount; idx++) {
                    // 设备状态检测
                    String result = readSamplerStatus();
                    if (TextUtils.isEmpty(result)) {
                        result = readDeviceInfo();
                        if (TextUtils.isEmpty(result)){
                            ctrlSamplerCallback.onFailure("获取设备信息失败！");
                        } else {
                            ctrlSamplerCallback.onSuccess(result);
                        }
                        return;
                    } else if (result.equals("设备正在采样！")) {
                        ctrlSamplerCallback.onFailure("设备正在采样，请重启设备！");
                        return;
                    } else {
                        ctrlSamplerCallback.onProgress("等待设备就绪...");
                    }
                }
                ctrlSamplerCallback.onFailure("网络异常，请重启设备或重新连接！");
            }
        }).execute();
    }

    // 任务类，含回调函数
    private class CommTask extends AsyncTask<String, String, String> {
        /**
         * The callback whose onExecute runs in doInBackground; with the no-argument constructor it
         * stays null and the task does nothing. Tasks started with execute() run one after another
         * on AsyncTask's default serial executor, so two operations of this service do not
         * interleave their request/reply exchanges.
         */
        private TaskCallback taskCallback = null;

        public CommTask() {
        }

        public CommTask(TaskCallback callback) {
            this.taskCallback = callback;
        }

        /**
         * These overrides only call through to AsyncTask; progress reaches the caller through
         * CtrlSamplerCallback from the worker, not through publishProgress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs the whole operation on the background thread and always returns null, so
            // onPostExecute receives no result.
            if (taskCallback != null) taskCallback.onExecute(this);
            return null;
        }
    }

    // 异步回调接口
    private abstract class TaskCallback {
        /**
         * Implemented inline by each public operation to supply the blocking steps that run off
         * the main thread.
         */
        public abstract void onExecute(CommTask task);
    }

    /**
     * A caller-supplied sink for progress and results. All three abstract methods are called on
     * the AsyncTask worker thread, so an implementation that touches views has to post to the main
     * thread. onGetObject has a default body that returns null.
     */
    public static abstract class CtrlSamplerCallback {
        public abstract void onProgress(String info);

        public abstract void onFailure(String errInfo);

        public abstract void onSuccess(String info);

        public Object onGetObject(int key) {
            return null;
        }
    }
}
