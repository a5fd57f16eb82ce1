/*
 * Fills each service message row with the bean's title, content and time as plain text, and
 * BaseQuickAdapter calls convert once for each bound row.
 */
package com.example.lanct_unicom_health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.IMMessageBean;

//服务消息列表适配器
public class IMMessageAdapter extends BaseQuickAdapter<IMMessageBean, BaseViewHolder> {

    public IMMessageAdapter() {
        super(R.layout.item_im_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, IMMessageBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvContent, item.getContent());
        // The time is shown as stored, with no formatting.
        holder.setText(R.id.tvTime, item.getMessageTime());
    }
}
