/*
 * Binds price adjustment records. Each row gets a numbered title from its adapter position, the
 * creation time, reason and remark texts, and a status label from a numeric code. The price text
 * is either one uniform price or a list of per-store prices. Rows are filled only from the item
 * and its position, with no state shared between rows.
 */
package com.example.lanct_unicom_health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.TiaoJiaApprovalBean;

//调价记录适配器
public class TiaoJiaAdapter extends BaseQuickAdapter<TiaoJiaApprovalBean.Data, BaseViewHolder> {

    public TiaoJiaAdapter() {
        super(R.layout.item_tiaojia);
    }

    @Override
    protected void convert(BaseViewHolder holder, TiaoJiaApprovalBean.Data item) {

        // Titles are one-based and padded to two digits: position 0 shows 01, position 8 shows 09,
        // position 9 shows 10.
        if(holder.getAdapterPosition()+1>9){
            // The title id comes from the service module's R class, unlike the other ids here.
            holder.setText(com.example.lanct_unicom_health.service.R.id.tvInfo,"调价记录 "+(holder.getAdapterPosition()+1));
        }else {
            holder.setText(com.example.lanct_unicom_health.service.R.id.tvInfo,"调价记录 0"+(holder.getAdapterPosition()+1));
        }
        //创建时间
        holder.setText(R.id.tvRight1,item.getCreateTime());
        //调价原因
        holder.setText(R.id.tvRight3,item.getPriceRemark());
        //备注
        holder.setText(R.id.tvRight5,item.getRemarkWithdraw());
        //-10	驳回
//        0	待审核
//        99	审核通过
        switch (item.getStatus()) {
            case -10:
                holder.setText(R.id.tvRight4,"审核拒绝");
                break;
            case 0:
                holder.setText(R.id.tvRight4,"待审核");
                break;
            case 99:
                holder.setText(R.id.tvRight4,"审核通过");
                break;
            // Any other status code leaves the recycled row's previous status text in place.
            default:
                break;
        }
//        1：统一价格；0：自定义价格
        if (item.getAdjustType()==1){
            // Adjust type 1 shows the single uniform price after a currency sign.
            holder.setText(R.id.tvRight2,"¥"+item.getUniformPrice());
        }else if (item.getAdjustType()==0&&item.getCustomPriceDTO()!=null){
            String custom="";

            // Builds one line per store as name, colon and price, with a newline between entries
            // and none after the last. Two stores give two lines, and an empty list gives empty
            // text.
            for (int i = 0; i < item.getCustomPriceDTO().size(); i++) {
                if (i!=item.getCustomPriceDTO().size()-1){
                    custom +=item.getCustomPriceDTO().get(i).getDrugstoreName()+"："+"¥"+item.getCustomPriceDTO().get(i).getCustomPrice()+"\n";
                }else {
                    custom +=item.getCustomPriceDTO().get(i).getDrugstoreName()+"："+"¥"+item.getCustomPriceDTO().get(i).getCustomPrice();
                }


            }
            holder.setText(R.id.tvRight2,custom);
        }

    }
}
