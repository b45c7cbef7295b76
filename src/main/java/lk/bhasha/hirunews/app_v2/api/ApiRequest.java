/*
 * Fetches a news list on a background task and hands the outcome to an ApiResponseListener. The
 * caller picks the request with an ApiRequestUrlType value. doInBackground reads the stored
 * language setting, builds the Retrofit service and queues either the top-news call or the
 * category call. The HTTP work itself runs in Retrofit's asynchronous enqueue, so doInBackground
 * returns null at once and the listener is called later from the Retrofit callback.
 */
package lk.bhasha.hirunews.app_v2.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.retrofit.RetrofitClient;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.model.News;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The News result type is never produced: every path returns null and no onPostExecute is defined,
 * so results reach callers only through responseListener.
 */
public class ApiRequest extends AsyncTask<Integer, Integer, News> {
    private final ApiResponseListener<News> responseListener;
    private final String requestType;
    private final Context context;

    public ApiRequest(@ApiRequestUrlType String requestType, Context context, ApiResponseListener<News> apiResponseListener) {
        this.responseListener = apiResponseListener;
        this.requestType = requestType;
        this.context = context;
    }

    @Override
    protected News doInBackground(Integer... params) {
        AppSettingModel_V2 settings = PreferenceManager_V2.getAllSettings(context);
        RetrofitClient rfClient = RetrofitClient.getInstance(AppConfig.url("https://www.hirunews.lk/"));

        // A requestType that matches neither constant queues nothing, and the listener is then
        // never called.
        switch (requestType) {
            case ApiRequestUrlType.TOP_NEWS:
                // Only status 200 counts as success; any other code, such as 204 or 404, goes to
                // onResponseFail with the HTTP code and message.
                rfClient.getApiService().getTopNewsByLanguage(settings.getLanguage()).enqueue(new Callback<News>() {
                    @Override
                    public void onResponse(Call<News> call, Response<News> response) {
                        if (response.code() == 200)
                            responseListener.onResponseSuccess(response.body());
                        else
                            responseListener.onResponseFail(response.code(), response.message());
                    }

                    @Override
                    public void onFailure(Call<News> call, Throwable t) {
                        t.printStackTrace();
                        // -1 marks a failure with no HTTP response, which keeps it apart from real
                        // status codes.
                        responseListener.onResponseFail(-1, t.getMessage());
                    }
                });
                break;
            case ApiRequestUrlType.ALL_NEWS:
                // params[0] is the category id, so ALL_NEWS needs execute called with at least one
                // Integer, e.g. execute(5); with none it throws ArrayIndexOutOfBoundsException.
                rfClient.getApiService().getNewsByLanguageAndCategory(settings.getLanguage(), params[0])
                        .enqueue(new Callback<News>() {
                            @Override
                            public void onResponse(Call<News> call, Response<News> response) {
                                if (response.code() == 200)
                                    responseListener.onResponseSuccess(response.body());
                                else
                                    responseListener.onResponseFail(response.code(), response.message());
                            }

                            @Override
                            public void onFailure(Call<News> call, Throwable t) {
                                Log.d(ApiRequest.class.getSimpleName(), String.valueOf(t.getLocalizedMessage()));
                                responseListener.onResponseFail(-1, t.getMessage());
                            }
                        });
                break;
        }


        return null;
    }
}
