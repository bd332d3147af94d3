/*
 * A Bluetooth LE screen that connects to the device passed in the intent and then runs one job
 * chosen by the BLE_CMD extra: write a local file to the device, read the sensors of a monitor
 * line, or check the device's status and start or stop sampling. Every exchange follows the same
 * pattern. A CommTask background thread sends a frame with writeToDevice, then polls
 * waitForResponse until the notification callback stores the reply in response_data and sets
 * lastRequestIsResponsed. Only one request may be in flight, because a single reply slot is
 * shared. The job starts by itself once connection and notification setup succeed, and menu items
 * can start it again.
 */
package com.ralvelix.hccjy.view;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.entity.SensorProperty;
import com.ralvelix.hccjy.entity.SensorReadValue;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.utils.ModbusFrame;
import com.ralvelix.hccjy.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Has no presenter. All protocol state lives in fields shared between the GATT callbacks and the
 * CommTask worker thread.
 */
public class BleCommActivity extends BaseActivity<IBasePresenter> {

    private static final String TAG = "BleCommActivity";

    /**
     * Service and characteristic used for both writes and notifications. onConnectSuccess treats a
     * device without them as not authorised.
     */
    private static final String UUID_HCSAMPLER_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_HCSAMPLER_CHAR = "0000ffe1-0000-1000-8000-00805f9b34fb";


    /**
     * Milliseconds to wait for a reply. waitForResponse polls every 100 ms, so 2000 gives 20
     * polls.
     */
    private static final int TIMEOUT_WAITFOR_RESPONSE = 2000;

    /**
     * Device address put in every ModbusFrame request. SIZE_PER_FRAME is how many file bytes go in
     * each data frame in sendFile.
     */
    private static final byte DEVICE_ID = 0x01;
    private static final byte SIZE_PER_FRAME = 14;

    /**
     * Values of the BLE_CMD intent extra, stored in mBle_Cmd. They choose what doInBackground does
     * after the status check.
     */
    public static final byte CMD_BLE_NONE = 0;
    public static final byte CMD_BLE_SEND_FILE = 1;
    public static final byte CMD_BLE_RECV_FILE = 2;
    public static final byte CMD_BLE_READ_SENSORS = 3;


    /**
     * Comes from the BLEDEVICE extra. When it is null, writeToDevice sends nothing, so every
     * request then times out.
     */
    private BleDevice bleDevice;

    /**
     * Stays "" unless the mode is CMD_BLE_SEND_FILE and the file name is given. It is also the
     * parameter that the auto-started task and the menu_try item pass to CommTask.
     */
    private String fileName = "";

    @BindView(R.id.editText_blecomm_log)
    EditText editTextBlecommLog;

    /**
     * Defaults to CMD_BLE_NONE. In that mode doInBackground only checks the status.
     */
    private byte mBle_Cmd = CMD_BLE_NONE;

    String monitorLineId;
    List<MonitorPoint> monitorPointList = new ArrayList<>();
    private Handler handler;

    /**
     * ble_connected is set and cleared by the GATT callback. lastRequestIsResponsed and
     * response_data form a one-slot reply buffer: writeToDevice clears the flag, and
     * onCharacteristicChanged fills the data and sets the flag.
     */
    private boolean ble_connected = false;
    private volatile boolean lastRequestIsResponsed = false;
    private volatile byte[] response_data = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_ble_comm);
        ButterKnife.bind(this);
        init();
    }


    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }

    /**
     * Reads the intent extras and makes the log view read-only. It then schedules the connection.
     * No request can be sent until onConnectSuccess runs.
     */
    public void init() {
        handler = new Handler();

        editTextBlecommLog.setCursorVisible(false);
        editTextBlecommLog.setFocusable(false);
        editTextBlecommLog.setFocusableInTouchMode(false);

        Intent intent = getIntent();
        // In READ_SENSORS mode the monitor points are loaded from storage by MONITOR_LINE_ID. If
        // that id is missing, monitorPointList stays empty and read_sensor reads nothing.
        mBle_Cmd = intent.getByteExtra("BLE_CMD", CMD_BLE_NONE);
        switch (mBle_Cmd) {
            case BleCommActivity.CMD_BLE_READ_SENSORS: {
                monitorLineId = intent.getStringExtra("MONITOR_LINE_ID");
                if (monitorLineId == null)
                    Toast.makeText(this, "BLECommActivity::传递对象失败！请联系开发商解决！", Toast.LENGTH_SHORT).show();
                else {
                    monitorPointList = MonitorPoint.find(MonitorPoint.class, "MONITOR_LINE_ID=?", monitorLineId);
                    editTextBlecommLog.setText("正在准备读取传感器...\r\n");
                }
                break;
            }
            case BleCommActivity.CMD_BLE_RECV_FILE: {
                editTextBlecommLog.setText("正在准备读取文件...\r\n");
                break;
            }
            case BleCommActivity.CMD_BLE_SEND_FILE: {
                fileName = intent.getStringExtra("FILENAME");
                if (fileName == null) {
                    fileName = "";
                    Toast.makeText(this, "BLECommActivity::传递对象失败！请联系开发商解决！", Toast.LENGTH_SHORT).show();
                } else
                    editTextBlecommLog.setText("正在准备写入文件...\n");
                break;
            }
        }


        bleDevice = intent.getParcelableExtra("BLEDEVICE");
        // The connection is made 2000 ms later on the main thread through the handler. Its results
        // arrive in bleGattCallback.
        if (bleDevice == null)
            Toast.makeText(this, "该手机不支持蓝牙BLE功能！", Toast.LENGTH_SHORT).show();
        else
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().connect(bleDevice, bleGattCallback);
                }
            }, 2000);
    }

    /**
     * Appends a line and moves the selection to the end so the latest message stays in view.
     */
    private void addLogs(String msg) {
        editTextBlecommLog.append(msg + "\r\n");
        editTextBlecommLog.setSelection(editTextBlecommLog.getText().length(), editTextBlecommLog.getText().length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.data_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls the hidden setOptionalIconsVisible(true) by reflection on the platform MenuBuilder so
     * that icons show in the menu. Any failure is only printed, and the menu opens without icons.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    /**
     * Each item starts a fresh CommTask. menu_try passes fileName, which repeats the mode's main
     * job; the other items pass fixed keywords that doInBackground matches exactly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_try) {
            CommTask task = new CommTask();
            task.execute(fileName);
            return true;
        } else if (item.getItemId() == R.id.menu_get_state) {
            CommTask task = new CommTask();
            task.execute("CHECKSTATUS");
            return true;
        } else if (item.getItemId() == R.id.menu_start_caiyan) {
            CommTask task = new CommTask();
            task.execute("REQUESTSTART");
            return true;
        } else if (item.getItemId() == R.id.menu_stop_caiyan) {
            CommTask task = new CommTask();
            task.execute("REQUESTSTOP");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed connect and every BLE connection when the screen closes. Calls still
        // pending then time out in waitForResponse.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * Returns the whole file as bytes, or null if the file does not exist or a single read returns
     * fewer bytes than file.length().
     */
    public static byte[] readFileContext(String filename) {
        File file = new File(filename);
        if (!file.exists())
            return null;
        long filelength = file.length();
        byte[] filecontent = new byte[(int) filelength];
        int nLen = 0;
        try (InputStream in = new FileInputStream(file)) {
            // One read call fills the buffer. After an IOException nLen stays 0, so a non-empty
            // file gives null.
            nLen = in.read(filecontent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For an empty file, length 0 matches the 0 bytes read, so an empty array is returned
        // rather than null.
        if (nLen != file.length())
            return null;

        return filecontent;
    }


    /**
     * Runs one protocol job off the UI thread. publishProgress messages go through
     * onProgressUpdate to addLogs on the UI thread, and the result string is not used.
     */
    private class CommTask extends AsyncTask<String, String, String> {


        public CommTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            addLogs(values[0]);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The three keywords each run one status or control request and return "OK" or "ERROR".
         * Any other parameter, a file name or "", first needs readSamplerStatus to report an idle
         * device before the mode-specific work runs.
         */
        @Override
        protected String doInBackground(String... params) {
            publishMessage("正在准备...");

            // Fixed 3 s pause before the first request. When the task is started from
            // onConnectSuccess, this runs right after notifications are requested.
            SystemClock.sleep(3000);

            if (params[0].equals("CHECKSTATUS")) {
                boolean bOk = readSamplerStatus(this);
                if (bOk)
                    return "OK";
                else
                    return "ERROR";
            } else if (params[0].equals("REQUESTSTOP")) {
                boolean bOk = ctrlSampler(false, this);
                if (!bOk)
                    return "ERROR";
                else
                    return "OK";
            } else if (params[0].equals("REQUESTSTART")) {
                boolean bOk = ctrlSampler(true, this);
                if (!bOk)
                    return "ERROR";
                else
                    return "OK";
            } else {
                boolean bOk = readSamplerStatus(this);
                if (!bOk)
                    return "ERROR";
            }

            // RECV_FILE and NONE do nothing beyond the status check. Send failures are only logged
            // here, since the method returns "" either way.
            if (mBle_Cmd == CMD_BLE_SEND_FILE)
                if (sendFile(params[0], this))
                    publishProgress("写入文件成功！");
                else
                    publishProgress("写入文件失败！");
            else if (mBle_Cmd == CMD_BLE_RECV_FILE) {
                // 接收文件在此不做处理
            } else if (mBle_Cmd == CMD_BLE_READ_SENSORS) {
                read_sensor(this);
                publishProgress("读取传感器数值已完成！");
            }


            return "";
        }

        public void publishMessage(String strMsg) {
            publishProgress(new String[]{strMsg});
        }
    }

    /**
     * Clears lastRequestIsResponsed before writing, so a reply left from an earlier request does
     * not count. Write failures are only logged, and the caller learns of them through a timeout.
     */
    public void writeToDevice(byte[] data) {
        if ((bleDevice != null) && (ble_connected)) {
            lastRequestIsResponsed = false;
            BleManager.getInstance().write(
                    bleDevice,
                    UUID_HCSAMPLER_SERVICE,
                    UUID_HCSAMPLER_CHAR,
                    data,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Log.d(TAG, "onWriteFailure: " + MyUtils.bytesToHex(data));
                        }

                    });
        }
    }

    /**
     * Returns true as soon as a notification has arrived after the last write, checking every 100
     * ms. For example, 2000 gives at most 20 checks, about 2 s, and 6000 gives 60.
     */
    private boolean waitForResponse(int timeout) {
        for (int i = 0; i < timeout / 100; i++) {
            if (lastRequestIsResponsed)
                return true;
            SystemClock.sleep(100);
        }
        return false;
    }

    /**
     * Sends a 3-byte frame: 0xFA, then 0x02 to start or 0x01 to stop, then the XOR of the first
     * two. This gives {FA 02 F8} to start and {FA 01 FB} to stop.
     */
    private boolean ctrlSampler(boolean bStart, CommTask task) {
        if (bStart)
            task.publishMessage("正在请求开始采样...");
        else
            task.publishMessage("正在请求停止采样...");


        byte[] data = new byte[3];
        data[0] = (byte) 0xFA;
        data[1] = bStart?(byte)0x02:(byte)0x01;
        data[2] = (byte) (data[0] ^ data[1]);
        writeToDevice(data);
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            task.publishMessage("请求失败！");
            return false;
        }
        // A valid reply is 3 bytes that start with 0xF5, end with the XOR of the first two bytes,
        // and repeat the command byte. A non-null reply that fails these checks is shown in hex
        // and makes the method return false.
        if (response_data == null || response_data.length != 3 || response_data[0] != (byte) 0xF5 || response_data[2] != (byte) (response_data[0] ^ response_data[1]) || response_data[1] != data[1]) {
            task.publishMessage("未知状态！");
            if (response_data != null) {
                task.publishMessage(MyUtils.bytesToHex(response_data));
                return false;
            }
        }
        task.publishMessage("请求已发送，请手动查询当前状态！");
        return true;
    }

    /**
     * Sends {FA 00 FA} and returns true only when a valid 3-byte reply (0xF5, status, XOR) carries
     * status 0x00. Any other status is reported as sampling in progress and makes the method
     * return false.
     */
    private boolean readSamplerStatus(CommTask task) {
        task.publishMessage("正在检查设备状态...");
        byte[] data = new byte[3];
        data[0] = (byte) 0xFA;
        data[1] = (byte) 0x00;
        data[2] = (byte) (data[0] ^ data[1]);
        writeToDevice(data);
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) {
            task.publishMessage("获取设备状态失败！");
            return false;
        } else if (response_data == null || response_data.length != 3 || response_data[0] != (byte) 0xF5 || response_data[2] != (byte) (response_data[0] ^ response_data[1])) {
            task.publishMessage("未知设备状态！");
            if (response_data != null)
                task.publishMessage(MyUtils.bytesToHex(response_data));
            return false;
        } else if (response_data[1] != 0x00) {
            task.publishMessage("设备正在采样！");
            return false;
        } else {
            task.publishMessage("设备已就绪！");
            return true;
        }
    }

    /**
     * Writes the file in four stages, stopping at the first failure. It reads the device info,
     * writes the total length, writes the data in SIZE_PER_FRAME chunks, and then writes the CRC16
     * of the whole file as the completion flag.
     */
    private boolean sendFile(String filename, CommTask task) {
        byte[] context = readFileContext(filename);
        if (context == null)
            return false;

        byte[] req = null;

        //获取设备信息（ID及其他信息）
        ModbusFrame.Modbus_ReadRequest readReq = new ModbusFrame.Modbus_ReadRequest(DEVICE_ID, ModbusFrame.CMD_READ, ModbusFrame.ADDR_DEVICE_INFO, 0x0002);
        writeToDevice(readReq.getFrame());
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) //等待应答的返回数据
        {
            Log.d(TAG, "sendFile: Get device info failed!");
            task.publishMessage("获取设备信息失败！");
            return false;
        }
        task.publishMessage("获取设备信息成功！");
        // The info reply only feeds a log line. If it cannot be parsed, the transfer still
        // continues.
        ModbusFrame.Modbus_ReadResponse readResp = ModbusFrame.Modbus_ReadResponse.loadFromData(response_data);
        if (readResp != null) {
            task.publishMessage("设备号: " + new String(readResp.context));
        }

        //写文件长度
        byte[] length = MyUtils.intToBytes(context.length);
        // The length goes to address 0x0080. Here, and for every later write, the device must send
        // back a frame byte-for-byte equal to the request, or the transfer is aborted.
        ModbusFrame.Modbus_writeRequest reqWrite = new ModbusFrame.Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_LEN, length);
        req = reqWrite.getFrame();
        writeToDevice(req);
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) //等待应答的返回数据
        {
            Log.d(TAG, "sendFile: write file length failed!");
            task.publishMessage("写入数据长度失败！" + 1);
            return false;
        }
        //校验
        if (!Arrays.equals(req, response_data))    //比较应答帧与当前发送的COMMAND帧
        {
            Log.d(TAG, "sendFile: response of write file length failed!");
            task.publishMessage("写入数据长度失败！" + 2);
            return false;
        }
        task.publishMessage("写入文件长度成功！总字节数: " + context.length);

        // Example with a 30-byte file: it sends 14 bytes at 0x0090, 14 bytes at 0x009E and the
        // last 2 bytes at 0x00AC. Progress reads 46%, 93% and 100%.
        for (int addr = 0; addr < context.length; addr += SIZE_PER_FRAME) {
            int sizeTotal = context.length - addr;
            int frameSize = (sizeTotal > SIZE_PER_FRAME)?SIZE_PER_FRAME:(context.length - addr);
            byte[] frameData = new byte[frameSize];
            System.arraycopy(context, addr, frameData, 0, frameSize);
            // The address grows by the byte offset, so each chunk's address is 0x0090 plus its
            // position in the file.
            ModbusFrame.Modbus_writeRequest frame1 = new ModbusFrame.Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_CONTEXT + addr, frameData);
            req = frame1.getFrame();
            writeToDevice(req);
            if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE))    //等待应答的返回数据
            {
                Log.d(TAG, "sendFile: write file data failed! addr=" + addr);
                task.publishMessage("写入数据内容失败！" + addr);
                return false;
            }
            //校验
            if (!Arrays.equals(req, response_data))    //比较应答帧与当前发送的COMMAND帧
            {
                Log.d(TAG, "sendFile: response of write data failed!");
                Log.d(TAG, "sendFile: written=" + MyUtils.bytesToHex(req));
                Log.d(TAG, "sendFile: read=" + MyUtils.bytesToHex(response_data));
                task.publishMessage("写入数据内容校验失败！");
                return false;
            }
            task.publishMessage("完成: " + (int) ((addr + frameSize) * 100.0 / context.length) + "%");
        }

        //文件已写完，写入文件CRC16作为完成标志
        byte[] complete = new byte[]{(byte) 0xFF, (byte) 0xFF};
        // The CRC is split high byte first. For example, 0x1234 becomes {0x12, 0x34}, written to
        // address 0x00FFFF.
        int crc = ModbusFrame.getCRC16(context, context.length);
        complete[0] = (byte) (crc >> 8 & 0xFF);
        complete[1] = (byte) (crc & 0xFF);
        ModbusFrame.Modbus_writeRequest reqComplete = new ModbusFrame.Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_FILE_FLAG, complete);
        req = reqComplete.getFrame();
        writeToDevice(req);
        if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE)) //等待应答的返回数据
        {
            Log.d(TAG, "sendFile: write file complete-flag failed!");
            task.publishMessage("写入文件完成标志失败！");
            return false;
        }
        //校验
        if (!Arrays.equals(req, response_data))    //比较应答帧与当前发送的COMMAND帧
        {
            Log.d(TAG, "sendFile: response of write complete-flag failed!");
            Log.d(TAG, "sendFile: written=" + MyUtils.bytesToHex(req));
            Log.d(TAG, "sendFile: read=" + MyUtils.bytesToHex(response_data));
            task.publishMessage("校验文件完成标志失败！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * For each monitor point in order, it writes that sensor's SensorProperty bytes to address
     * 0x0020 and waits up to three times the normal timeout. It then parses the reply as a write
     * frame carrying a 16-byte SensorReadValue.
     */
    private boolean read_sensor(CommTask task) {
        byte[] req = null;
        for (int index = 0; index < monitorPointList.size(); index++) {
            MonitorPoint mp = monitorPointList.get(index);
            task.publishMessage("\r\n正在读取" + mp.getSensorName() + "...");
            byte[] cmdData = new SensorProperty(mp.getSensorTypeId(), mp.getCommPort(), mp.getSensorId1(), mp.getSensorId2(), mp.getSensorId3()).toBytes();   //采样参数
            ModbusFrame.Modbus_writeRequest reqWrite = new ModbusFrame.Modbus_writeRequest(DEVICE_ID, ModbusFrame.CMD_WRITE, ModbusFrame.ADDR_READ_SENSOR, cmdData);
            req = reqWrite.getFrame();
            writeToDevice(req);
            // A timeout, a bad frame or a parse failure only skips to the next point. The loop
            // never stops early.
            if (!waitForResponse(TIMEOUT_WAITFOR_RESPONSE * 3)) //等待应答的返回数据
            {
                Log.d(TAG, "read_sensor: Read sensor value failed!");
                task.publishMessage("读取传感器失败！");
                continue;
            }
            ModbusFrame.Modbus_writeRequest frame = ModbusFrame.Modbus_writeRequest.loadFromData(response_data);
            if (frame != null && frame.context.length == 16) {
                SensorReadValue srv = SensorReadValue.loadFromContext(frame.context);
                if (srv == null) {
                    Log.d(TAG, "read_sensor: Parse to read sensor value failed!");
                    task.publishMessage("解析传感器读数失败！");
                    continue;
                } else {
                    task.publishMessage(String.format("readFlag=%d, value=%f,%f,%f", srv.readFlag, srv.readValue[0], srv.readValue[1], srv.readValue[2]));
                }
            } else {
                Log.d(TAG, "read_sensor: Response to read sensor value failed!");
                task.publishMessage("解析返回值失败！");
                continue;
            }
        }
        // Always true, because per-sensor failures are reported in the log and not returned.
        return true;
    }

    /**
     * Drives the connection. On success it checks for the required service and characteristic,
     * subscribes to notifications and then starts the job for the current mode.
     */
    private BleGattCallback bleGattCallback = new BleGattCallback() {

        @Override
        public void onStartConnect() {
            addLogs("正在连接...");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            addLogs("连接失败！");

        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // ble_connected is set before the service check, so a device that fails that check
            // still counts as connected for writeToDevice.
            ble_connected = true;
            addLogs("连接成功！");

            addLogs("正在认证...");

            // Without the service or characteristic, the method returns before notifications are
            // set up and before any task starts.
            BluetoothGattService mService = BleManager.getInstance().getBluetoothGatt(bleDevice).getService(UUID.fromString(UUID_HCSAMPLER_SERVICE));
            if (mService == null) {
                addLogs("非授权设备！");
                return;
            }
            BluetoothGattCharacteristic mChar = mService.getCharacteristic(UUID.fromString(UUID_HCSAMPLER_CHAR));
            if (mChar == null) {
                addLogs("非授权设备！");
                return;
            }

            //接收命令响应
            BleManager.getInstance().notify(
                    bleDevice,
                    UUID_HCSAMPLER_SERVICE,
                    UUID_HCSAMPLER_CHAR,
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            addLogs("");
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            Log.d(TAG, "onNotifyFailure" + bleDevice.getName());
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Every notification replaces the single reply slot and raises the
                            // flag that waitForResponse polls from the worker thread.
                            response_data = data;
                            lastRequestIsResponsed = true;
                            String msg = "onCharacteristicChanged: " + MyUtils.bytesToHex(data) + "\r\n";
                            Log.d(TAG, msg);
                        }
                    });

            // Starts the mode's job right after notifications are requested, with fileName as the
            // parameter, so only the status check runs unless the mode sends a file or reads
            // sensors.
            CommTask task = new CommTask();
            task.execute(fileName);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // After a disconnect, writeToDevice sends nothing, so any running task fails through
            // timeouts.
            ble_connected = false;
            addLogs("已断开连接！");
        }
    };
}
