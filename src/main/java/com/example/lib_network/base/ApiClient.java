package com.example.lib_network.base;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one OkHttpClient and Retrofit behind Network and NetworkForHospital.
 */
final class ApiClient {
    /**
     * System property naming a server, e.g. "http://127.0.0.1:8123". When set, every request goes
     * to its scheme, host and port, keeping path and query. It is read per request.
     */
    static final String SERVER_PROPERTY = "lib_network.server";

    static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    static final Network NETWORK = RETROFIT.create(Network.class);
    static final NetworkForHospital NETWORK_FOR_HOSPITAL = RETROFIT.create(NetworkForHospital.class);

    private ApiClient() {
    }

    private static final class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
