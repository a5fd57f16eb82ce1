/*
 * Handles two kinds of price adjustment record, plain adjust and price strategy, each with a
 * detail endpoint and an audit endpoint. Loads go through load and audits through audit, and both
 * report to the same two view callbacks, so an audit failure arrives the same way as a load
 * failure. A successful audit posts an EventBus event and then reloads the record of the same
 * kind. updateReadStatus does not touch the view.
 */
package com.example.lanct_unicom_health.ui.contract;

import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.NetworkForHospital;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.TiaoJiaApprovalBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * Loads and audits price adjustment requests (plain adjust and price strategy) and marks their
 * notices read.
 */
public class TiaoJiaApprovalPresenter {
    /**
     * The base path, to which the methods append paths such as "drug/priceAdjust/detail".
     */
    private static final String URL = "http://pharmacy.example/operation/";

    /**
     * May be null, and every callback checks it, so results that arrive after setView(null) are
     * dropped.
     */
    private ITiaoJiaApprovalView view;

    public void setView(ITiaoJiaApprovalView view) {
        this.view = view;
    }

    public void getTiaoJiaApproval(String outTradeCode, String hospitalCode) {
        // Both kinds share load, so the view cannot tell from the callback which kind a result
        // belongs to.
        load(NetworkForHospital.getInstance().getTiaoJiaApproval(URL + "drug/priceAdjust/detail",
                detailBody(outTradeCode, hospitalCode)));
    }

    public void getTiaoJiaCeLueApproval(String outTradeCode, String hospitalCode) {
        load(NetworkForHospital.getInstance().getTiaoJiaCeLueApproval(URL + "drug/priceStrategy/detail",
                detailBody(outTradeCode, hospitalCode)));
    }

    /** Marks the given notices read; the result is not reported. */
    public void updateReadStatus(String hospitalCode, List<String> ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("hospitalCode", hospitalCode);
        // Wrapping the ids in a JSONArray makes them a JSON array, so ["7"] with "H1" posts
        // {"hospitalCode":"H1","ids":["7"]}.
        map.put("ids", new JSONArray(ids));
        NetworkForHospital.getInstance().updateReadStatus(URL + "process/notice/updateReadStatus", body(map))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void success(HttpResult<Object> t) {
                    }
                });
    }

    /** status: 99 approves, -10 refuses. */
    public void auditTiaoJia(int status, String hospitalCode, String outTradeCode, String remark) {
        audit(NetworkForHospital.getInstance().auditTiaoJia(URL + "drug/priceAdjust/audit",
                auditBody(status, hospitalCode, outTradeCode, remark)),
                () -> getTiaoJiaApproval(outTradeCode, hospitalCode));
    }

    /** status: 99 approves, -10 refuses. */
    public void auditTiaoJiaCeLue(int status, String hospitalCode, String outTradeCode, String remark) {
        audit(NetworkForHospital.getInstance().auditTiaoJiaCeLue(URL + "drug/priceStrategy/audit",
                auditBody(status, hospitalCode, outTradeCode, remark)),
                () -> getTiaoJiaCeLueApproval(outTradeCode, hospitalCode));
    }

    /** A done audit is announced to the message list and the record reloaded, so the view shows its new status. */
    private void audit(Observable<HttpResult<Object>> observable, Runnable reload) {
        observable.compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void success(HttpResult<Object> t) {
                        // Posted before the reload starts, and any subscriber for String events on
                        // the default bus receives it.
                        EventBus.getDefault().post("refresh_approval_list");
                        // The reload is a new asynchronous request, so its result reaches the view
                        // later through load.
                        reload.run();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed audit triggers no reload, and the view gets only the message.
                        fail(message);
                    }
                });
    }

    private void load(Observable<HttpResult<TiaoJiaApprovalBean>> observable) {
        observable.compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<TiaoJiaApprovalBean>() {
                    @Override
                    public void success(HttpResult<TiaoJiaApprovalBean> t) {
                        if (view != null) {
                            view.getTiaoJiaApprovalSuccess(t.getData());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        fail(message);
                    }
                });
    }

    /**
     * The error code is dropped, and only the message reaches the view.
     */
    private void fail(String message) {
        if (view != null) {
            view.getTiaoJiaApprovalFail(message);
        }
    }

    /**
     * A detail request sends only the two codes, for example
     * {"outTradeCode":"T1","hospitalCode":"H1"}.
     */
    private static RequestBody detailBody(String outTradeCode, String hospitalCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("outTradeCode", outTradeCode);
        map.put("hospitalCode", hospitalCode);
        return body(map);
    }

    /**
     * Example: auditTiaoJia(99, "H1", "T1", "ok") posts
     * {"status":99,"hospitalCode":"H1","outTradeCode":"T1","remark":"ok"}, with the keys in any
     * order.
     */
    private static RequestBody auditBody(int status, String hospitalCode, String outTradeCode, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("hospitalCode", hospitalCode);
        map.put("outTradeCode", outTradeCode);
        map.put("remark", remark);
        return body(map);
    }

    private static RequestBody body(Map<String, Object> map) {
        // Encodes the map the same way as DrugManagerPresenter does, as one JSON object in a UTF-8
        // body.
        return RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());
    }
}
