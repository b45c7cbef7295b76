/*
 * Retrofit interface for the news backend's calls: three GETs that return News, one that returns
 * VideoNews, and a multipart upload. RetrofitClient builds the implementation. Each relative path
 * is resolved against the base URL given to it, and its Gson converter parses the responses.
 */
package lk.bhasha.hirunews.app_v2.retrofit;

import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.VideoNews;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    @GET("appfeeds.php")
    @Headers("Content-Type: application/json")
    Call<News> getNewsByLanguage(@Query("lang") String languageNo);

    /**
     * Same endpoint as getNewsByLanguage, narrowed by the extra cat parameter.
     */
    @GET("appfeeds.php")
    @Headers("Content-Type: application/json")
    Call<News> getNewsByLanguageAndCategory(@Query("lang") String languageNo, @Query("cat") int categoryId);

    @GET("jsonnewslist.php")
    @Headers("Content-Type: application/json")
    Call<VideoNews> getVideoNewsByCategory(@Query("catid") int id);

    @GET("newsapp_json_feed.php")
    @Headers("Content-Type: application/json")
    Call<News> getTopNewsByLanguage(@Query("lang") String languageNo);

    /**
     * Each part is sent as a named form field, and the caller builds every RequestBody, including
     * the file content.
     */
    @Multipart
    @POST("uploadFiles.php")
    Call<ResponseBody> uploadNews(@Part("title") RequestBody title,
                                  @Part("phoneno") RequestBody number,
                                  @Part("pname") RequestBody name,
                                  @Part("uploadedfile") RequestBody body);
}
