/*
 * Each request posts a JSON body, runs through RxSchedulersUtils.io_main, and passes the data or
 * the error message to one of IDrugManagerView's callback pairs. The view is set with setVM and
 * may be cleared. Every callback checks for it, so a result that arrives with no view is dropped.
 * Call setVM before a request, or that request's result is discarded.
 */
package com.example.lanct_unicom_health.ui.contract;

import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.NetworkForHospital;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.bean.HttpResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Loads drug categories, drug pages and one drug's detail for IDrugManagerView.
 */
public class DrugManagerPresenter {
    /**
     * The base path, to which each request appends its own endpoint, such as "list" for a drug
     * page.
     */
    private static final String URL = "http://pharmacy.example/operation/drug/";

    /**
     * Held by a strong reference until setVM replaces it.
     */
    private IDrugManagerView view;

    public void setVM(IDrugManagerView view) {
        this.view = view;
    }

    public void getCategoryList() {
        // An empty map posts the body "{}".
        NetworkForHospital.getInstance().getCategoryList(URL + "category/list", body(new HashMap<>()))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<List<FilterBean>>() {
                    @Override
                    public void success(HttpResult<List<FilterBean>> t) {
                        if (view != null) {
                            // The view inserts its own "all" option, so it gets a mutable list.
                            view.getCategoryListSuccess(t.getData() != null ? t.getData() : new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view != null) {
                            // Only the message reaches the view, and the error code is dropped.
                            view.getCategoryLisFail(message);
                        }
                    }
                });
    }

    /**
     * categoryCode "all" or "" and enabled -1 mean any; an empty keyword matches every drug.
     */
    public void getDrugList(String drugCode, int pageSize, int current, String categoryCode, int enabled, String keyword) {
        // Example: getDrugList("", 20, 2, "all", 1, "") posts
        // {"drugCode":"","pageSize":20,"current":2,"categoryCode":"all","enabled":1,"keyword":""}.
        // The keys may come in any order because a HashMap is used.
        Map<String, Object> map = new HashMap<>();
        map.put("drugCode", drugCode);
        map.put("pageSize", pageSize);
        map.put("current", current);
        map.put("categoryCode", categoryCode);
        map.put("enabled", enabled);
        map.put("keyword", keyword);
        NetworkForHospital.getInstance().getDrugList(URL + "list", body(map))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<DrugManagerBean>() {
                    @Override
                    public void success(HttpResult<DrugManagerBean> t) {
                        if (view != null) {
                            // The data is passed on unchecked, unlike the category list.
                            view.getDrugListSuccess(t.getData());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view != null) {
                            view.getDrugListFail(message);
                        }
                    }
                });
    }

    public void getDetailDrug(String drugCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("drugCode", drugCode);
        // Sends only the drug code, and the reply uses the same DrugManagerBean type as the list.
        NetworkForHospital.getInstance().getDrugDetail(URL + "detail", body(map))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<DrugManagerBean>() {
                    @Override
                    public void success(HttpResult<DrugManagerBean> t) {
                        if (view != null) {
                            view.getDrugDetailSuccess(t.getData());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view != null) {
                            view.getDrugDetailFail(message);
                        }
                    }
                });
    }

    private static RequestBody body(Map<String, Object> map) {
        // JSONObject turns the map into one JSON object, and OkHttp encodes the string as UTF-8
        // because the media type names no charset.
        return RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());
    }
}
