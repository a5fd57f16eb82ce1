/*
 * Shows one drug pricing record for review and lets the user approve or refuse it. onCreate reads
 * the ids from the launching Intent and picks one of two presenter loads by bizCode. When asked,
 * it also marks the record read. The presenter then calls getTiaoJiaApprovalSuccess, which fills
 * the text rows, or getTiaoJiaApprovalFail, which shows a toast. Tapping agree or refuse stores
 * the choice in isRefuse and opens a remark popup whose confirm button sends the audit with code
 * 99 or -10, the same codes the status switch reads back. goIntent writes every extra that
 * onCreate expects.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.contract.ITiaoJiaApprovalView;
import com.example.lanct_unicom_health.ui.contract.TiaoJiaApprovalPresenter;
import com.example.lanct_unicom_health.widget.RefusePopWindow;
import com.example.lib_network.bean.TiaoJiaApprovalBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SoftInputUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class TiaoJiaApprovalActivity extends BaseActivity implements View.OnClickListener, ITiaoJiaApprovalView {

    private RecyclerView rvData;
    /**
     * The id is used only for the read-status update; outTradeCode and hospitalCode identify the
     * record for every load and audit call.
     */
    private String id;
    private String hospitalCode;
    private TiaoJiaApprovalPresenter tiaoJiaApprovalPresenter;
    /**
     * Holds whichever of agree or refuse was tapped last. The confirm handler reads it when
     * clicked, to pick audit code -10 (true) or 99 (false).
     */
    boolean isRefuse = true;
    /**
     * Read from the Intent; when true, onCreate sends this record's id to updateReadStatus once.
     */
    private boolean isNeedUpdate;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private TextView tvStatus;
    private TextView tvRight1;
    private TextView tvRight2;
    private TextView tvRight3;
    private TextView tvRight4;
    private TextView tvRight5;
    private TextView tvRight6;
    private TextView tvRight7;
    private TextView tvRight8;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private String outTradeCode;
    /**
     * Chooses the load call in onCreate, the audit call in the popup and the label shown in
     * tvRight5.
     */
    private String bizCode;

    /**
     * The extra keys written here must match the ones onCreate reads; isNeedUpdate falls back to
     * false there if it is absent.
     */
    public static void goIntent(Context context, boolean isNeedUpdate, String hospitalCode, String id, String bizCode, String outTradeCode) {
        Intent intent = new Intent(context, TiaoJiaApprovalActivity.class);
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
        setContentView(R.layout.activity_tiao_jia_approval);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // setView runs before the first request below, so the presenter already holds this view
        // when a load is issued.
        tiaoJiaApprovalPresenter = new TiaoJiaApprovalPresenter();
        tiaoJiaApprovalPresenter.setView(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        bizCode = getIntent().getStringExtra("bizCode");
        isNeedUpdate = getIntent().getBooleanExtra("isNeedUpdate", false);
        hospitalCode = getIntent().getStringExtra("hospitalCode");
        id = getIntent().getStringExtra("id");
        outTradeCode = getIntent().getStringExtra("outTradeCode");
        rvData = findViewById(R.id.rvData);
        llStartTime = findViewById(R.id.llStartTime);
        llEndTime = findViewById(R.id.llEndTime);
        tvStatus = findViewById(R.id.tvStatus);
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
        // Only DRUG_PLUS_ADJUST hides the start and end time rows and uses getTiaoJiaApproval. Any
        // other bizCode, null included, keeps the rows and uses getTiaoJiaCeLueApproval.
        if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUST")) {
            llStartTime.setVisibility(View.GONE);
            llEndTime.setVisibility(View.GONE);
            tiaoJiaApprovalPresenter.getTiaoJiaApproval(outTradeCode, hospitalCode);
        } else {
            tiaoJiaApprovalPresenter.getTiaoJiaCeLueApproval(outTradeCode, hospitalCode);
        }
        findViewById(R.id.tvRefuse).setOnClickListener(this);
        findViewById(R.id.tvAgree).setOnClickListener(this);
        // updateReadStatus takes a list, so the single id is wrapped; when isNeedUpdate is false
        // no update is sent.
        if (isNeedUpdate) {
            List<String> idList = new ArrayList<>();
            idList.add(id);
            tiaoJiaApprovalPresenter.updateReadStatus(hospitalCode, idList);
        }
        // Closed again by getTiaoJiaApprovalSuccess or getTiaoJiaApprovalFail.
        showProgressDialog();
        rvData.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgBack) {
            finish();
        } else if (viewId == R.id.tvAgree) {
            // Set before showpop so the popup's confirm handler sends the approve code.
            isRefuse = false;
            showpop();
        } else if (viewId == R.id.tvRefuse) {
            isRefuse = true;
            showpop();
        }
    }


    /**
     * A new popup is built on each tap, and its listeners capture that popup's own edRemark and p.
     * The confirm button is enabled up front, so an empty remark can be sent.
     */
    private void showpop() {
        RefusePopWindow p = new RefusePopWindow(this);
        p.setKeyboardAdaptive(true);
        p.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        View popContent = p.getContentView();
        EditText edRemark = popContent.findViewById(R.id.ed_zhusu);
        Button tvSure = popContent.findViewById(com.example.lanct_unicom_health.service.R.id.tvSure);
        TextView tvWordNum = popContent.findViewById(R.id.tvWordNum);
        tvSure.setEnabled(true);
        tvSure.setSelected(true);
        TextView tvTitle = popContent.findViewById(R.id.tvTitle);
        tvTitle.setText("审批意见");
        edRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing five characters shows 5/100 and clearing the field shows 0/100; the count
                // is only displayed, not enforced here.
                if (s.length() > 0) {
                    tvWordNum.setText(s.toString().length() + "/100");
                } else {
                    tvWordNum.setText("0/100");
                }
            }
        });

        popContent.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            p.dismiss();
        });
        popContent.findViewById(R.id.imgClose).setOnClickListener(v -> {
            p.dismiss();
        });
        // Hides the keyboard and dismisses the popup first, then shows the progress dialog.
        // DRUG_PLUS_ADJUSTSTRATEGY goes to auditTiaoJiaCeLue and every other bizCode goes to
        // auditTiaoJia. In both calls -10 means refuse and 99 means agree, matching the status
        // cases in getTiaoJiaApprovalSuccess.
        popContent.findViewById(com.example.lanct_unicom_health.service.R.id.tvSure).setOnClickListener(v -> {
            SoftInputUtils.hideKeyboard(activity);
            p.dismiss();
            showProgressDialog();
            if (isRefuse) {
                if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
                    tiaoJiaApprovalPresenter.auditTiaoJiaCeLue(-10, hospitalCode, outTradeCode, edRemark.getText().toString());
                } else {
                    tiaoJiaApprovalPresenter.auditTiaoJia(-10, hospitalCode, outTradeCode, edRemark.getText().toString());
                }
            } else {
                if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
                    tiaoJiaApprovalPresenter.auditTiaoJiaCeLue(99, hospitalCode, outTradeCode, edRemark.getText().toString());
                } else {
                    tiaoJiaApprovalPresenter.auditTiaoJia(99, hospitalCode, outTradeCode, edRemark.getText().toString());
                }
            }
        });
        p.setPopupGravity(Gravity.BOTTOM);
        p.showPopupWindow();
    }

    /**
     * Hides the progress dialog and fills the detail rows from the loaded bean. tvRight5 shows a
     * fixed label for the two known bizCodes and the raw bizCode for any other.
     */
    @Override
    public void getTiaoJiaApprovalSuccess(TiaoJiaApprovalBean bean) {
        hideProgressDialog();
        tvRight1.setText(bean.getDrugName());
        tvRight2.setText(bean.getDrugCount());
        tvRight3.setText(bean.getDrugDosageForm());
        if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUST")) {
            tvRight5.setText("普通调价");
        } else if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
            tvRight5.setText("价格策略");
        } else {
            tvRight5.setText(bizCode);
        }
        String value = "";
        // Per-store prices are joined one per line with no trailing newline; stores A at 12 and B
        // at 15 give "A：¥12\nB：¥15". A null or empty list shows the bean's single selling price
        // instead.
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

        // Only the first price-check entry is read. When the list is null or empty, rows 6 to 8,
        // the times and the status keep whatever they held before.
        if (bean.getPriceCheckList() != null && bean.getPriceCheckList().size() > 0) {
            // Start and end times are written only for strategy records; for DRUG_PLUS_ADJUST
            // their rows were hidden in onCreate.
            if (TextUtils.equals(bizCode, "DRUG_PLUS_ADJUSTSTRATEGY")) {
                tvStartTime.setText(bean.getPriceCheckList().get(0).getStartTime());
                tvEndTime.setText(bean.getPriceCheckList().get(0).getEndTime());
            }
            // getTimeFormatText cuts the creation time to its date part and yields null when
            // parsing fails.
            tvRight7.setText(getTimeFormatText(bean.getPriceCheckList().get(0).getCreateTime()));
            tvRight8.setText(bean.getPriceCheckList().get(0).getPriceRemark());
            // adjustType 1 shows one uniform price and 0 shows a per-store list built the same way
            // as tvRight4. Any other value leaves tvRight6 unchanged.
            if (bean.getPriceCheckList().get(0).getAdjustType() == 1) {
                tvRight6.setText("¥" + bean.getPriceCheckList().get(0).getUniformPrice());
            } else if (bean.getPriceCheckList().get(0).getAdjustType() == 0) {
                // A null list leaves tvRight6 unchanged, while an empty list sets it to an empty
                // string.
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
            // Only status 0 makes the agree/refuse bar visible. Statuses -10 and 99 change only
            // the label and background, and any other status leaves tvStatus unchanged.
            switch (bean.getPriceCheckList().get(0).getStatus()) {
                case 0://待审批
                    tvStatus.setText("审批中");
                    findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                    tvStatus.setBackground(getResources().getDrawable(R.drawable.shape_fe7f40));
                    break;
                case -10: //审核拒绝
                    tvStatus.setText("审核拒绝");
                    tvStatus.setBackground(getResources().getDrawable(R.drawable.shape_fe7f40));
                    break;
                case 99: //审核通过
                    tvStatus.setText("审核通过");
                    tvStatus.setBackground(getResources().getDrawable(R.drawable.shape_00cc66));
                    break;
            }
        }
    }

    /**
     * The rows keep whatever they held; only the dialog and the toast change.
     */
    @Override
    public void getTiaoJiaApprovalFail(String errorMsg) {
        hideProgressDialog();
        ToastUtil.showToast(errorMsg);
    }

    /**
     * Reduces "yyyy-MM-dd HH:mm:ss" text to "yyyy-MM-dd" using the default locale. Text that does
     * not parse prints the stack trace and returns null. Both formatters are created on each call,
     * so no formatter instance is shared.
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
