/*
 * Retrofit service for notice, drug and price adjustment calls. Each method posts a body to a
 * caller-given URL and yields one HttpResult; as with any Retrofit Observable, nothing is sent
 * until it is subscribed, and getInstance always returns the proxy built by ApiClient.
 */
package com.example.lib_network.base;

import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.MessageFilterBean;
import com.example.lib_network.bean.TiaoJiaApprovalBean;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface NetworkForHospital {

    static NetworkForHospital getInstance() {
        return ApiClient.NETWORK_FOR_HOSPITAL;
    }

    @POST
    Observable<HttpResult<Object>> readAll(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<MessageFilterBean>> getMessage(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<Object>> updateReadStatus(@Url String url, @Body RequestBody body);

    /**
     * Data here is a bare list rather than a wrapper bean like the other queries.
     */
    @POST
    Observable<HttpResult<List<FilterBean>>> getCategoryList(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<DrugManagerBean>> getDrugList(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<DrugManagerBean>> getDrugDetail(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<TiaoJiaApprovalBean>> getTiaoJiaApproval(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<TiaoJiaApprovalBean>> getTiaoJiaCeLueApproval(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<Object>> auditTiaoJia(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<Object>> auditTiaoJiaCeLue(@Url String url, @Body RequestBody body);
}
