/*
 * Lists nearby Bluetooth LE devices and lets the user pick one to connect to through a bound
 * BluetoothLeService. On creation it checks the coarse-location permission, builds the list, binds
 * the service and registers a receiver for the service's GATT broadcasts; scanning starts only
 * once onServiceConnected supplies the service. Scan results and the device the service already
 * holds all go into bluetoothDevices, which the adapter shows, while nowSelectDevice tracks the
 * single checked entry. Connect and disconnect broadcasts update that entry, and after a connect
 * the activity waits for the sampler status, returning RESULT_OK and finishing when launched with
 * the CONECTION_ACTION extra.
 */
package com.ralvelix.hccjy.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.adapter.BaseRecyclerAdapter;
import com.ralvelix.hccjy.adapter.DeviceRecyclerAdapter;
import com.ralvelix.hccjy.adapter.holder.BaseViewHolder;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.BleDevice;
import com.ralvelix.hccjy.entity.BluetoothDeviceInfo;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.service.BLECommand;
import com.ralvelix.hccjy.service.BluetoothLeService;
import com.ralvelix.hccjy.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own ServiceConnection, so bindService in onCreate and unbindService in
 * onDestroy both pass this.
 */
public class DeviceManagerActivity extends BaseActivity<IBasePresenter> implements ServiceConnection {
    private static final String TAG = DeviceManagerActivity.class.getSimpleName();

    //连接到服务
    BluetoothLeService bleService;

    // 系统蓝牙管理器及适配器
    BluetoothManager bluetoothManager;
    //系统蓝牙适配器
    BluetoothAdapter mBluetoothAdapter;

    /**
     * At most one entry is checked at a time; connect and disconnect broadcasts and incoming
     * device info are applied to whichever entry this holds, and nothing is applied while it is
     * null.
     */
    BluetoothDeviceInfo nowSelectDevice; //当前选中的蓝牙设备

    /**
     * Created in onCreate on the main thread and used to post the delayed scan stop.
     */
    private Handler mHandler;
    // 5s后停止查找搜索.
    private static final long SCAN_PERIOD = 5000;

    /**
      *  蓝牙列表刷新
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerDevice;

    /**
     * A new dialog is created on every connect broadcast; it stays null until the first connect,
     * which is why the disconnect branch checks it.
     */
    ProgressDialog progressDialog;

    /**
     * The list handed to the adapter in init; it is only ever cleared and appended to, never
     * replaced, and each change is followed by an adapter notify.
     */
    List<BluetoothDeviceInfo> bluetoothDevices = new ArrayList<>();

    DeviceRecyclerAdapter adapter;

    // 是否正在扫描，用于是否调用停止扫描
    private boolean mScanning;

    /**
     * Request code sent with ACTION_REQUEST_ENABLE in init_ble.
     */
    int REQUEST_ENABLE_BT = 1;

    /**
     * Only coarse location is requested, because LE scans return no results on API 23 and above
     * without a location permission.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Read from the launching intent; when true, the screen closes with RESULT_OK as soon as the
     * connected device reports a non-empty status.
     */
    private boolean CONECTION_ACTION = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_device_manager);
        ButterKnife.bind(this);

        mHandler = new Handler();

        //判断蓝牙权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(DeviceManagerActivity.this,
                    permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
            }
        }
        // init must run before the service is bound, because onServiceConnected calls
        // searchBleDevices, which uses the adapter and swipeRefreshLayout set up here.
        init();
        init_ble();

        // BIND_AUTO_CREATE starts the service if needed; the scan begins later from
        // onServiceConnected, not here.
        bindService(new Intent(this, BluetoothLeService.class),this,BIND_AUTO_CREATE);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        CONECTION_ACTION = getIntent().getBooleanExtra("CONECTION_ACTION",false);

        // The result is ignored; the call is made for its dialog, which asks the user to turn on
        // location when it is off.
        isLocationEnabled();
    }

    /**
     * From KitKat the LOCATION_MODE setting decides and locationProviders stays null; before
     * KitKat locationMode stays 0, equal to LOCATION_MODE_OFF, so only the providers string
     * decides. A missing LOCATION_MODE setting returns false without any dialog.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else{
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
        // Both halves must say off: for example, on KitKat and above with mode OFF, the null
        // providers string counts as empty and the dialog path runs.
        if (locationMode == Settings.Secure.LOCATION_MODE_OFF && TextUtils.isEmpty(locationProviders)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.open_gps)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Replaces the registration from onCreate, so each broadcast is handled once.
        unregisterReceiver(mGattUpdateReceiver);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void startRequestPermission() {
        // Code 321 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(DeviceManagerActivity.this, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否勾选禁止后不再询问
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    if (showRequestPermission) {
                        finish();
                    } else {
                        goToAppSetting();
                    }
                }else{
                    showToast(R.string.permission_obtained_successfully);
                }
            }
        }
    }

    /**
     * Opens this app's details page in system settings; code 123 routes the return to
     * onActivityResult, which reopens the page for as long as the permission is still missing.
     */
    private void goToAppSetting() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(DeviceManagerActivity.this,
                        permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    goToAppSetting();
                } else {
                    showToast(R.string.permission_obtained_successfully);
                }
            }
        }
    }

    private void init() {
        // The same colour is given three times, so the refresh spinner never changes colour.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        adapter = new DeviceRecyclerAdapter(this,bluetoothDevices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerDevice.setLayoutManager(linearLayoutManager);
        recyclerDevice.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh clears the list and starts a new scan.
                searchBleDevices();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder) {
                final DeviceRecyclerAdapter.DeviceViewHolder holder = (DeviceRecyclerAdapter.DeviceViewHolder) viewHolder;
                BluetoothDeviceInfo data = (BluetoothDeviceInfo) viewHolder.getItemViewData();
                // Clicking the checked item unchecks it and sets nowSelectDevice to null; clicking
                // another item checks it, unchecks the previous one and makes it the selection.
                data.setChecked(!data.isChecked());

                if(nowSelectDevice != null){
                    nowSelectDevice.setChecked(false);
                }

                if(data.isChecked()){
                    nowSelectDevice = data;
                }else{
                    nowSelectDevice = null;
                }

                // Connects only when the item was just checked and is not already connected; a
                // running scan is stopped first.
                if(data.isChecked() && !data.isDeviceConectioned()){
                    if (mScanning) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    holder.setDeviceConnectionStr(getString(R.string.try_connect));
                    adapter.notifyItemChanged(holder.getLayoutPosition());
                    // Returns false when the service is not bound, and then the label stays at the
                    // try-connect text.
                    boolean nowCon = connectionBLE(data);
                    if(nowCon){
                        holder.setDeviceConnectionStr(getString(R.string.connecting));
                        adapter.notifyItemChanged(holder.getLayoutPosition());
                    }
                }
                // A full refresh is needed because the previously checked row also changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void init_ble() {
        //判断当前设备是否支持蓝牙功能
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(R.string.phone_not_support);
            finish();
            return;
        }

        //在API LEVEL 18 及以上获取bluetooth
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查蓝牙是否可用并已开启
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // 打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // When the adapter is missing or off the user is asked to turn Bluetooth on.
            startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
        }
    }

    /**
     * 扫描蓝牙设备
     */
    private void searchBleDevices(){

        // Called from onServiceConnected and from pull to refresh; it does nothing until the
        // service is bound, or without a Bluetooth adapter.
        if (bleService == null || mBluetoothAdapter == null)  {
            return;
        }
        // 要使用蓝牙，首先要确认打开蓝牙功能
        if (!mBluetoothAdapter.isEnabled()) {
            DebugLog.i(TAG, "蓝牙未开启");
            DebugLog.i(TAG, "正在请求打开蓝牙");
            // enable() turns the adapter on without asking, and a false return means it could not
            // begin, so no scan starts.
            if (!mBluetoothAdapter.enable()) {
                DebugLog.i(TAG, "用户拒绝使用蓝牙");
                showToast(R.string.msg_ble_open);
                return;
            }
        }
        // The list is rebuilt each time: the device the service already holds goes in first,
        // checked and marked connected, and scan results are added after it.
        bluetoothDevices.clear();
        BleDevice bleDevice = bleService.getBleDevice();
        if(bleDevice != null){
            BluetoothDeviceInfo info = new BluetoothDeviceInfo();
            info.setDeviceConectioned(true);
            info.setDeviceAddress(bleDevice.getDeviceAddress());
            info.setDeviceName(bleDevice.getDeviceName());
            info.setDeviceConectioned(true);
            info.setChecked(true);
            // The battery value gets a percent sign before formatting, so a battery of 80 is shown
            // as "80%" next to the version.
            info.setDeviceBattery(String.format(getString(R.string.power_and_version),bleDevice.getDeviceBattery()+"%",bleDevice.getVersions()));
            nowSelectDevice = info;

            bluetoothDevices.add(info);
            adapter.notifyDataSetChanged();
        }

        // 经过SCAN_PERIOD毫秒后停止查找; a stop still pending from an earlier scan is dropped
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanning = false;
                swipeRefreshLayout.setRefreshing(false);
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }, SCAN_PERIOD);
        mScanning = true;
        swipeRefreshLayout.setRefreshing(true);
        // The scan is filtered to devices advertising BluetoothLeService.SCAN_UUID, so other
        // devices are never listed.
        mBluetoothAdapter.startLeScan(new UUID[]{BluetoothLeService.SCAN_UUID},mLeScanCallback);
    }

    /**
     * Returns the service's connect result for the device address, or false when the service is
     * unbound or no device is given.
     */
    private boolean connectionBLE(BluetoothDeviceInfo data) {
        if(bleService == null){
            return false;
        }
        if(data == null){
            return false;
        }
        String DeviceAddressStr = data.getDeviceAddress();
        return bleService.connect(DeviceAddressStr);
    }

    /**
     * Results are matched by address, so repeated advertisements update one entry instead of
     * adding duplicates; an unnamed device shows its address as its name.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
            if(device == null){
                return;
            }
            String deviceName = device.getName();
            String deviceAddress = device.getAddress();
            if(deviceName == null){
                deviceName = deviceAddress;
            }

            BluetoothDeviceInfo holder = null;
            for(int x = 0; x < bluetoothDevices.size(); x++ ) {
                if( device.getAddress().equals( bluetoothDevices.get(x).getDeviceAddress() ) ){
                    holder = bluetoothDevices.get(x);
                    break;
                }
            }
            if(holder == null){
                holder = new BluetoothDeviceInfo();
                bluetoothDevices.add(holder);
            }
            // Both values are set again on an existing entry, so a name resolved in a later
            // advertisement replaces the address shown.
            holder.setDeviceAddress(deviceAddress);
            holder.setDeviceName(deviceName);

            // Adapter changes must be made on the UI thread, so the notify is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Marks the selected entry connected or not, then always shows a toast for the new state, even
     * with no selection.
     */
    private void updateConnectTo(boolean b) {
        if(nowSelectDevice != null){
            nowSelectDevice.setDeviceConectioned(b);
            adapter.notifyDataSetChanged();
        }
        if(b){
            showToast(R.string.bluetooth_connected);
        }else{
            showToast(R.string.bluetooth_notconnected);
        }
    }

    //捕获蓝牙通知Action
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // On connect the selected entry is marked connected, and a dialog that cannot be
            // dismissed stays up until the service reports success or failure.
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                updateConnectTo(true);


                progressDialog = new ProgressDialog(DeviceManagerActivity.this);
                progressDialog.setIcon(R.mipmap.ziyuan);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle("获取设备状态");
                progressDialog.setMessage("正在获取设备状态...");
                progressDialog.show();

                //连接上之后更新状态
                bleService.waitForSamplerStatus(20,new BluetoothLeService.CtrlSamplerCallback(){

                    @Override
                    public void onSuccess(String msg) {
                        if(!TextUtils.isEmpty(msg)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.cancel();
                                    showToast("设备已就绪！");
                                }
                            });
                            // Only when launched with CONECTION_ACTION does a ready device close
                            // this screen with RESULT_OK.
                            if(CONECTION_ACTION){
                                DeviceManagerActivity.this.setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String err) {
                        progressDialog.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(err);
                            }
                        });
                    }

                    @Override
                    public void onProgress(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage(message);
                            }
                        });
                    }
                });
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if(progressDialog != null){
                    progressDialog.cancel();
                }
                updateConnectTo(false);

            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {//通知消息
                String msg = "";
                // A missing extra reads as 0, which falls into the default branch and is ignored.
                short CMD_BLE = intent.getShortExtra(BluetoothLeService.EXTRA_CMD_BLE, BLECommand.CMD_NONE);

                switch (CMD_BLE) {
                    // The data is split on single spaces: the first token is the battery, shown
                    // with a percent sign, and the second the version; for example "75 1.2" gives
                    // "75%" and "1.2".
                    case BLECommand.CMD_DEVICE_INFO: //设备信息反馈
                        msg = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                        DebugLog.i("设备信息：", msg);
                        if(nowSelectDevice != null){
                            String[]  strings = msg.split(" ");
                            nowSelectDevice.setDeviceBattery(String.format(getString(R.string.power_and_version),strings[0]+"%",strings[1]));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * These four actions must match the strings the receiver compares against.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        return intentFilter;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The service comes from its local binder, and the first scan starts as soon as it
        // arrives.
        bleService = ((BluetoothLeService.LocalBinder) iBinder).getService();
        searchBleDevices();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // With the service gone, searches and connects return without doing anything.
        bleService = null;
    }

    @Override
    protected IBasePresenter createPresenter() {
        // No presenter is used on this screen.
        return null;
    }

    // 停止扫描并释放接收器与服务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped only if it is still running; the receiver and the binding set up in
        // onCreate are released here.
        if (mScanning) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(this);
    }
}
