/*
 * Shows the full record of one drug, opened through goIntent with a drug code and a spec string.
 * onCreate wires the views, registers itself with the presenter, shows a progress dialog and asks
 * for the detail by code. The answer comes back through getDrugDetailSuccess or getDrugDetailFail,
 * and both hide the dialog. On success the first record fills a two-column list, its first image
 * goes into the icon, and its HTML detail is rendered in the WebView. The category and drug-list
 * callbacks of the shared view interface do nothing on this screen.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.ListDataAdapter;
import com.example.lanct_unicom_health.bean.ListDataBean;
import com.example.lanct_unicom_health.ui.contract.DrugManagerPresenter;
import com.example.lanct_unicom_health.ui.contract.IDrugManagerView;
import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view so the detail request can report back here; only the two detail
 * callbacks have bodies.
 */
public class DrugDetailActivity extends BaseActivity implements View.OnClickListener, IDrugManagerView {
    private DrugManagerPresenter drugManagerPresenter;
    private RecyclerView rvData;
    private ImageView imgIcon;
    private ListDataAdapter listDataAdapter;
    /**
     * Rows for the list adapter, appended to only in getDrugDetailSuccess.
     */
    private List<ListDataBean> dataBeanList = new ArrayList<>();
    /**
     * Spec text comes from the launching intent, not from the detail response, and fills the spec
     * row as given.
     */
    private String guige;
    private WebView webView;

    /**
     * The extra keys "drugCode" and "guige" must match the keys onCreate reads back.
     */
    public static void goIntent(Context context, String drugCode, String drugGuiGe) {
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra("drugCode", drugCode);
        intent.putExtra("guige", drugGuiGe);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        findViewById(R.id.imgBack).setOnClickListener(this);
        drugManagerPresenter = new DrugManagerPresenter();
        // The view is registered before getDetailDrug is called below, so the presenter has a
        // target for the result.
        drugManagerPresenter.setVM(this);

        imgIcon = findViewById(R.id.imgIcon);
        // The WebView id is taken from the service module's R class, not this module's R.
        webView = findViewById(com.example.lanct_unicom_health.service.R.id.webView);
        rvData = findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter = new ListDataAdapter();
        rvData.setAdapter(listDataAdapter);
        // The dialog stays up until one of the two detail callbacks hides it.
        showProgressDialog();
        // The spec is read before the request is sent, so it is already set whenever the success
        // callback builds its rows.
        guige = getIntent().getStringExtra("guige");
        drugManagerPresenter.getDetailDrug(getIntent().getStringExtra("drugCode"));
        initWebView();
    }

    /**
     * Sets up the WebView to render the detail HTML: JavaScript, DOM storage, zoom and a wide
     * viewport are on, file access is off, and fading edges and the horizontal scrollbar are
     * hidden.
     */
    private void initWebView() {
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setFadingEdgeLength(0);
        //隐藏水平滚动条：
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //关闭访问本地文件权限
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置开启缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存大小
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // LOAD_NO_CACHE makes network loads skip the cache. The detail page itself is loaded from
        // a string, not from a URL.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A database path is set only below API 19 (KitKat).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath(this.getFilesDir().getParent() + "/databases/");
        }

        // The check selects API levels 11 through 16. On those levels these three named JavaScript
        // interfaces are removed from the WebView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    public void getCategoryListSuccess(List<FilterBean> filterBeanList) {

    }

    @Override
    public void getCategoryLisFail(String msg) {

    }

    @Override
    public void getDrugListSuccess(DrugManagerBean drugManagerBean) {

    }

    @Override
    public void getDrugListFail(String msg) {

    }

    @Override
    public void getDrugDetailSuccess(DrugManagerBean drugManagerBean) {
        hideProgressDialog();
        // A null response, null list or empty list returns after the dialog is hidden, so the
        // screen stays blank.
        if (drugManagerBean == null || drugManagerBean.getList() == null || drugManagerBean.getList().size() <= 0) {
            return;
        }
        // Only the first record is shown, even if the list holds more.
        DrugManagerBean.Data data = drugManagerBean.getList().get(0);
        dataBeanList.add(new ListDataBean("通用名称", data.getDrugName()));
        dataBeanList.add(new ListDataBean("商品名称", data.getCommonName()));
        dataBeanList.add(new ListDataBean("药品类型", data.getCategoryParentName()));
        dataBeanList.add(new ListDataBean("药品规格", guige));
        dataBeanList.add(new ListDataBean("药品剂型", data.getDrugDosageForm()));
        dataBeanList.add(new ListDataBean("包装单位", data.getPackingUnit()));
        dataBeanList.add(new ListDataBean("批准文号", data.getApprovalNumber()));
        dataBeanList.add(new ListDataBean("生产企业", data.getManufacturingEnterprise()));
        dataBeanList.add(new ListDataBean("药品分类", data.getCategoryName()));
        dataBeanList.add(new ListDataBean("服药方法", data.getTakingMedicineMethod()));
        // Dosage and unit are joined with no separator, so "2" and "mg" display as "2mg".
        dataBeanList.add(new ListDataBean("单次用量", data.getDosage() + data.getDosagePerUnit()));
        dataBeanList.add(new ListDataBean("使用频率", data.getSession()));
        dataBeanList.add(new ListDataBean("药品编码", data.getDrugNo()));
        dataBeanList.add(new ListDataBean("国家医保码", data.getNationalMedicalInsuranceCode()));
        // The price gets a currency sign in front, so a value of 12.5 displays as "¥12.5".
        dataBeanList.add(new ListDataBean("建议销售价", "¥" + data.getSuggestedPrice()));
        dataBeanList.add(new ListDataBean("当前售价", "¥" + data.getCurrentPrice()));
        listDataAdapter.setNewData(dataBeanList);
        // Only the first image is loaded, and only when the image list is non-null and non-empty.
        if (data.getImgList() != null && data.getImgList().size() > 0) {
            Glide.with(this).load(data.getImgList().get(0)).into(imgIcon);
        }
        // A wrapper page with a UTF-8 charset and a device-width viewport. The raw detail string
        // is placed inside its content div.
        String contentBean = "<html>" +
                "<head>" +
                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
                "<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;' name='viewport' />" +
                "<meta name='apple-mobile-web-app-capable' content='yes'>" +
                "<meta name='apple-mobile-web-app-status-bar-style' content='black'>" +
                "<link rel='stylesheet' type='text/css' />" +
                "<style type='text/css'> .color{color:#576b95;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div id='content'>" + data.getDetail() + "</div>" +
                "</body>" +
                "</html>";

        //加载网页内容
        if (data.getDetail() != null) {
            // A detail that already contains "<head>" is treated as a complete document and loaded
            // as it is. Any other detail is wrapped first. A null detail loads nothing.
            if (data.getDetail().contains("<head>")) {
                webView.loadDataWithBaseURL(null, data.getDetail(), "text/html", "UTF-8", null);
            } else {
                webView.loadDataWithBaseURL(null, contentBean, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void getDrugDetailFail(String msg) {
        // The dialog is hidden and the presenter's message is toasted, leaving the page empty.
        hideProgressDialog();
        ToastUtil.showCenterToast(msg);
    }
}
