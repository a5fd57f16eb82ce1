/*
 * Builds a filter panel in which each group row shows a title above a three-column grid of
 * options, and a tap picks one option within that group. The choice is stored on the FilterBean
 * objects, so it survives when a row is rebound and its grid is rebuilt from the same list.
 */
package com.example.lanct_unicom_health.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.bean.OutFilterBean;

import java.util.List;

//筛选分组适配器：分组标题 + 选项
public class OutFilterAdapter extends BaseQuickAdapter<OutFilterBean, BaseViewHolder> {

    public OutFilterAdapter() {
        super(R.layout.item_out_filter);
    }

    @Override
    protected void convert(BaseViewHolder holder, OutFilterBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        RecyclerView rvFilter = holder.getView(R.id.rvFilter);
        // A recycled row keeps its grid layout manager, so one is created only on the first bind
        // of that view.
        if (rvFilter.getLayoutManager() == null) {
            rvFilter.setLayoutManager(new GridLayoutManager(rvFilter.getContext(), 3));
        }
        // A fresh inner adapter on each bind also replaces the click handler of whatever group the
        // view showed before.
        InnerFilterAdapter innerAdapter = new InnerFilterAdapter();
        rvFilter.setAdapter(innerAdapter);
        innerAdapter.setNewData(item.getFilterBean());
        // An option is selected alone within its group; the beans themselves carry the choice.
        innerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: with options A, B and C and B selected, a tap on C clears all three
                // flags, then sets C and redraws the grid.
                List<FilterBean> list = innerAdapter.getData();
                for (FilterBean filterBean : list) {
                    filterBean.setSelect(false);
                }
                list.get(position).setSelect(true);
                innerAdapter.notifyDataSetChanged();
            }
        });
    }

    //分组内的选项
    public static class InnerFilterAdapter extends BaseQuickAdapter<FilterBean, BaseViewHolder> {

        public InnerFilterAdapter() {
            super(R.layout.item_filter);
        }

        @Override
        protected void convert(BaseViewHolder holder, FilterBean item) {
            holder.setText(R.id.tvName, item.getName());
            View tvName = holder.getView(R.id.tvName);
            // Only the colours differ between the two states, and the text stays the same.
            if (item.isSelect()) {
                holder.setTextColor(R.id.tvName, Color.parseColor("#FE7F40"));
                tvName.setBackgroundColor(Color.parseColor("#FFF1EA"));
            } else {
                holder.setTextColor(R.id.tvName, Color.parseColor("#333333"));
                tvName.setBackgroundColor(Color.parseColor("#F5F5F5"));
            }
        }
    }
}
