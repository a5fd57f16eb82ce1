/*
 * Retrofit service for app-level calls; getInstance returns the one proxy that ApiClient builds.
 */
package com.example.lib_network.base;

import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.UpdataBean;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface Network {

    static Network getInstance() {
        return ApiClient.NETWORK;
    }

    @POST
    Observable<HttpResult<UpdataBean>> latestVersion(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResult<Object>> updatePatientInfo(@Url String url);
}
