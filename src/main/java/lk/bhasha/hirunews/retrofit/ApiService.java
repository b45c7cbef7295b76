/*
 * Retrofit declarations of the feed GET endpoints, each decoded into News. Language and category
 * become the lang and cat query parameters. For example, getNewsByLanguageAndCategory("si", 3)
 * requests appfeeds.php?lang=si&cat=3, resolved against the client's base URL.
 */
package lk.bhasha.hirunews.retrofit;

import lk.bhasha.hirunews.model.News;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiService {

    @Headers("Content-Type: application/json")
    @GET("appfeeds.php")
    Call<News> getNewsByLanguageAndCategory(@Query("lang") String language, @Query("cat") int categoryId);

    @Headers("Content-Type: application/json")
    @GET("appfeeds.php")
    Call<News> getNewsByLanguage(@Query("lang") String language);

    @Headers("Content-Type: application/json")
    @GET("newsapp_json_feed.php")
    Call<News> getTopNewsByLanguage(@Query("lang") String language);
}
