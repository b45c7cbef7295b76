package lk.bhasha.hirunews.app_v2.api;

import android.os.AsyncTask;

import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.models.UploadNewsModel;
import lk.bhasha.hirunews.app_v2.retrofit.RetrofitClient;
import lk.bhasha.hirunews.config.AppConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadNewsApiCall extends AsyncTask<String, Integer, Boolean> {
    private ApiResponseListener<ResponseBody> apiResponseListener;
    private UploadNewsModel dataModel;

    public UploadNewsApiCall(UploadNewsModel dataModel, ApiResponseListener<ResponseBody> apiResponseListener) {
        this.dataModel = dataModel;
        this.apiResponseListener = apiResponseListener;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Each field becomes its own RequestBody, so the service method can send it as a separate
        // multipart part.
        RequestBody titlePart = RequestBody.create(MediaType.parse("text/plain"), dataModel.getTitle());
        RequestBody mobileNumberPart = RequestBody.create(MediaType.parse("text/plain"), dataModel.getMobileNumber());
        RequestBody senderNamePart = RequestBody.create(MediaType.parse("text/plain"), dataModel.getSenderName());
        RequestBody uploadedFilePart = RequestBody.create(MediaType.parse("image/*"), dataModel.getFile());

        RetrofitClient rfClient = RetrofitClient.getInstance(AppConfig.url("https://hirutv.lk/json/"));
        rfClient.getApiService().uploadNews(titlePart, mobileNumberPart, senderNamePart, uploadedFilePart)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        System.out.println(response.message() + " ========================== " + response.code());
                        // onResponseSuccess is called for every HTTP status, not only 2xx;
                        // Retrofit's body() is null for non-2xx replies, so the listener must
                        // accept null.
                        apiResponseListener.onResponseSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // -1 marks a failure that produced no HTTP response at all.
                        apiResponseListener.onResponseFail(-1, t.getMessage());
                        System.out.println("==============================" + t.getLocalizedMessage());
                    }
                });
        return true;
    }
}
