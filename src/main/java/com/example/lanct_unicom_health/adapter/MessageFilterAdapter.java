/*
 * Binds hospital notice rows: the title, the content, the creation time, a dot driven by the read
 * status, and an action button whose label depends on the notice status. Taps on that button go to
 * the list's child-click listener.
 */
package com.example.lanct_unicom_health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.MessageFilterBean;

//医院消息列表适配器
public class MessageFilterAdapter extends BaseQuickAdapter<MessageFilterBean.Msg, BaseViewHolder> {

    public MessageFilterAdapter() {
        super(R.layout.item_message_filter);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageFilterBean.Msg item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvContent, item.getContent());
        holder.setText(R.id.tvTime, item.getCreateTime());
        //未读显示红点
        holder.setGone(R.id.viewDot, item.getReadStatus() == 0);
        //0 待处理，1 已处理
        holder.setText(R.id.tvHandle, item.getNoticeStatus() == 0 ? "处理" : "查看");
        // Registering tvHandle lets the adapter's item-child click listener receive the tap
        // together with the row position.
        holder.addOnClickListener(R.id.tvHandle);
    }
}
