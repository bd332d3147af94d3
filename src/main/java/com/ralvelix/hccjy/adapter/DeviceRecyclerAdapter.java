/*
 * Lists the Bluetooth devices of DeviceManagerActivity: name, address, battery and version, and a
 * connection text (connected, or the text set while connecting).
 */
package com.ralvelix.hccjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.adapter.holder.BaseViewHolder;
import com.ralvelix.hccjy.entity.BluetoothDeviceInfo;

import java.util.List;

public class DeviceRecyclerAdapter extends BaseRecyclerAdapter<BluetoothDeviceInfo, DeviceRecyclerAdapter.DeviceViewHolder> {

    public DeviceRecyclerAdapter(Context context, List<BluetoothDeviceInfo> datas) {
        super(context, datas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.device_manager_item, parent, false);
    }

    @Override
    public DeviceViewHolder createViewHolder(View view, int viewType) {
        return new DeviceViewHolder(view);
    }

    @Override
    public void bindViewHolder(DeviceViewHolder holder, BluetoothDeviceInfo item) {
        if (item.isDeviceConectioned()) {
            holder.setDeviceConnectionStr(context.getString(R.string.bluetooth_connected));
        } else if (!item.isChecked()) {
            holder.setDeviceConnectionStr("");
        }
    }

    public static class DeviceViewHolder extends BaseViewHolder<BluetoothDeviceInfo> {
        TextView tvDeviceName;
        TextView tvDeviceAddress;
        TextView tvDeviceBattery;
        TextView tvDeviceConnection;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceAddress = itemView.findViewById(R.id.tv_device_address);
            tvDeviceBattery = itemView.findViewById(R.id.tv_device_battery);
            tvDeviceConnection = itemView.findViewById(R.id.tv_device_connection);
        }

        @Override
        public void setItemViewData(BluetoothDeviceInfo item) {
            super.setItemViewData(item);
            tvDeviceName.setText(item.getDeviceName());
            tvDeviceAddress.setText(item.getDeviceAddress());
            tvDeviceBattery.setText(item.getDeviceBattery());
            itemView.setSelected(item.isChecked());
        }

        public void setDeviceConnectionStr(String text) {
            tvDeviceConnection.setText(text);
        }
    }
}
