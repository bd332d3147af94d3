/*
 * Lists MonitorPoint records, one row per point, with the same edit-mode check mark as the other
 * list adapters. bindViewHolder shows the check image only when edit mode is 1 and draws it from
 * the item's selected flag. setItemViewData writes the point's name, id, base point flag, three
 * sensor ids, port, four params and three first values as text. setSelectAll changes the flag on
 * every item and redraws, so selection survives recycling.
 */
package com.ralvelix.hccjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.adapter.holder.BaseViewHolder;
import com.ralvelix.hccjy.entity.MonitorPoint;

public class MonitorPointRecyclerAdapter extends BaseRecyclerAdapter<MonitorPoint, MonitorPointRecyclerAdapter.MonitorPointViewHolder> {

    public MonitorPointRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.point_item_layout, parent, false);
    }

    @Override
    public MonitorPointViewHolder createViewHolder(View view, int viewType) {
        return new MonitorPointViewHolder(view);
    }

    @Override
    public void bindViewHolder(MonitorPointViewHolder holder, MonitorPoint item) {
        // Recycled holders keep the state of their last row, so visibility and the check image are
        // reset on every bind.
        holder.onEditChanged(getEditMode() == 1);
        holder.setHolderSelected(item.isSelected());
    }


    public void setSelectAll(boolean isAll) {
        // datas must be non-null; with an empty list only the redraw happens.
        for (MonitorPoint item : datas) {
            item.setSelected(isAll);
        }
        notifyDataSetChanged();
    }

    public static class MonitorPointViewHolder extends BaseViewHolder<MonitorPoint> {
        ImageView checkStatusImg;
        TextView itemPointname;
        TextView itemBasepoint;
        TextView itemTongdao;
        TextView itemId;
        TextView itemKzid;
        TextView itemPort;
        TextView itemParam0;
        TextView itemParam1;
        TextView itemParam2;
        TextView itemParam3;
        TextView itemPointid;
        TextView itemStarter0;
        TextView itemStarter1;
        TextView itemStarter2;


        public MonitorPointViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setItemViewData(MonitorPoint item) {
            super.setItemViewData(item);
            itemPointname.setText(item.getSensorName());
            // Each number goes through String.valueOf because setText, when given an int, looks it
            // up as a string resource id instead of showing it.
            itemPointid.setText(String.valueOf(item.getMonitorPointId()));

            itemBasepoint.setText(String.valueOf(item.getBasePointFlag()));

            // The three sensor ids go into the tongdao, id and kzid views, in that order.
            itemTongdao.setText(String.valueOf(item.getSensorId1()));
            itemId.setText(String.valueOf(item.getSensorId2()));
            itemKzid.setText(String.valueOf(item.getSensorId3()));

            itemPort.setText(String.valueOf(item.getCommPort()));
            // Params1 to Params4 map to itemParam0 to itemParam3, one index lower. The first
            // values below follow the same shift.
            itemParam0.setText(String.valueOf(item.getParams1()));
            itemParam1.setText(String.valueOf(item.getParams2()));
            itemParam2.setText(String.valueOf(item.getParams3()));
            itemParam3.setText(String.valueOf(item.getParams4()));


            itemStarter0.setText(String.valueOf(item.getFirstValue1()));
            itemStarter1.setText(String.valueOf(item.getFirstValue2()));
            itemStarter2.setText(String.valueOf(item.getFirstValue3()));
        }

        public void onEditChanged(boolean isEdit) {
            if (isEdit) {
                checkStatusImg.setVisibility(View.VISIBLE);
            } else {
                checkStatusImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void setHolderSelected(boolean isSelected) {
            super.setHolderSelected(isSelected);
            if (isSelected) {
                // The image is set even while the check is hidden, so the right image appears once
                // edit mode turns on.
                checkStatusImg.setImageResource(R.mipmap.ic_measure_checked);
            } else {
                checkStatusImg.setImageResource(R.mipmap.ic_measure_check_1);
            }
        }
    }
}
