/*
 * Base of the list adapters: holds the shown list (datas), builds rows through onCreateView and
 * createViewHolder, fills each holder with its item and then calls bindViewHolder. Edit mode 1
 * shows the rows' check marks; a tap on a row goes to the OnItemClickListener.
 */
package com.ralvelix.hccjy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelix.hccjy.adapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> datas;
    private int editMode = 0;
    private int pageSize;
    private long total;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract VH createViewHolder(View view, int viewType);

    public abstract void bindViewHolder(VH holder, T item);

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setPaging(int pageSize, long total) {
        this.pageSize = pageSize;
        this.total = total;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateView(LayoutInflater.from(context), parent, viewType);
        final VH holder = createViewHolder(view, viewType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = datas.get(position);
        holder.setItemViewData(item);
        bindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder viewHolder);
    }
}
