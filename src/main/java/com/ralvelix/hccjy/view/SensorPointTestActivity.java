/*
 * Tests a single sensor through BluetoothLeService: it reads a sensor's ID, writes a new ID, and
 * reads the sensor's data values over the BLE link. onCreate binds the views, sets up the spinner
 * listeners, binds to the service and registers a receiver for the disconnect broadcast.
 * onServiceConnected then stores the service and checks that a device is connected, offering to
 * open DeviceManagerActivity if it is not. Each button handler builds a combined sensor type from
 * the two spinner indexes and adds the selected communication type. It then shows a loading
 * indicator and calls the service with a CtrlSamplerCallback, which hides the indicator and posts
 * results to the fields and toasts.
 */
package com.ralvelix.hccjy.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.BleDevice;
import com.ralvelix.hccjy.presenter.BasePresenter;
import com.ralvelix.hccjy.service.BluetoothLeService;

public class SensorPointTestActivity extends BaseActivity<BasePresenter> implements ServiceConnection{
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected. The three
     * request methods dereference it without checking.
     */
    BluetoothLeService bleService;
    Spinner spinnerMonitorLineEditorSensorTypes;
    Spinner spinnerMonitorLineEditorSubSensorTypes;
    Spinner spinnerComTypes;
    EditText editTextGetId;
    EditText editTextSetId;
    EditText editTextIdData;
    EditText editTextTongDao;
    EditText editTextData1;
    EditText editTextData3;
    EditText editTextData2;
    EditText editTextData4;

    /**
     * Spinner positions kept current by the listeners set up in init. They start at 0 and feed the
     * sensorType formula.
     */
    private Integer sensorTypeIndex = 0;
    private Integer subSensorTypeIndex = 0;
    /**
     * Position selected in spinnerComTypes, passed to the service unchanged as the communication
     * type.
     */
    private Integer comType = 0;
    private BleDevice bleDevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_sensor_point_test);
        ButterKnife.bind(this);

        init();
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callbacks
        // arrive here because this activity implements ServiceConnection.
        bindService(new Intent(this,BluetoothLeService.class), this, Context.BIND_AUTO_CREATE);

        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    /**
     * Only the disconnect action is registered. When the link drops during a request, the loading
     * indicator is cleared and the user is told the device is not connected.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action))
            {
                hideLoading();
                showToast(R.string.bluetooth_notconnected);
            }
        }
    };

    private void init()
    {
        // Each spinner is set to its stored index before its listener is attached. The listeners
        // only record the new position and start no request.
        spinnerMonitorLineEditorSensorTypes.setSelection( sensorTypeIndex, true);
        spinnerMonitorLineEditorSensorTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sensorTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerMonitorLineEditorSubSensorTypes.setSelection( subSensorTypeIndex, true);
        spinnerMonitorLineEditorSubSensorTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subSensorTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerComTypes.setSelection( 0, true);
        spinnerComTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                comType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads data for the sensor whose ID is in editTextIdData, on the channel typed in
     * editTextTongDao. Both fields must hold decimal integers, or the read fails before the
     * request is sent.
     */
    private void getSensorData()
    {
        showLoading();
        int sensorId, tongdaoNum;
        try {
            sensorId = Integer.valueOf(editTextIdData.getText().toString());
            tongdaoNum = Integer.valueOf(editTextTongDao.getText().toString());
        } catch (NumberFormatException e) {
            hideLoading();
            ToastShow("获取数据失败！");
            return;
        }
        // Sub-types are packed 20 per main type: main index 2 and sub index 3 give 2*20+3 = 43.
        int sensorType = sensorTypeIndex*20+subSensorTypeIndex;
        int isdecode = 0;

        bleService.getSensorData(sensorType, comType, tongdaoNum, sensorId, isdecode, new BluetoothLeService.CtrlSamplerCallback() {
            @Override
            public void onSuccess(String info) {
                hideLoading();
                // The reply must be comma-separated with at least three parts. Parts 0, 1 and 2
                // fill data1, data2 and data4, and data3 is left untouched.
                String[] info2 = info.split(",");
                // Field updates go through runOnUiThread so they run on the main thread, whatever
                // thread delivers the callback.
                SensorPointTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(info)) {
                            editTextData1.setText(info2[0]);
                            editTextData2.setText(info2[1]);
                            editTextData4.setText(info2[2]);
                            ToastShow("获取数据成功！");
                        }else {
                            ToastShow("获取数据失败！");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String info) {
                hideLoading();
                ToastShow(info);
            }

            @Override
            public void onProgress(String info) {

            }
        });
    }

    /**
     * Asks the service for a sensor's ID with zhengtong, deviceId and isdecode all 0. Unlike the
     * other two requests it needs no typed input.
     */
    private void getSensorId()
    {

        showLoading();

        int sensorType = sensorTypeIndex*20+subSensorTypeIndex;
        int zhengtong = 0;
        int deviceId = 0;
        int isdecode = 0;

        bleService.getSensorId(sensorType, comType, zhengtong, deviceId, isdecode, new BluetoothLeService.CtrlSamplerCallback() {
            @Override
            public void onSuccess(String info) {
                hideLoading();
                SensorPointTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(info))
                        {
                            // The returned ID is also copied into editTextIdData, so a following
                            // data read targets the sensor just found.
                            editTextGetId.setText(info);
                            editTextIdData.setText(info);
                            ToastShow("获取ID成功！");
                        }
                        else
                        {
                            ToastShow("获取ID失败！");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String info) {
                hideLoading();
                ToastShow(info);
            }

            @Override
            public void onProgress(String info) {

            }
        });
    }

    /**
     * Writes the ID typed in editTextSetId to the sensor on the given channel. The service's
     * message is toasted on both success and failure.
     */
    private void setSensorId()
    {
        showLoading();
        int sensorId, tongdaoNum;
        try {
            sensorId = Integer.valueOf(editTextSetId.getText().toString());
            tongdaoNum = Integer.valueOf(editTextTongDao.getText().toString());
        } catch (NumberFormatException e) {
            hideLoading();
            ToastShow("设置ID失败！");
            return;
        }
        int sensorType = sensorTypeIndex*20+subSensorTypeIndex;
        int isdecode = 0;

        bleService.setSensorId(sensorType, comType, tongdaoNum, sensorId, isdecode, new BluetoothLeService.CtrlSamplerCallback() {
            @Override
            public void onSuccess(String info) {
                hideLoading();
                ToastShow(info);
            }

            @Override
            public void onFailure(String info) {
                hideLoading();
                ToastShow(info);
            }

            @Override
            public void onProgress(String info) {

            }
        });
    }

    /**
     * Receives the clicks routed by SensorPointTestActivity_ViewBinding. Ids not listed in the
     * switch are ignored.
     */
    public void onClick(View view)
    {
        // Before the service is bound, or after it is gone, no request can be sent.
        if (bleService == null) {
            showToast(R.string.bluetooth_notconnected);
            return;
        }
        switch(view.getId())
        {
            case R.id.button_getId:
                getSensorId();
                break;
            case R.id.button_setId:
                setSensorId();
                break;
            case R.id.botton_ok:
                getSensorData();
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Refreshes bleDevice from the service and returns whether it is connected. If it is not, a
     * dialog's positive button opens DeviceManagerActivity with CONECTION_ACTION set to true and
     * request code 1000. Only onServiceConnected calls it, and that caller ignores the result.
     */
    private boolean checkBleconnect() {
        this.bleDevice = this.bleService.getBleDevice();
        if (this.bleDevice == null || !this.bleDevice.isDeviceConectioned()) {
            new AlertDialog.Builder(this).setMessage(R.string.ble_notconnect).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ble_toconnect, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("CONECTION_ACTION", true);
                    intent.setClass(SensorPointTestActivity.this, DeviceManagerActivity.class);
                    SensorPointTestActivity.this.startActivityForResult(intent, 1000);
                }
            }).show();
            return false;
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.bleService = ((BluetoothLeService.LocalBinder) service).getService();
        if (this.bleService != null)
        {
            this.bleDevice = this.bleService.getBleDevice();
            checkBleconnect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        this.bleService = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with bindService and registerReceiver in onCreate. Skipping either
        // would leave the connection or the receiver registered after the activity is gone.
        unbindService(this);
        unregisterReceiver(this.mGattUpdateReceiver);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so bleDevice is refreshed only when request 1000 comes back
        // with success.
        if ((requestCode == 1000) && (resultCode == -1))
        {
            this.bleDevice = this.bleService.getBleDevice();
        }
    }

    /**
     * Posts the toast to the main thread, so the service callbacks can call it directly.
     * dispayTime is a Toast duration.
     */
    public void ToastShow(final String msg, final int dispayTime)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(SensorPointTestActivity.this, msg, dispayTime).show();
            }
        });
    }

    public void ToastShow(String msg) {

        // 0 is Toast.LENGTH_SHORT.
        ToastShow(msg, 0);
    }
}
