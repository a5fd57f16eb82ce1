/*
 * Shows one drug pricing record read-only, with its price-check entries in a list. It loads
 * through the same presenter and view callbacks as the approval screen. onCreate reads the Intent
 * extras, picks the load call by bizCode and, if asked, marks the record read.
 * getTiaoJiaApprovalSuccess then fills the text rows and hands the whole price-check list to
 * TiaoJiaAdapter. onClick reacts only to the back button, and no audit call is made here.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.TiaoJiaAdapter;
import com.example.lanct_unicom_health.ui.contract.ITiaoJiaApprovalView;
import com.example.lanct_unicom_health.ui.contract.TiaoJiaApprovalPresenter;
import com.example.lib_network.bean.TiaoJiaApprovalBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TiaoJiaDetailActivity extends BaseActivity implements View.OnClickListener, ITiaoJiaApprovalView {

    private RecyclerView rvData;
    private String id;
    private String hospitalCode;
    /**
     * Created in onCreate and attached to rvData there; it gets data only from a load whose
     * price-check list is non-empty.
     */
    private TiaoJiaAdapter tiaoJiaAdapter;
    private TiaoJiaApprovalPresenter tiaoJiaApprovalPresenter;
    private boolean isNeedUpdate;
    private TextView tvRight1;
    private TextView tvRight2;
    private TextView tvRight3;
    private TextView tvRight4;
    private TextView tvRight5;
    private TextView tvRight6;
    private TextView tvRight7;
    private TextView tvRight8;
    private String outTradeCode;
    private String bizCode;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Writes the same extras as the approval screen's goIntent; the keys must match the ones
     * onCreate reads.
     */
    public static void goIntent(Context context, boolean isNeedUpdate, String hospitalCode, String id, String bizCode, String outTradeCode) {
        Intent intent = new Intent(context, TiaoJiaDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("hospitalCode", hospitalCode);
        intent.putExtra("isNeedUpdate", isNeedUpdate);
        intent.putExtra("outTradeCode", outTradeCode);
        intent.putExtra("bizCode", bizCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiao_jia_detail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // The view is attached before the first request below is issued.
        tiaoJiaApprovalPresenter = new TiaoJiaApprovalPresenter();
        tiaoJiaApprovalPresenter.setView(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        isNeedUpdate = getIntent().getBooleanExtra("isNeedUpdate", false);
        hospitalCode = getIntent().getStringExtra("hospitalCode");
        id = getIntent().getStringExtra("id");
        outTradeCode = getIntent().getStringExtra("outTradeCode");
        bizCode = getIntent().getStringExtra("bizCode");
        tiaoJiaAdapter = new TiaoJiaAdapter();
        rvData = findViewById(R.id.rvData);
        llStartTime = findViewById(R.id.llStartTime);
        llEndTime = findViewById(R.id.llEndTime);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvRight1 = findViewById(R.id.tvRight1);
        tvRight2 = findViewById(R.id.tvRight2);
        tvRight3 = findViewById(R.id.tvRight3);
        tvRight4 = findViewById(R.id.tvRight4);
        tvRight5 = findViewById(R.id.tvRight5);
        tvRight6 = findViewById(R.id.tvRight6);
        tvRight7 = findViewById(R.id.tvRight7);
        tvRight8 = findViewById(R.id.tvRight8);
        // The time rows are hidden here for every bizCode, and nothing in this class shows them
        // again, so the strategy start and end times written later stay out of view.
        llStartTime.setVisibility(View.GONE);
        llEndTime.setVisibility(View.GONE);
        findViewById(R.id.tvRefuse).setOnClickListener(this);
        findViewById(R.id.tvAgree).setOnClickListener(this);
        // DRUG_PLUS_ADJUST loads through getTiaoJiaApproval; any other bizCode, null included,
        // uses getTiaoJiaCeLueApproval.
        if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUST")) {
            llStartTime.setVisibility(View.GONE);
            llEndTime.setVisibility(View.GONE);
            tiaoJiaApprovalPresenter.getTiaoJiaApproval(outTradeCode, hospitalCode);
        } else {
            tiaoJiaApprovalPresenter.getTiaoJiaCeLueApproval(outTradeCode, hospitalCode);
        }
        // Wraps the single id in a list for updateReadStatus; this is skipped when isNeedUpdate is
        // false or was not passed.
        if (isNeedUpdate) {
            List<String> idList = new ArrayList<>();
            idList.add(id);
            tiaoJiaApprovalPresenter.updateReadStatus(hospitalCode, idList);
        }
        // Closed by either result callback.
        showProgressDialog();
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.setAdapter(tiaoJiaAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is matched; clicks from the other views registered with this
        // listener do nothing.
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * Hides the dialog and fills the rows from the bean. Unlike the approval screen, it sets no
     * status text and has no agree/refuse bar logic.
     */
    @Override
    public void getTiaoJiaApprovalSuccess(TiaoJiaApprovalBean bean) {
        hideProgressDialog();
        tvRight1.setText(bean.getDrugName());
        tvRight2.setText(bean.getDrugCount());
        if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUST")) {
            tvRight5.setText("普通调价");
        } else if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
            tvRight5.setText("价格策略");
        } else {
            tvRight5.setText(bizCode);
        }
        tvRight3.setText(bean.getDrugDosageForm());
        String value = "";
        // Per-store prices are joined one per line without a trailing newline, for example
        // "A：¥12\nB：¥15". A null or empty list falls back to the single selling price.
        if (bean.getSuccessAdjustList() != null && bean.getSuccessAdjustList().size() > 0) {
            for (int i = 0; i < bean.getSuccessAdjustList().size(); i++) {
                if (i != bean.getSuccessAdjustList().size() - 1) {
                    value += bean.getSuccessAdjustList().get(i).getDrugstoreName() + "：" + "¥" + bean.getSuccessAdjustList().get(i).getCustomPrice() + "\n";
                } else {
                    value += bean.getSuccessAdjustList().get(i).getDrugstoreName() + "：" + "¥" + bean.getSuccessAdjustList().get(i).getCustomPrice();
                }
            }
            tvRight4.setText(value);
        } else {
            tvRight4.setText("¥" + bean.getSelledPrice());
        }
        // The remark at bean level shows only when priceCheckList is null or empty. Otherwise the
        // first check entry's remark replaces it a few lines below.
        tvRight8.setText(bean.getPriceRemark());
        // Only entry 0 feeds the rows. When the list is null or empty, rows 6 and 7, the times and
        // the adapter keep their previous contents.
        if (bean.getPriceCheckList() != null && bean.getPriceCheckList().size() > 0) {
            if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
                tvStartTime.setText(bean.getPriceCheckList().get(0).getStartTime());
                tvEndTime.setText(bean.getPriceCheckList().get(0).getEndTime());
            }
            // Shows the date part only, or null when the creation time does not parse.
            tvRight7.setText(getTimeFormatText(bean.getPriceCheckList().get(0).getCreateTime()));
            tvRight8.setText(bean.getPriceCheckList().get(0).getPriceRemark());
            // adjustType 1 shows the uniform price and 0 shows a per-store list like tvRight4.
            // Other values, or a null custom list, leave tvRight6 unchanged.
            if (bean.getPriceCheckList().get(0).getAdjustType() == 1) {
                tvRight6.setText("¥" + bean.getPriceCheckList().get(0).getUniformPrice());
            } else if (bean.getPriceCheckList().get(0).getAdjustType() == 0) {
                if (bean.getPriceCheckList().get(0).getCustomPriceDTO() != null) {
                    String value2 = "";
                    for (int i = 0; i < bean.getPriceCheckList().get(0).getCustomPriceDTO().size(); i++) {
                        if (i != bean.getPriceCheckList().get(0).getCustomPriceDTO().size() - 1) {
                            value2 += bean.getPriceCheckList().get(0).getCustomPriceDTO().get(i).getDrugstoreName() + "：" + "¥" + bean.getPriceCheckList().get(0).getCustomPriceDTO().get(i).getCustomPrice() + "\n";
                        } else {
                            value2 += bean.getPriceCheckList().get(0).getCustomPriceDTO().get(i).getDrugstoreName() + "：" + "¥" + bean.getPriceCheckList().get(0).getCustomPriceDTO().get(i).getCustomPrice();
                        }
                    }
                    tvRight6.setText(value2);
                }
            }
            // The adapter gets the full list, not just entry 0.
            tiaoJiaAdapter.setNewData(bean.getPriceCheckList());
        }
    }

    @Override
    public void getTiaoJiaApprovalFail(String errorMsg) {
        hideProgressDialog();
        ToastUtil.showToast(errorMsg);
    }

    /**
     * Does the same conversion as the approval screen. "yyyy-MM-dd HH:mm:ss" text comes back as
     * "yyyy-MM-dd", or as null with a printed stack trace when parsing fails.
     */
    public String getTimeFormatText(String str) {
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
