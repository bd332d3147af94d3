/*
 * A recycler row that remembers the item it shows; a selected row is drawn in its selected state.
 */
package com.ralvelix.hccjy.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T itemViewData;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemViewData(T item) {
        this.itemViewData = item;
    }

    public T getItemViewData() {
        return itemViewData;
    }

    public void setHolderSelected(boolean isSelected) {
        itemView.setSelected(isSelected);
    }
}
