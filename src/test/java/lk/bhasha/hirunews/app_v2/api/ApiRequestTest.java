/*
 * Runs ApiRequest, VideoNewsApiRequest, WeatherApiRequest and UploadNewsApiCall against the stub
 * server, which is set up once for the class. The requests report back asynchronously. Result
 * records the single callback, and await polls through TestSupport.waitFor until that callback has
 * fired. weather() adapts the weather request's one-argument callback to the same wait. The checks
 * cover id order, video URLs, the Celsius conversion and its cache, and the bytes and fields the
 * server stored for an upload.
 */
package lk.bhasha.hirunews.app_v2.api;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.models.UploadNewsModel;
import lk.bhasha.hirunews.app_v2.models.WhetherDataModel;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.model.VideoNews;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** Records the one callback a request makes: its body, or its fail code. */
    static class Result<T> implements ApiResponseListener<T> {
        /**
         * All three are volatile because the callback may run on another thread while the test
         * thread polls. done is written after body or code, so once done reads true the value
         * beside it can be seen.
         */
        volatile boolean done;
        volatile T body;
        /**
         * Stays 0 on success; only onResponseFail sets it.
         */
        volatile int code;

        @Override
        public void onResponseSuccess(T response) {
            body = response;
            done = true;
        }

        @Override
        public void onResponseFail(int responseCode, String responseMessage) {
            code = responseCode;
            done = true;
        }

        /**
         * Returns this, so a call can read on as top.await().body.
         */
        Result<T> await() {
            TestSupport.waitFor(() -> done);
            return this;
        }
    }

    /** Runs a weather request and gives what its listener got. */
    static WhetherDataModel weather(String lat, String lan) {
        Map<String, String> latLang = new HashMap<>();
        // Leaving lat out makes a request the stub rejects with 400, and the test expects a null
        // model for it.
        if (lat != null) latLang.put("lat", lat);
        latLang.put("lan", lan);
        // The weather callback hands over only a model, which may be null. It is kept here, and a
        // Result<Boolean> provides the wait.
        AtomicReference<WhetherDataModel> got = new AtomicReference<>();
        Result<Boolean> done = new Result<>();
        new WeatherApiRequest(RuntimeEnvironment.getApplication(), latLang, model -> {
            got.set(model);
            // got is set before done is signalled, so the model is in place when await returns.
            done.onResponseSuccess(true);
        }).execute();
        done.await();
        return got.get();
    }

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    private static String ids(News news) {
        // Joins ids in list order, so the assertions also check order, for example
        // "301,311,305,303,309".
        return news.news.stream().map(NewsItem::getId).collect(Collectors.joining(","));
    }

    // Top and category news come in the saved LOCAL language.
    @Test
    public void topAndCategoryNews() {
        // The saved "ta" chooses the language of both requests, which is why the ids are the
        // stub's 3xx items.
        PreferenceManager_V2.savePrefValue(RuntimeEnvironment.getApplication(), PreferenceManager_V2.KEY_LOCAL_LANGUAGE, "ta");
        Result<News> top = new Result<>();
        new ApiRequest(ApiRequestUrlType.TOP_NEWS, RuntimeEnvironment.getApplication(), top).execute();
        assertEquals("301,311,305,303,309", ids(top.await().body));
        Result<News> sport = new Result<>();
        // The argument 4 picks the category whose stub list is 305,306.
        new ApiRequest(ApiRequestUrlType.ALL_NEWS, RuntimeEnvironment.getApplication(), sport).execute(4);
        assertEquals("305,306", ids(sport.await().body));
    }

    // A video tab's category lists its videos.
    @Test
    public void videoNews() {
        Result<VideoNews> videos = new Result<>();
        new VideoNewsApiRequest(VideoNewsCategory.HOT_SPOT, videos).execute();
        assertEquals(2, videos.await().body.getVideoNewsList().size());
        // Reads videos.body directly, because await on the line above has already finished.
        assertEquals("https://www.youtube.com/watch?v=stub701", videos.body.getVideoNewsList().get(0).getYoutubeUrl());
    }

    // The nearest place's weather in Celsius (298.15 K in Kandy) is given and cached; a bad request (400) gives null.
    @Test
    public void weatherInCelsiusIsCachedAndBadRequestGivesNull() {
        // The stub reports 298.15 K, and 298.15 − 273.15 gives the "25" checked below.
        WhetherDataModel kandy = weather("7.29", "80.63");
        assertEquals("25", kandy.getTempInCelsius());
        assertEquals("10d", kandy.getIcon());
        AtomicReference<WhetherDataModel> cached = new AtomicReference<>();
        // The cache write finishes on its own thread, so the read is repeated until it returns the
        // value just fetched. Checking for "25", rather than for any value, skips anything cached
        // earlier.
        TestSupport.waitFor(() -> {
            CacheManager_V2.getInstance(RuntimeEnvironment.getApplication()).readWeatherCacheData(cached::set);
            return cached.get() != null && "25".equals(cached.get().getTempInCelsius());
        });
        // With lat missing the server answers 400, and the listener gets null.
        assertNull(weather(null, "80.63"));
    }

    // The multipart upload carries title, phoneno, pname and the file, which the server stores,
    // also after a news request has used the shared Retrofit client with the news address.
    @Test
    public void uploadStoresEveryPart() throws Exception {
        Result<News> top = new Result<>();
        // A news request runs first so the shared Retrofit client already holds the news address;
        // the upload must still reach its own endpoint.
        new ApiRequest(ApiRequestUrlType.TOP_NEWS, RuntimeEnvironment.getApplication(), top).execute();
        top.await();
        // A small binary payload; the stored copy must match it byte for byte.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 0, 42};
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), image);
        Result<ResponseBody> sent = new Result<>();
        new UploadNewsApiCall(new UploadNewsModel("Flood in Kandy", "0771234567", "Nimal", file), sent).execute();
        // The server answers with JSON whose "file" names the stored upload. fields.txt beside it
        // holds one "name: value" line per text part, in the order sent.
        Path stored = Paths.get(new JSONObject(sent.await().body.string()).getString("file"));
        assertArrayEquals(image, Files.readAllBytes(stored));
        assertEquals(Arrays.asList("title: Flood in Kandy", "phoneno: 0771234567", "pname: Nimal"),
                Files.readAllLines(stored.resolveSibling("fields.txt")));
    }
}
