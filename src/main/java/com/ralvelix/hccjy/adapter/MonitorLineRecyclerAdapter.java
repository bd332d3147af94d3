/*
 * Lists MonitorLine records, with a check mark on each row for multi-select editing.
 * bindViewHolder shows the check image only when the adapter's edit mode is 1, and sets it from
 * each item's selected flag. setItemViewData fills in the line name, the sensor type name, a
 * derived type number and the count of stored points on the line. setSelectAll writes the same
 * selected flag into every item and redraws, so selection lives on the entities, not the holders.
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
import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.utils.Sensor;

import java.util.List;

public class MonitorLineRecyclerAdapter extends BaseRecyclerAdapter<MonitorLine, MonitorLineRecyclerAdapter.MonitorLineViewHolder> {

    public MonitorLineRecyclerAdapter(Context context) {
        super(context);
    }

    public MonitorLineRecyclerAdapter(Context context, List<MonitorLine> datas) {
        super(context, datas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.line_item_layout, parent, false);
    }

    @Override
    public MonitorLineViewHolder createViewHolder(View view, int viewType) {
        return new MonitorLineViewHolder(view);
    }

    @Override
    public void bindViewHolder(MonitorLineViewHolder holder, MonitorLine item) {
        // Both calls run on every bind because holders are reused, and a recycled row must drop
        // the visibility and check image left by its previous item.
        holder.onEditChanged(getEditMode() == 1);
        holder.setHolderSelected(item.isSelected());
    }


    public void setSelectAll(boolean isAll) {
        // datas must not be null; an empty list only triggers the redraw.
        for (MonitorLine item : datas) {
            item.setSelected(isAll);
        }
        notifyDataSetChanged();
    }

    public static class MonitorLineViewHolder extends BaseViewHolder<MonitorLine> {
        ImageView checkStatusImg;
        TextView itemMonitorlineName;
        TextView itemSensorName;
        TextView itemSmalltype;
        TextView itemPointsize;

        public MonitorLineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setItemViewData(MonitorLine item) {
            super.setItemViewData(item);
            itemMonitorlineName.setText(item.getMonitorLineName());
            itemSensorName.setText(Sensor.senosrTypeIdToString(item.getSensorTypeId()));
            // Shows the remainder of the sensor type id divided by 20; for example, 43 gives 3 and
            // 20 gives 0.
            itemSmalltype.setText(String.valueOf(item.getSensorTypeId() % 20));
            // Runs a stored-record query on every call, matching both the line id and the project
            // id as strings. The count therefore covers only this project's points on this line.
            List<MonitorPoint> points = MonitorPoint.find(MonitorPoint.class, "MONITOR_LINE_ID=? and PROJECT_ID=?", new String[]{
                    String.valueOf(item.getMonitorLineId()), String.valueOf(item.getProjectId())
            });
            itemPointsize.setText(String.valueOf(points.size()));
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
                // The image is set even while the check is hidden, so it is already correct when
                // edit mode shows it.
                checkStatusImg.setImageResource(R.mipmap.ic_measure_checked);
            } else {
                checkStatusImg.setImageResource(R.mipmap.ic_measure_check_1);
            }
        }
    }
}
