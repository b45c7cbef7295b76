/*
 * A lazily built singleton that holds one Retrofit instance with a lenient Gson converter and
 * creates ApiService proxies from it.
 */
package lk.bhasha.hirunews.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient INSTANCE = null;
    /**
     * Static, and assigned only when the constructor runs, which happens on the first getInstance
     * call.
     */
    private static Retrofit retrofit;

    private RetrofitClient(String baseUrl) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Synchronized so that only one instance is ever built. Once it exists, the base URL passed on
     * later calls is ignored.
     */
    public static synchronized RetrofitClient getInstance(String baseUrl) {

        if (INSTANCE == null) {
            INSTANCE = new RetrofitClient(baseUrl);
        }
        return INSTANCE;
    }

    /**
     * Builds a fresh proxy on each call, so getInstance must have run first.
     */
    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
