/*
 * Binds each drug row to item_drug_manager, showing the name, the count, the price with a currency
 * sign, and a status label coloured by the enabled flag.
 */
package com.example.lanct_unicom_health.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.DrugManagerBean;

//药品列表适配器
public class DrugManagerAdapter extends BaseQuickAdapter<DrugManagerBean.Data, BaseViewHolder> {

    public DrugManagerAdapter() {
        // The layout id tells BaseQuickAdapter which layout to inflate for each row.
        super(R.layout.item_drug_manager);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugManagerBean.Data item) {
        holder.setText(R.id.tvDrugName, item.getDrugName());
        holder.setText(R.id.tvDrugCount, item.getDrugCount());
        // A current price of 12.5 shows as "¥12.5".
        holder.setText(R.id.tvPrice, "¥" + item.getCurrentPrice());
        //1 在线，其他 下架
        if (item.getEnabled() == 1) {
            holder.setText(R.id.tvEnabled, "在线");
            holder.setTextColor(R.id.tvEnabled, Color.parseColor("#00CC66"));
        } else {
            holder.setText(R.id.tvEnabled, "下架");
            holder.setTextColor(R.id.tvEnabled, Color.parseColor("#B3B3B3"));
        }
    }
}
