/*
 * Lists nearby BLE devices whose advertised name starts with HC and returns the one the user taps
 * to the calling activity. onCreate sets up the view and a Handler, then init wires the list
 * adapter, item clicks and pull-to-refresh, and starts the first scan. ble_scan drives the
 * BleManager singleton. Its scan callbacks clear and refill bleDeviceList, which the inner adapter
 * reads directly, and a delayed Runnable on mHandler ends the refresh spinner. The scaning flag is
 * shared by these callbacks and decides whether a refresh starts a scan or cancels one.
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.presenter.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ScanBleActivity extends BaseActivity<IBasePresenter> {
    private static final String TAG = ScanBleActivity.class.getSimpleName();
    ListView listviewBleDevice;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set true in onScanStarted and cleared by onScanFinished or by the delayed Runnable. Callers
     * pass its negation to ble_scan, so while it is true a refresh cancels the scan instead of
     * starting one.
     */
    private boolean scaning = false;
    private Handler mHandler;
    /**
     * Backing list shared with BleDeviceViewAdapter. init creates it before the adapter is
     * attached and before any scan callback can touch it.
     */
    private ArrayList<BleDevice> bleDeviceList;
    private BleDeviceViewAdapter bleDeviceViewAdapter;
    /**
     * Milliseconds from the scan request until the spinner is hidden and the empty check runs.
     * This is separate from the 10000 ms scan timeout set in ble_scan.
     */
    private static final long SCAN_PERIOD = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_ble_scan);
        ButterKnife.bind(this);
        
        mHandler = new Handler();
        init();
    }
    public  void init() {
        //初始化集合数据

        bleDeviceList = new ArrayList<BleDevice>();
        //创建Adapter

        bleDeviceViewAdapter = new BleDeviceViewAdapter();
        //设置Adapter
        listviewBleDevice.setAdapter(bleDeviceViewAdapter);


        // Tapping a row stops scanning and drops any connections. It then hands back the device at
        // that position under the BLEDEVICE extra with result code 2 and closes the screen.
        listviewBleDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleManager.getInstance().cancelScan();
                BleManager.getInstance().disconnectAllDevice();
                // The click position indexes bleDeviceList directly, the same list and index the
                // adapter's getItem uses.
                BleDevice bleDevice = bleDeviceList.get(position);
                if (bleDevice != null) {
                    Intent intent = new Intent();
                    intent.putExtra("BLEDEVICE", bleDevice);
                    setResult(2, intent);
                    finish();
                }
            }
        });

        //扫描蓝牙设备
        ble_scan(!scaning);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               ble_scan(!scaning);
            }
        });
    }

    /**
     * When enable is true it disconnects everything, applies a scan rule with a 10000 ms timeout,
     * starts the scan and schedules the SCAN_PERIOD cleanup. When it is false it only cancels the
     * running scan. For example, init calls it while scaning is still false, so a scan starts.
     */
    private void ble_scan(final boolean enable){
        if (enable) {
            BleManager.getInstance().disconnectAllDevice();

            BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setScanTimeOut(10000)              // 扫描超时时间，可选，默认10秒
                    .build();
            BleManager.getInstance().initScanRule(scanRuleConfig);
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // A scan that could not start, as one is still running, keeps the list.
                    if (!success) return;
                    scaning = true;
                    // Clearing at each scan start means a refresh replaces the old results instead
                    // of appending to them.
                    bleDeviceList.clear();
                    bleDeviceViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onScanning(BleDevice result) {
                    // Devices with no name are skipped before startsWith is called, since calling
                    // it on null would throw.
                    if(result.getName()!=null) {
                        //只显示名称以HC开头的设备
                        if (result.getName().startsWith("HC")) {
                            bleDeviceList.add(result);
                            bleDeviceViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    scaning = false;
                }
            });
            // Runs 2000 ms after the scan request on mHandler. It warns if nothing has matched yet
            // and resets scaning and the spinner, while the scan itself may keep running until its
            // 10000 ms timeout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(bleDeviceList.size()==0){
                        showToast("无蓝牙数据，下拉刷新");
                    }


                    scaning = false;
                    //停止扫描时进度条消失
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, SCAN_PERIOD);
        }
        else {
            BleManager.getInstance().cancelScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running scan and its pending cleanup when the screen closes.
        mHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().cancelScan();
    }

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }

    public class BleDeviceViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        BleDeviceViewAdapter() {
            this.inflater=getLayoutInflater();
        }

        @Override
        public int getCount() {
            return bleDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return bleDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, and each row
            // shows only the device name.
            View contentView = inflater.inflate(R.layout.device_manager_item,null);

            BleDevice bleDevice = bleDeviceList.get(position);

            //获取组件
            TextView info = contentView.findViewById(R.id.tv_device_name);
            //组件赋值
            info.setText("设备名称："+bleDevice.getName());
            return contentView;
        }
    }

}
