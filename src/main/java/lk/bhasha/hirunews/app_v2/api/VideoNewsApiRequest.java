/*
 * Loads one category of video news on a background task and reports it to an ApiResponseListener.
 * The category is fixed in the constructor. doInBackground checks it against the VideoNewsCategory
 * constants and, on a match, callApi queues the Retrofit request for that id. The task itself
 * returns null; results arrive only through the listener from Retrofit's callback.
 */
package lk.bhasha.hirunews.app_v2.api;

import android.os.AsyncTask;

import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.retrofit.RetrofitClient;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.model.VideoNews;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoNewsApiRequest extends AsyncTask<Integer, Object, Object> {
    private final int newsCategory;
    private final ApiResponseListener<VideoNews> apiResponseListener;

    public VideoNewsApiRequest(int newsCategory, ApiResponseListener<VideoNews> apiResponseListener) {
        this.newsCategory = newsCategory;
        this.apiResponseListener = apiResponseListener;
    }

    @Override
    protected Object doInBackground(Integer... integers) {
        // Every case forwards the constant it matched, so any of the seven ids is sent unchanged;
        // a value outside them matches no case, no request is made and the listener is never
        // called.
        switch (newsCategory) {
            case VideoNewsCategory.HIRU_TV_NEWS:
                callApi(VideoNewsCategory.HIRU_TV_NEWS, apiResponseListener);
                break;
            case VideoNewsCategory.CIA:
                callApi(VideoNewsCategory.CIA, apiResponseListener);
                break;
            case VideoNewsCategory.RATHU_MINITHTHUWA:
                callApi(VideoNewsCategory.RATHU_MINITHTHUWA, apiResponseListener);
                break;
            case VideoNewsCategory.SIMAVATA_EHA:
                callApi(VideoNewsCategory.SIMAVATA_EHA, apiResponseListener);
                break;
            case VideoNewsCategory.DINANA_LAMAI:
                callApi(VideoNewsCategory.DINANA_LAMAI, apiResponseListener);
                break;
            case VideoNewsCategory.HOT_SPOT:
                callApi(VideoNewsCategory.HOT_SPOT, apiResponseListener);
                break;
            case VideoNewsCategory.MATHI_SABAYA:
                callApi(VideoNewsCategory.MATHI_SABAYA, apiResponseListener);
                break;
        }
        return null;
    }

    /**
     * The listener arrives as a parameter, not from the field; when called from doInBackground
     * both are the same object.
     */
    private void callApi(int category, ApiResponseListener<VideoNews> apiResponseListener) {
        RetrofitClient rfClient = RetrofitClient.getInstance(AppConfig.url("https://www.hirunews.lk/"));
        rfClient.getApiService().getVideoNewsByCategory(category).enqueue(new Callback<VideoNews>() {
            @Override
            public void onResponse(Call<VideoNews> call, Response<VideoNews> response) {
                // Only 200 counts as success; other statuses go to onResponseFail with their code,
                // and failures with no response go with -1.
                if (response.code() == 200)
                    apiResponseListener.onResponseSuccess(response.body());
                else
                    apiResponseListener.onResponseFail(response.code(),response.message());
            }

            @Override
            public void onFailure(Call<VideoNews> call, Throwable t) {
                apiResponseListener.onResponseFail(-1,t.getMessage());
            }
        });
    }
}
