/*
 * Runs BluetoothLeService jobs for a list screen: binds the service, checks that a sampler is
 * connected (offering DeviceManagerActivity when it is not, as FirstValueSettingActivity does)
 * and shows a job's progress and result lines in a dialog as they arrive from the worker thread.
 */
package com.ralvelix.hccjy.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.entity.BleDevice;
import com.ralvelix.hccjy.service.BluetoothLeService;

public class SamplerJobs implements ServiceConnection {
    private final Activity activity;
    private BluetoothLeService service;

    public SamplerJobs(Activity activity) {
        this.activity = activity;
        activity.bindService(new Intent(activity, BluetoothLeService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void release() {
        activity.unbindService(this);
    }

    /**
     * The service when a sampler is connected; otherwise null, after offering to connect one.
     */
    public BluetoothLeService connected() {
        BleDevice bleDevice = service == null ? null : service.getBleDevice();
        if (bleDevice == null || !bleDevice.isDeviceConectioned()) {
            new AlertDialog.Builder(activity).setMessage(R.string.ble_notconnect)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ble_toconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, DeviceManagerActivity.class);
                            intent.putExtra("CONECTION_ACTION", true);
                            activity.startActivityForResult(intent, 1000);
                        }
                    }).show();
            return null;
        }
        return service;
    }

    /**
     * Opens a dialog titled after the job and returns the callback that writes into it.
     */
    public BluetoothLeService.CtrlSamplerCallback show(CharSequence title) {
        final StringBuilder log = new StringBuilder();
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage("")
                .setCancelable(false).setPositiveButton(android.R.string.ok, null).show();
        return new BluetoothLeService.CtrlSamplerCallback() {
            private void add(final String line) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log.append(line).append('\n');
                        dialog.setMessage(log.toString());
                    }
                });
            }

            @Override
            public void onProgress(String info) {
                add(info);
            }

            @Override
            public void onFailure(String errInfo) {
                add(errInfo);
            }

            @Override
            public void onSuccess(String info) {
                add(TextUtils.isEmpty(info) ? activity.getString(R.string.job_done) : info);
            }
        };
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BluetoothLeService.LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
