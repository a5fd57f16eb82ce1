/*
 * Drives a paged drug list that can be searched and filtered. onCreate asks only for categories.
 * Either category callback then requests the first page using the current category code, status,
 * search text, pageSize and currentIndex, and every later getDrugList call passes the same fields.
 * A category success also builds two filter groups in outFilterBeanList: categories with an added
 * "all" entry, and statuses -1, 1 and 0. The filter popup stages a choice in categoryCode2 and
 * enabled2 and applies it on confirm. getDrugListSuccess replaces the list when currentIndex is 1
 * and appends otherwise, and tapping a row opens DrugDetailActivity.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.DrugManagerAdapter;
import com.example.lanct_unicom_health.adapter.OutFilterAdapter;
import com.example.lanct_unicom_health.bean.FilterBean;
import com.example.lanct_unicom_health.ui.contract.DrugManagerPresenter;
import com.example.lanct_unicom_health.ui.contract.IDrugManagerView;
import com.example.lanct_unicom_health.ui.dialog.FilterPopWindow;
import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.OutFilterBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SoftInputUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * One class handles clicks, presenter callbacks, pull-to-refresh, load-more, text changes and row
 * taps.
 */
public class DrugManagerActivity extends BaseActivity implements View.OnClickListener, IDrugManagerView, OnRefreshListener, OnLoadmoreListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvData;
    private SmartRefreshLayout rel_refresh;
    private List<FilterBean> oneList = new ArrayList<>();
    private List<FilterBean> twoList = new ArrayList<>();
    private List<DrugManagerBean.Data> drugManagerBeanList = new ArrayList<>();
    private TextView tvDrugNumber;
    private TextView tv_hint;
    /**
     * Page size sent with every list request.
     */
    private int pageSize = 20;
    /**
     * One-based page number. A new query resets it to 1, load-more raises it, and a failed later
     * page lowers it again.
     */
    private int currentIndex = 1;
    private FilterPopWindow filterPopWindow;
    private OutFilterAdapter oneAdapter;
    private DrugManagerPresenter drugManagerPresenter;
    private DrugManagerAdapter drugManagerAdapter;
    /**
     * The applied category filter. It is also the code given to the "all" entry when the category
     * group is built.
     */
    private String categoryCode = "all";

    /**
     * The applied status filter. -1 matches the status group's first entry, and 1 and 0 match the
     * other two.
     */
    private int enabled = -1;
    /**
     * The last list response. Its total tells onLoadmore whether more pages remain.
     */
    private DrugManagerBean drugManagerBean;
    private EditText et_input;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_manager);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        drugManagerPresenter = new DrugManagerPresenter();
        drugManagerPresenter.setVM(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.llFilter).setOnClickListener(this);
        // The empty view is inflated once and reused. Its hint text is rewritten on each list
        // success.
        emptyView = LayoutInflater.from(this).inflate(R.layout.data_empty, null);
        tv_hint = emptyView.findViewById(com.example.lanct_unicom_health.service.R.id.tv_hint);
        rel_refresh = findViewById(com.example.lanct_unicom_health.service.R.id.rel_refresh);
        tvDrugNumber = findViewById(R.id.tvDrugNumber);
        et_input = findViewById(R.id.et_input);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text only hides the keyboard and sends no query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索功能
                    SoftInputUtils.hideKeyboard(DrugManagerActivity.this);
                    if (TextUtils.isEmpty(et_input.getText().toString())) {
                        return true;
                    }
                    // The search starts again from page 1, so the success callback replaces the
                    // list instead of appending to it.
                    currentIndex = 1;
                    drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());

                    return true;
                }
                return false;
            }
        });
        et_input.addTextChangedListener(this);
        rvData = findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        drugManagerAdapter = new DrugManagerAdapter();
        rvData.setAdapter(drugManagerAdapter);
        findViewById(R.id.iv_icon_clear).setOnClickListener(this);
        rel_refresh.setOnRefreshListener(this);
        rel_refresh.setOnLoadmoreListener(this);
        showProgressDialog();
        // Only categories are requested here. The first drug page is requested from whichever
        // category callback runs.
        drugManagerPresenter.getCategoryList();
        drugManagerAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llFilter:
                // With no filter groups yet, because the category load failed or has not returned,
                // a tap retries categories instead of opening an empty popup.
                if (outFilterBeanList == null || outFilterBeanList.size() == 0) {
                    // The retry's callbacks then load the first page again.
                    currentIndex = 1;
                    showProgressDialog();
                    drugManagerPresenter.getCategoryList();
                    return;
                }
                showPop();
                break;
            case R.id.iv_icon_clear:
                // Clearing the text fires afterTextChanged, which hides this icon. The request
                // below then sends empty search text for page 1.
                et_input.setText("");
                currentIndex = 1;
                drugManagerPresenter.getDrugList("", pageSize, 1, categoryCode, enabled, et_input.getText().toString());
                break;
        }
    }

    /**
     * After a category success this holds two groups: index 0 is categories and index 1 is
     * statuses. showPop and the confirm handler both read exactly these two indexes.
     */
    private List<OutFilterBean> outFilterBeanList = new ArrayList<>();

    /**
     * Rebuilds the filter popup each time. It clears the staged choice, marks the entries that
     * match the applied filter, and wires the reset and confirm buttons.
     */
    private void showPop() {
        // The staged choice starts at "all" and -1 and is copied into the applied fields only when
        // confirm is pressed.
        enabled2 = -1;
        categoryCode2 = "all";
        for (OutFilterBean outFilterBean : outFilterBeanList) {
            for (com.example.lib_network.bean.FilterBean filterBean : outFilterBean.getFilterBean()) {
                filterBean.setSelect(false);
            }
        }

        // Walks exactly the two groups. onClick opens the popup only when outFilterBeanList is
        // non-empty, and a category success always adds both groups together.
        int size = 2;
        for (int i = 0; i < size; i++) {
            List<com.example.lib_network.bean.FilterBean> list = outFilterBeanList.get(i).getFilterBean();
            for (int i1 = 0; i1 < list.size(); i1++) {
                com.example.lib_network.bean.FilterBean filterBean = list.get(i1);
                // Group 0 is matched on category code and group 1 on enable value. With
                // categoryCode "all" and enabled -1, only the two first entries become selected.
                if (i == 0) {//分类
                    if (TextUtils.equals(categoryCode, filterBean.getCategoryCode())) {
                        filterBean.setSelect(true);
                    }
                } else {//状态
                    if (enabled == filterBean.getEnable()) {
                        filterBean.setSelect(true);
                    }
                }
            }
        }
        filterPopWindow = new FilterPopWindow(this);
        filterPopWindow.setBackground(0);
        filterPopWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        filterPopWindow.setKeyboardAdaptive(true);
        View view = filterPopWindow.getContentView();
        RecyclerView rvData = view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        oneAdapter = new OutFilterAdapter();
        rvData.setAdapter(oneAdapter);
        oneAdapter.setNewData(outFilterBeanList);
        // Reset selects the first entry of every group and stages -1 and an empty category code.
        // Because those first entries are now selected, confirm overwrites the staged code with
        // the first category entry's code.
        view.findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneAdapter != null) {
                    for (OutFilterBean outFilterBean : outFilterBeanList) {
                        for (com.example.lib_network.bean.FilterBean filterBean : outFilterBean.getFilterBean()) {
                            filterBean.setSelect(false);
                        }
                    }
                    for (OutFilterBean outFilterBean : outFilterBeanList) {
                        outFilterBean.getFilterBean().get(0).setSelect(true);
                    }
                    oneAdapter.setNewData(outFilterBeanList);
                    enabled2 = -1;
                    categoryCode2 = "";
                }
            }
        });
        // Confirm scans both groups, and the last selected entry in each one wins. A group with no
        // selection keeps the value staged earlier. The applied filter is then replaced and page 1
        // is requested with the current search text.
        view.findViewById(com.example.lanct_unicom_health.service.R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopWindow.dismiss();
                for (int i = 0; i < 2; i++) {
                    List<com.example.lib_network.bean.FilterBean> list = outFilterBeanList.get(i).getFilterBean();
                    for (com.example.lib_network.bean.FilterBean filterBean : list) {
                        if (filterBean.isSelect()) {
                            if (i == 0) {//分类选择
                                categoryCode2 = filterBean.getCategoryCode();
                            } else if (i == 1) {//状态
                                enabled2 = filterBean.getEnable();
                            }
                        }
                    }
                }
                categoryCode = categoryCode2;
                enabled = enabled2;
                currentIndex = 1;
                drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
            }
        });
        // The popup opens below the search bar that serves as its anchor.
        filterPopWindow.setPopupGravity(Gravity.BOTTOM);
        filterPopWindow.showPopupWindow(findViewById(R.id.llSearch));
    }

    @Override
    public void getCategoryListSuccess(List<com.example.lib_network.bean.FilterBean> filterBeanList) {
        // The first page is requested before the groups are built. The groups depend only on this
        // callback's data.
        drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
        // Inserts a selected "all" entry at the front of the list it was given, carrying the
        // current categoryCode, which starts as "all".
        filterBeanList.add(0, new com.example.lib_network.bean.FilterBean("全部", true, categoryCode));
        outFilterBeanList.add(new OutFilterBean("药品分类", filterBeanList));
        List<com.example.lib_network.bean.FilterBean> filterBeanList1 = new ArrayList<>();
        // Status entries carry enable values -1, 1 and 0, in that order.
        filterBeanList1.add(new com.example.lib_network.bean.FilterBean("全部", true, -1));
        filterBeanList1.add(new com.example.lib_network.bean.FilterBean("在线", false, 1));
        filterBeanList1.add(new com.example.lib_network.bean.FilterBean("下架", false, 0));
        outFilterBeanList.add(new OutFilterBean("状态", filterBeanList1));
    }


    @Override
    public void getCategoryLisFail(String msg) {
        hideProgressDialog();
        // The drug list still loads. outFilterBeanList stays empty, so the next filter tap retries
        // the categories.
        drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
    }

    @Override
    public void getDrugListSuccess(DrugManagerBean drugManagerBean) {
        // The hint depends on the search text: a general empty message with no text, otherwise a
        // message quoting the text.
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            tv_hint.setText("暂无数据");
        } else {
            tv_hint.setText("未找到“" + et_input.getText().toString() + "”的相关内容");
        }
        drugManagerAdapter.setEmptyView(emptyView);
        if (drugManagerBean != null) {
            tvDrugNumber.setText("共" + drugManagerBean.getTotal() + "种药品");
        }
        // Both animations are stopped, whether a refresh or a load-more sent the request.
        rel_refresh.finishRefresh();
        rel_refresh.finishLoadmore();
        hideProgressDialog();
        this.drugManagerBean = drugManagerBean;
        // Page 1 replaces the list and later pages append. With a total of 45 and a page size of
        // 20, pages 1, 2 and 3 give 20, 40 and 45 rows.
        if (currentIndex == 1) {
            drugManagerBeanList.clear();
        }

        if (drugManagerBean != null && drugManagerBean.getList() != null) {
            drugManagerBeanList.addAll(drugManagerBean.getList());
        }
        // Once the row count equals the server total, load-more is marked complete on the adapter.
        if (drugManagerBean != null && drugManagerBeanList.size() == drugManagerBean.getTotal()) {
            drugManagerAdapter.loadMoreComplete();
        }
        drugManagerAdapter.setNewData(drugManagerBeanList);
    }

    @Override
    public void getDrugListFail(String msg) {
        ToastUtil.showCenterToast(msg);
        // A failed later page is asked for again on the next load more.
        if (currentIndex > 1) {
            currentIndex--;
        }
        rel_refresh.finishRefresh();
        rel_refresh.finishLoadmore();
        hideProgressDialog();
    }

    @Override
    public void getDrugDetailSuccess(DrugManagerBean drugManagerBean) {

    }

    @Override
    public void getDrugDetailFail(String msg) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentIndex = 1;
        drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (drugManagerBean != null) {
            if (drugManagerBeanList.size() != drugManagerBean.getTotal()) {
                currentIndex++;
                drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
            } else {
                drugManagerAdapter.loadMoreComplete();
                rel_refresh.finishRefresh();
                rel_refresh.finishLoadmore();
            }
        } else {
            currentIndex++;
            drugManagerPresenter.getDrugList("", pageSize, currentIndex, categoryCode, enabled, et_input.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            findViewById(R.id.iv_icon_clear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_icon_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DrugDetailActivity.goIntent(this, drugManagerBeanList.get(position).getDrugCode(), drugManagerBeanList.get(position).getDrugCount());
    }

    /**
     * Category code staged in the popup. It is null until showPop first runs.
     */
    String categoryCode2;

    /**
     * Status staged in the popup, copied into enabled on confirm.
     */
    int enabled2 = -1;
}
