/*
 * Holds one Retrofit instance with a lenient Gson converter and hands out ApiService
 * implementations bound to its base URL.
 */
package lk.bhasha.hirunews.app_v2.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * This field is static and shared by all callers, and each constructor call replaces it, so
     * services created earlier keep the old base URL.
     */
    private static Retrofit retrofit;
    private static RetrofitClient INSTANCE;

    private RetrofitClient(String baseUrl) {
        Gson gson = new GsonBuilder().setLenient().create();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * The client is rebuilt when a call asks for another baseUrl than the current one.
     */
    public static synchronized RetrofitClient getInstance(String baseUrl) {
        if (INSTANCE == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            INSTANCE = new RetrofitClient(baseUrl);
        }
        return INSTANCE;
    }

    /**
     * Creates a new service proxy from the current retrofit on each call, so call getInstance with
     * the wanted base URL first.
     */
    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
