/*
 * Screen for reading and writing a Bluetooth LE device's initial-value setting: a start date and
 * time, a count and a status flag. onCreate fills the date and time fields with the current clock,
 * binds BluetoothLeService and listens for a disconnect broadcast. Once onServiceConnected has
 * stored the service, the get and set buttons first pass checkBleconnect. getSetting then parses
 * the service's comma-separated reply into the fields, and setSetting turns the fields into an
 * InitialValue and sends it. Service callbacks reach the views through runOnUiThread, directly or
 * via ToastShow, and onDestroy undoes the binding and registration done in onCreate.
 */
package com.ralvelix.hccjy.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.BleDevice;
import com.ralvelix.hccjy.entity.InitialValue;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.service.BluetoothLeService;
import com.ralvelix.hccjy.utils.DebugLog;
import com.ralvelix.hccjy.utils.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FirstValueSettingActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener
        , ServiceConnection {
    static final String TAG = FirstValueSettingActivity.class.getSimpleName();
    private BleDevice bleDevice;
    BluetoothLeService bluetoothLeService;
    Button button_get_setting;
    Button button_set_setting;
    EditText edit_initial_date, edit_initial_time, edit_initial_count, edit_initial_flag;
    /**
     * Patterns for the date and time text fields; setSetting joins the two texts with a space and
     * parses them with "yyyy-MM-dd HH:mm:ss", so the fields must keep these shapes.
     */
    SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss");
    /**
     * Read only to seed the picker dialogs and never advanced, so both pickers open at the moment
     * this activity was created, not at the value already in the field.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_first_value_setting);
        initView();
        initBleService();
        // Must run after initView, which assigns the EditText fields written here.
        getSysTime();
        // Paired with unregisterReceiver in onDestroy, so disconnects are reported for the whole
        // life of the screen, not only while it is in front.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Only the disconnect action is listened for; its string must match the one compared in the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    // 蓝牙断开时关闭加载并提示
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Hides any loading indicator and warns the user; no field is reset, so the next
            // button press still goes through checkBleconnect.
            if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                hideLoading();
                showToast(R.string.bluetooth_notconnected);
            }
        }
    };

    private void initView() {
        edit_initial_date = findViewById(R.id.edit_initial_date);
        edit_initial_time = findViewById(R.id.edit_initial_time);
        edit_initial_count = findViewById(R.id.edit_initial_count);
        edit_initial_flag = findViewById(R.id.edit_initial_flag);
        button_get_setting = findViewById(R.id.button_get_setting);
        button_set_setting = findViewById(R.id.button_set_setting);
        // The date and time fields open pickers on click instead of taking typed input; count and
        // flag get no listener.
        edit_initial_date.setOnClickListener(this);
        edit_initial_time.setOnClickListener(this);
        button_get_setting.setOnClickListener(this);
        button_set_setting.setOnClickListener(this);
    }

    private void initBleService() {
        Intent intentBind = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; bluetoothLeService is only
        // assigned later, in onServiceConnected.
        bindService(intentBind, this, Context.BIND_AUTO_CREATE);
    }

    private void getSysTime() {
        Date date = new Date(System.currentTimeMillis());
        edit_initial_date.setText(simpleDateFormatDate.format(date));
        edit_initial_time.setText(simpleDateFormatTime.format(date));
    }

    /**
     * Shows a date picker preset from the given calendar; the chosen date replaces the date field
     * text.
     */
    private void selectDateAlertDialog(Activity activity, int theme, Calendar calendar) {
        new DatePickerDialog(activity, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; parts are not zero-padded, so
                // month 3 and day 5 are written as "-3-5" after the year.
                edit_initial_date.setText(year+"-"+(month+1)+"-"+dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void selectTimeAlertDialog(Activity activity, int theme, Calendar calendar) {
        new TimePickerDialog(activity, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds are always written as 00, and hour and minute are not zero-padded, so
                // 9:05 is written as "9:5:00".
                edit_initial_time.setText(hourOfDay+":"+minute+":00");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true).show();
    }

    /**
     * Asks the service for the stored setting; an empty response leaves the fields untouched and
     * shows no toast.
     */
    private void getSetting() {
        bluetoothLeService.getFirstValueParam(new BluetoothLeService.CtrlSamplerCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Reply layout read here is "date time,count,flag", so "D T,5,2" gives date D,
                    // time T, count 5 and flag 2.
                    final String[] splitStr = response.split(",");
                    final String[] initialStr = splitStr[0].split(" ");
                    // Views are only touched inside runOnUiThread, so this callback may run on any
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            edit_initial_date.setText(initialStr[0]);
                            edit_initial_time.setText(initialStr[1]);
                            edit_initial_count.setText(splitStr[1]);
                            // Flags 1 and 2 map to their own labels; any other value, including 0,
                            // shows the completed label.
                            int flag = Integer.valueOf(splitStr[2]);
                            if (flag == 1) {
                                edit_initial_flag.setText("已设定,末开始");
                            }else if (flag == 2){
                                edit_initial_flag.setText("已开始,未完成");
                            }else {
                                edit_initial_flag.setText("已完成");
                            }
                            showToast("获取成功！");
                        }
                    });
                }
            }
            @Override
            public void onFailure(String msg) {
                // ToastShow is used here because it posts to the UI thread itself.
                ToastShow(msg);
            }
            @Override
            public void onProgress(String data) {
            }
        });
    }

    /**
     * Sends the edited fields to the device; the service's result or error text is shown as a
     * toast either way.
     */
    private void setSetting() {
        // Joins the date and time texts and converts them to epoch seconds in the device's default
        // time zone, since the parser gets no zone of its own.
        long setSampleTime = getStringToDate
                (edit_initial_date.getText().toString()+" "+edit_initial_time.getText().toString(), "yyyy-MM-dd HH:mm:ss");
        DebugLog.e(TAG, "设置的时间："+ MyUtils.UnixTimeToDateTime(String.valueOf(setSampleTime)));
        // The count field is parsed as a decimal int and passed on unchanged; other text is
        // reported as a failed setting.
        int oneDay;
        try {
            oneDay = Integer.valueOf(edit_initial_count.getText().toString());
        } catch (NumberFormatException e) {
            ToastShow("设置初值设定参数失败！");
            return;
        }
        // The third argument is always 1 here, whatever the flag field shows.
        InitialValue initialValue = new InitialValue(setSampleTime, oneDay, 1);
        bluetoothLeService.setFirstValueParam(initialValue, new BluetoothLeService.CtrlSamplerCallback() {
            @Override
            public void onSuccess(String response) {
                ToastShow(response);
            }
            @Override
            public void onFailure(String msg) {
                ToastShow(msg);
            }
            @Override
            public void onProgress(String data) {
            }
        });
    }

    // 字符串转时间戳
    public static long getStringToDate(String time, String format) {
        // Built on each call with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            // On a ParseException the date keeps its new Date() value, so an unparseable string
            // yields the current time rather than an error.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds divided by 1000 with truncation, so 1500 ms becomes 1 second.
        return date.getTime()/1000;//秒
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_initial_date:
                // Theme 0 lets the dialog resolve the activity's default dialog theme.
                selectDateAlertDialog(this, 0, calendar);
                break;
            case R.id.edit_initial_time:
                selectTimeAlertDialog(this, 0, calendar);
                break;
            case R.id.button_get_setting:
                // Both device commands need a live connection; when it is missing checkBleconnect
                // has already shown its dialog, so this just returns.
                if (!checkBleconnect()) {
                    return;
                }
                getSetting();
                break;
            case R.id.button_set_setting:
                if (!checkBleconnect()) {
                    return;
                }
                setSetting();
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to LocalBinder, so this only works for the in-process
        // BluetoothLeService bound in initBleService.
        bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        if (bluetoothLeService!= null) {
            bleDevice = bluetoothLeService.getBleDevice();
            // Checks once on bind so a missing connection is reported as soon as the screen can
            // know it; the result is ignored.
            checkBleconnect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so the dropped service is no longer referenced; nothing here rebinds.
        bluetoothLeService = null;
    }

    /**
     * 注销广播和服务
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes bindService and registerReceiver from onCreate; unregistering a receiver that was
        // never registered throws, so these calls must stay paired.
        unbindService(this);
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Refreshes bleDevice from the service, if bound, on every call and returns true only when a
     * device exists and reports a connection; otherwise it shows a dialog offering DeviceManagerActivity
     * and returns false.
     */
    private boolean checkBleconnect() {
        bleDevice = bluetoothLeService == null ? null : bluetoothLeService.getBleDevice();
        if (bleDevice == null || !bleDevice.isDeviceConectioned()) {
            new AlertDialog.Builder(this).setMessage(R.string.ble_notconnect)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ble_toconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("CONECTION_ACTION", true);
                            intent.setClass(FirstValueSettingActivity.this, DeviceManagerActivity.class);
                            // Request code 1000 is the one onActivityResult checks to refresh
                            // bleDevice when the user returns.
                            startActivityForResult(intent, 1000);
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * 按指定时长显示提示
     * @param msg
     * @param dispayTime
     */
    public void ToastShow(final String msg, final int dispayTime) {
        // Posts to the UI thread so it can be called from service callbacks on any thread;
        // dispayTime goes straight to Toast as its duration.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FirstValueSettingActivity.this, msg, dispayTime).show();
            }
        });
    }

    public void ToastShow(String msg) {
        ToastShow(msg, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Only a successful result refreshes bleDevice; a cancelled return keeps the
                // previous value.
                if (resultCode == RESULT_OK) {
                    bleDevice = bluetoothLeService.getBleDevice();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected IBasePresenter createPresenter() {
        // No presenter is used; all device work goes through the bound service directly.
        return null;
    }
}
