/*
 * Binds prescription list rows. Each item is mapped to labels for scene, source, patient, doctor
 * and date, then to three optional stages (approval, dispensing, checking), each shown with an
 * operator name and a pass or reject tag. A non-empty status passed to the constructor overrides
 * every row's own status name. The status text that ends up on the view is read back to pick its
 * color. Taps on the detail button go to the listener given to setOnClick, which must be set
 * before any tap because the handler calls it directly.
 */
package com.example.lanct_unicom_health.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.ChuFangBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenFangAdapter2 extends BaseQuickAdapter<ChuFangBean.InnerData, BaseViewHolder> {
    /**
     * Status label for the whole list; when null or empty, each row shows its own prescription
     * status name instead.
     */
    private String status;
    /**
     * Receives row actions; in this class only checkDetail is called.
     */
    private imOnClick mClick;
    public ShenFangAdapter2(String status) {
        super(R.layout.item_service_shenfang_order2);
        this.status=status;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChuFangBean.InnerData item) {
        //0-线上咨询，1-线下扫码，2-云药商城，3-院内开方，4-在线开方，其他
        if(item.getScene()==0){
            holder.setText(R.id.tvOrderType,"线上咨询");
        }else if(item.getScene()==1){
            holder.setText(R.id.tvOrderType,"线下扫码");
        }else if(item.getScene()==2){
            holder.setText(R.id.tvOrderType,"云药商城");
        }else if(item.getScene()==3){
            holder.setText(R.id.tvOrderType,"院内开方");
        }else if(item.getScene()==4){
            holder.setText(R.id.tvOrderType,"在线开方");
        }else {
            holder.setText(R.id.tvOrderType,"其他");
        }

        //处方来源  0-药店，其他显示门店名称
        holder.setText(R.id.tvResource,item.getStoreType() == 0?"药店":item.getStoreName());

        //0-未知 1-男 2-女
        String sex="";
        // A sex code outside 0 to 2 leaves sex empty, so the name line shows only the name and age
        // with their spacing.
        if (item.getPatientSex()==0){
            sex="未知";
        }else if (item.getPatientSex()==1){
            sex="男";
        }else if (item.getPatientSex()==2){
            sex="女";
        }
        //秒转毫秒后格式化为日期
        String dataToString = getDataToString(item.getAddtime() * 1000L);
        // Kept so the color step at the end can read back whichever status text was finally set on
        // this view.
        TextView tvStatus = holder.getView(R.id.tvStatus);
        // Name, sex and age are joined with two spaces. A null or empty age becomes an empty
        // string, so the text null is never shown.
        holder.setText(R.id.tvName,item.getPatientName()+"  "+sex+"  "+(TextUtils.isEmpty(item.getPatientAge())?"":item.getPatientAge()))
                .setText(R.id.tvZhenDuan,item.getConclusion())
                .setText(R.id.tvDoctor,item.getApplyDoctorName())
                .setText(R.id.tvHospital,item.getApplyDoctorHospitalName())
                .setText(R.id.tvChuFang,item.getPrescriptionNum())
                .setText(R.id.tvDate,dataToString);
        // This status text is replaced by the assignment further down; only the later one stays
        // visible.
        holder.setText(R.id.tvStatus,status);

        //审方、调配、核对状态：1-待处理，2-通过，3-驳回
        if (TextUtils.isEmpty(item.getApprovalStatus())){
            // setGone with false collapses a view and with true shows it. Both branches are needed
            // because rows are recycled, and a view collapsed for one item must reappear for the
            // next.
            holder.setGone(R.id.tvLeft8,false)
                    .setGone(R.id.tvShenFangName,false)
                    .setGone(R.id.tvShenFang,false);
        }else {
            switch (item.getApprovalStatus()) {
                case "1":
                    //待审核
                    holder.setGone(R.id.tvLeft8,false)
                            .setGone(R.id.tvShenFangName,false)
                            .setGone(R.id.tvShenFang,false);
                    break;
                case "2":
                    //通过
                    holder.setGone(R.id.tvLeft8,true)
                            .setGone(R.id.tvShenFangName,true)
                            .setText(R.id.tvShenFang,"（通过）")
                            .setText(R.id.tvShenFangName,item.getApprovalUserName())
                            .setTextColor(R.id.tvShenFang, Color.parseColor("#00CC66"))
                            .setGone(R.id.tvShenFang,true);
                    break;
                case "3":
                    //驳回
                    holder.setGone(R.id.tvLeft8,true)
                            .setGone(R.id.tvShenFangName,true)
                            .setTextColor(R.id.tvShenFang, Color.parseColor("#FF5040"))
                            .setText(R.id.tvShenFang,"（驳回）")
                            .setText(R.id.tvShenFangName,item.getApprovalUserName())
                            .setGone(R.id.tvShenFang,true);
                    break;
                default:

                    break;
            }
        }
        // Dispensing stage, handled like the approval stage but showing the dispensing operator's
        // name.
        if (TextUtils.isEmpty(item.getDeployStatus())){
            holder.setGone(R.id.tvLeft9,false)
                    .setGone(R.id.tvTiaoPeiName,false)
                    .setGone(R.id.tvTiaoPei,false);
        }else {
            switch (item.getDeployStatus()) {
                case "1":
                    //待调配
                    holder.setGone(R.id.tvLeft9,false)
                            .setGone(R.id.tvTiaoPeiName,false)
                            .setGone(R.id.tvTiaoPei,false);
                    break;
                case "2":
                    //完成
                    holder.setGone(R.id.tvLeft9,true)
                            .setText(R.id.tvTiaoPei,"（通过）")
                            .setGone(R.id.tvTiaoPeiName,true)
                            .setTextColor(R.id.tvTiaoPei, Color.parseColor("#00CC66"))
                            .setText(R.id.tvTiaoPeiName,item.getDeployUserName())
                            .setGone(R.id.tvTiaoPei,true);
                    break;
                case "3":
                    //驳回
                    holder.setGone(R.id.tvLeft9,true)
                            .setTextColor(R.id.tvTiaoPei, Color.parseColor("#FF5040"))
                            .setText(R.id.tvTiaoPei,"（驳回）")
                            .setText(R.id.tvTiaoPeiName,item.getDeployUserName())
                            .setGone(R.id.tvTiaoPeiName,true)
                            .setGone(R.id.tvTiaoPei,true);
                    break;
                default:

                    break;
            }
        }
        // Checking stage, handled like the approval stage but showing the checking operator's
        // name.
        if (TextUtils.isEmpty(item.getCheckStatus())){
            holder.setGone(R.id.tvLeft10,false)
                    .setGone(R.id.tvHeDuiName,false)
                    .setGone(R.id.tvHeDui,false);
        }else {
            switch (item.getCheckStatus()) {
                case "1":
                    //待核对
                    holder.setGone(R.id.tvLeft10,false)
                            .setGone(R.id.tvHeDuiName,false)
                            .setGone(R.id.tvHeDui,false);
                    break;
                case "2":
                    //完成
                    holder.setGone(R.id.tvLeft10,true)
                            .setText(R.id.tvHeDui,"（通过）")
                            .setTextColor(R.id.tvHeDui, Color.parseColor("#00CC66"))
                            .setText(R.id.tvHeDuiName,item.getCheckUserName())
                            .setGone(R.id.tvHeDuiName,true)
                            .setGone(R.id.tvHeDui,true);
                    break;
                case "3":
                    //驳回
                    holder.setGone(R.id.tvLeft10,true)
                            .setTextColor(R.id.tvHeDui, Color.parseColor("#FF5040"))
                            .setText(R.id.tvHeDuiName,item.getCheckUserName())
                            .setText(R.id.tvHeDui,"（驳回）")
                            .setGone(R.id.tvHeDuiName,true)
                            .setGone(R.id.tvHeDui,true);
                    break;
                default:

                    break;
            }
        }
        // A non-empty constructor status wins; otherwise the item's prescription status name is
        // shown.
        if (TextUtils.isEmpty(status)){
            holder.setText(R.id.tvStatus,item.getPrescriptionStatusName());
        }else {
            holder.setText(R.id.tvStatus,status);
        }

        //点击跳到详情页面
        holder.getView(R.id.tvCheckDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the item id, the detail URL and the numeric prescription status as text,
                // e.g. status 2 is sent as "2".
                mClick.checkDetail(item.getId(),item.getDetailUrl(),String.valueOf(item.getPrescriptionStatus()));
            }
        });
        //待审核 待调配 待核对---fe7f40
        if(TextUtils.equals(tvStatus.getText().toString(),"待审核")
                ||TextUtils.equals(tvStatus.getText().toString(),"待调配")
                ||TextUtils.equals(tvStatus.getText().toString(),"待核对")){
            // The color depends on the text actually shown, so it works the same whether that text
            // came from the constructor or the item. The three pending labels get the highlight
            // color.
            tvStatus.setTextColor(Color.parseColor("#FE7F40"));
        }else if (TextUtils.equals(tvStatus.getText().toString(),"已完成")
                ||TextUtils.equals(tvStatus.getText().toString(),"作废")
                ||TextUtils.equals(tvStatus.getText().toString(),"已作废")
                ||TextUtils.equals(tvStatus.getText().toString(),"失效")
                ||TextUtils.equals(tvStatus.getText().toString(),"已失效")
        ){
            // Finished, voided and expired labels share one muted color.
            tvStatus.setTextColor(Color.parseColor("#B3B3B3"));
        }else if (TextUtils.equals(tvStatus.getText().toString(),"审方驳回")
                ||TextUtils.equals(tvStatus.getText().toString(),"调配驳回")
                ||TextUtils.equals(tvStatus.getText().toString(),"核对驳回")
                ||TextUtils.equals(tvStatus.getText().toString(),"复核驳回")
                ||TextUtils.equals(tvStatus.getText().toString(),"审核失败")
                ||TextUtils.equals(tvStatus.getText().toString(),"已驳回")
        ){
            // Every rejection or failure label shares the reject color used by the stage tags.
            tvStatus.setTextColor(Color.parseColor("#FF5040"));
        }else {
            // Any label not listed above gets the same muted color as finished labels.
            tvStatus.setTextColor(Color.parseColor("#B3B3B3"));
        }

    }

    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone. A new
     * formatter is made on each call, so calls share no state.
     */
    public String getDataToString(long millis){
        //创建日期对象
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Parses year-month-day text into a Date. Text that does not match prints a stack trace and
     * returns null, so callers must handle null.
     */
    public Date stringToDate(String dateStr){
        //格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //转换日期类型
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Must be called before any detail button is tapped, because the click handler uses this
     * listener without a check.
     */
    public void setOnClick(imOnClick mClick){
        this.mClick = mClick;
    }

    /**
     * Row action callbacks; reviseOrder takes a prescription number, and checkDetail takes the id,
     * detail URL and status text.
     */
    public interface imOnClick{
        void reviseOrder(String prescriptionNo);
        void checkDetail(String id,String detailUrl,String prescriptionStatus);

    }
}
