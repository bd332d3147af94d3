/*
 * Edits the server and device settings stored for a project and fills in GPS coordinates from a
 * location client. onCreate registers a listener that overwrites gps_longitude and gps_latitude
 * with each new fix, configures the client through initLocation() and starts it, and then init()
 * loads the first matching SzServerInfo into the text fields. onClick() handles two buttons: the
 * GPS button copies the latest fix into the coordinate fields, and the save button copies all
 * fields into the loaded record, or into a new one, and saves it. The client keeps running until
 * onDestroy stops it.
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.SzServerInfo;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.utils.DebugLog;

import java.util.List;

public class SetSzServerInfoActivity extends BaseActivity<IBasePresenter>  {

    private long projectId;
    /**
     * Record loaded by init(). It stays null when the project has none and is then created on
     * save.
     */
    SzServerInfo szServerInfo;


    public LocationClient mLocationClient = null;
    /**
     * Latest fix. Both values start at 0 and are replaced on every location callback.
     */
    double gps_longitude =  0; // 经度
    double gps_latitude =  0;  // 纬度

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }


    EditText etServerHost;
    EditText etServerPort;
    EditText etProductionHead;
    EditText etDeviceType;
    EditText etDeviceSerialNo;
    EditText etGpsLong;
    EditText etGpsLati;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sz_server_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        projectId = intent.getLongExtra("PROJECT_ID",0l);
        mLocationClient = new LocationClient(getApplicationContext());

        //注册定位监听，记录最新的经纬度
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                gps_longitude  =  bdLocation.getLongitude();
                gps_latitude =  bdLocation.getLatitude();
                DebugLog.d("纬度：",String.valueOf(gps_latitude));
                DebugLog.d("经度：",String.valueOf(gps_longitude));
            }
        });
        // Options are applied before start(), so requests begin with the 1000 ms interval and GPS
        // enabled.
        initLocation();
        mLocationClient.start();
        init();
    }

    private void init() {
        List<SzServerInfo> szServerInfos = SzServerInfo.find(SzServerInfo.class,"PROJECT_ID = ?",String.valueOf(projectId));
        if (szServerInfos!=null && szServerInfos.size()>0){
            szServerInfo = szServerInfos.get(0);
            etServerHost.setText(szServerInfo.getHost());
            etServerPort.setText(szServerInfo.getPort());
            etProductionHead.setText(szServerInfo.getProductionHead());
            etDeviceType.setText(szServerInfo.getDeviceType());
            etDeviceSerialNo.setText(szServerInfo.getDeviceSerialNo());
            etGpsLong.setText(szServerInfo.getGpsLong());
            etGpsLati.setText(szServerInfo.getGpsLati());
        }
    }




    @Override
    protected void onDestroy() {
       // Stops the periodic location requests started in onCreate before the activity is torn
       // down.
       mLocationClient.stop();
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_save:
                String  host = etServerHost.getText().toString();
                String port = etServerPort.getText().toString();
                String  productionHead = etProductionHead.getText().toString();
                String   deviceType = etDeviceType.getText().toString();
                String deviceSerialNo = etDeviceSerialNo.getText().toString();
                String gpsLong = etGpsLong.getText().toString();
                String gpsLati = etGpsLati.getText().toString();
                // Saving is refused only when both coordinates are empty; one filled coordinate is
                // enough to proceed.
                if (TextUtils.isEmpty(gpsLong) && TextUtils.isEmpty(gpsLati)){
                    showToast("点击按钮获取经纬度");
                    return;
                }
                if (szServerInfo == null){
                    szServerInfo = new SzServerInfo();
                }
                szServerInfo.setHost(host);
                szServerInfo.setPort(port);
                szServerInfo.setDeviceSerialNo(deviceSerialNo);
                szServerInfo.setDeviceType(deviceType);
                szServerInfo.setProductionHead(productionHead);
                szServerInfo.setGpsLong(gpsLong);
                szServerInfo.setGpsLati(gpsLati);
                szServerInfo.setProjectId(projectId);

                // Nothing is shown on a failed save, and the screen stays open.
                if ( szServerInfo.save() > 0 ){
                    showToast(R.string.save_success);
                    this.finish();
                }
                break;
            case R.id.button_get_gps:
                // Only upper bounds are checked, and the initial 0 and 0 mean no fix has arrived,
                // so the fields stay as they are.
                if (mLocationClient != null && gps_longitude <= 180 && gps_latitude <=90 && (gps_longitude != 0 || gps_latitude != 0)){
                    etGpsLong.setText(String.valueOf(gps_longitude));
                    etGpsLati.setText(String.valueOf(gps_latitude));
                }
                break;
        }
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // Interval between location requests, in milliseconds, passed to setScanSpan below.
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔，单位毫秒
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息，参数为false即收集
        option.setIsNeedAltitude(true);//设置定位时需要海拔信息
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        option.setWifiCacheTimeOut(5*60*1000);//设置wifi缓存时间，单位毫秒
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果，参数为false即过滤
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);
    }



}
