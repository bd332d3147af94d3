/*
 * Shows a list of ExpertServiceItem entries through BaseRecyclerAdapter. Each row inflates
 * expert_service_item and is wrapped in an ExpertServiceViewHolder. ButterKnife.bind fills that
 * holder's view fields by running the matching
 * ExpertServiceRecyclerAdapter$ExpertServiceViewHolder_ViewBinding class. setItemViewData then
 * copies the item's name, phone, qq, wx, email and head image URL into those views.
 */
package com.ralvelix.hccjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.adapter.holder.BaseViewHolder;
import com.ralvelix.hccjy.entity.ExpertServiceItem;
import com.ralvelix.hccjy.widget.ImageView;

import java.util.List;

public class ExpertServiceRecyclerAdapter extends BaseRecyclerAdapter<ExpertServiceItem, ExpertServiceRecyclerAdapter.ExpertServiceViewHolder> {


    public ExpertServiceRecyclerAdapter(Context context) {
        super(context);
    }

    public ExpertServiceRecyclerAdapter(Context context, List<ExpertServiceItem> datas) {
        super(context, datas);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's own LayoutParams apply, while
        // the RecyclerView stays in charge of attaching the row.
        return inflater.inflate(R.layout.expert_service_item, parent, false);
    }

    @Override
    public ExpertServiceViewHolder createViewHolder(View view, int viewType) {
        return new ExpertServiceViewHolder(view);
    }

    @Override
    public void bindViewHolder(ExpertServiceViewHolder holder, ExpertServiceItem item) {
    }

    public static class ExpertServiceViewHolder extends BaseViewHolder<ExpertServiceItem> {

        TextView tvName;
        TextView tvphone;
        TextView tvQQ;
        TextView tvWX;
        TextView tvEmail;
        ImageView imgHand;


        public ExpertServiceViewHolder(View itemView) {
            super(itemView);
            // This must run before setItemViewData, because it assigns all six view fields and
            // they stay null without it.
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void setItemViewData(ExpertServiceItem item) {
            super.setItemViewData(item);
            tvName.setText(item.getName());
            tvphone.setText(item.getPhone());
            tvQQ.setText(item.getQq());
            tvWX.setText(item.getWx());
            tvEmail.setText(item.getEmail());
            imgHand.setImageUrl(item.getHeadUrl());
        }

    }
}
