/*
 * Shows name-value rows, putting each ListDataBean's two strings unchanged into tvName and tvValue
 * of item_list_data.
 */
package com.example.lanct_unicom_health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.ListDataBean;

//名称-值 列表适配器
public class ListDataAdapter extends BaseQuickAdapter<ListDataBean, BaseViewHolder> {

    public ListDataAdapter() {
        super(R.layout.item_list_data);
    }

    /**
     * Runs each time a row is bound or rebound.
     */
    @Override
    protected void convert(BaseViewHolder holder, ListDataBean item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvValue, item.getValue());
    }
}
