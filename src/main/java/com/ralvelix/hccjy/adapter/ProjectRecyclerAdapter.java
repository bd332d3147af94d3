/*
 * Lists ProjectInfo records as rows showing name and address, with banded backgrounds and the same
 * edit-mode check mark as the line and point adapters. bindViewHolder shows the check image only
 * in edit mode 1 and draws it from the item's selected flag. setSelectAll sets that flag on every
 * item and redraws.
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
import com.ralvelix.hccjy.entity.ProjectInfo;

import java.util.List;

public class ProjectRecyclerAdapter extends BaseRecyclerAdapter<ProjectInfo, ProjectRecyclerAdapter.ProjectViewHolder> {

    public ProjectRecyclerAdapter(Context context) {
        super(context);
    }

    public ProjectRecyclerAdapter(Context context, List<ProjectInfo> datas) {
        super(context, datas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.measure_item_layout, parent, false);
    }

    @Override
    public ProjectViewHolder createViewHolder(View view, int viewType) {
        return new ProjectViewHolder(view);
    }

    @Override
    public void bindViewHolder(ProjectViewHolder holder, ProjectInfo item) {
        // Both calls run on every bind because a recycled holder still shows the last row's check
        // state.
        holder.onEditChanged(getEditMode() == 1);
        holder.setHolderSelected(item.isSelected());
    }


    public void setSelectAll(boolean isAll) {
        // datas must be non-null; an empty list only redraws.
        for (ProjectInfo item : datas) {
            item.setSelected(isAll);
        }
        notifyDataSetChanged();
    }

    public static class ProjectViewHolder extends BaseViewHolder<ProjectInfo> {
        TextView tvMeasureName;
        ImageView checkStatusImg;
        View measure_view;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setItemViewData(ProjectInfo item) {
            super.setItemViewData(item);
            // Reads the holder's position in the current layout, shifted so counting starts from
            // one.
            int position = getLayoutPosition() + 1;
            // Both branches reduce to position % 4 being 1 or 2, so rows come in pairs. Layout
            // positions 0 and 1 get ic_measure_item_b, 2 and 3 get ic_measure_item_y, and 4 and 5
            // get b again.
            if (position % 2 == 1 && position % 4 == 1 || (position % 2 == 0 && position % 4 == 2)) {
                measure_view.setBackgroundResource(R.mipmap.ic_measure_item_b);
            } else {
                measure_view.setBackgroundResource(R.mipmap.ic_measure_item_y);
            }
            // Joins name and address with a dash; for example, A and B show as A-B.
            tvMeasureName.setText(item.getName() + "-" + item.getAddress());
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
                checkStatusImg.setImageResource(R.mipmap.ic_measure_checked);
            } else {
                checkStatusImg.setImageResource(R.mipmap.ic_measure_check_1);
            }
        }
    }
}
