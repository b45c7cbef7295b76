/*
 * Checks what the news, video, upload and weather requests report when the server fails. Class
 * setup starts a second stub server and sets the server property to its "/images" path before
 * AppConfig reads it, so every feed gets a 404 answer. The first test then stops that server, so
 * the same requests meet a refused connection. The second test drives MainActivity's menu into the
 * same failure and reads the error dialog it shows.
 */
package lk.bhasha.hirunews.app_v2.api;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import android.app.AlertDialog;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.activity.MainActivity;
import lk.bhasha.hirunews.app_v2.models.UploadNewsModel;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.VideoNews;
import okhttp3.ResponseBody;
import stub.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The requests' fail branches. AppConfig reads its address once per sandbox, so the unique
 * instrumentedPackages gives this class a sandbox of its own, pointed at a second server's "/images"
 * (where the stub answers 404 to every feed), which is then stopped (connection refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.of.api.request.failure.test")
public class ApiRequestFailureTest {

    /**
     * Started once for the class and stopped part way through errorAnswerThenNoConnection, so the
     * second failCodes call finds nothing listening on that port.
     */
    private static NewsServer server;
    /**
     * The server property as it stood before this class, or null if it was unset; restore puts the
     * JVM-wide value back so later classes reach their own server.
     */
    private static String saved;

    @BeforeClass
    public static void pointAtSecondServer() throws Exception {
        // Port 0 lets the server take any free port, which port() then reports for the address
        // below.
        server = NewsServer.start(0, Paths.get("stubs/server/data"));
        saved = System.getProperty(AppConfig.SERVER_PROPERTY);
        System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.port() + "/images");
    }

    @AfterClass
    public static void restore() {
        // An unset property is cleared rather than set, because System.setProperty throws on a
        // null value.
        if (saved == null) System.clearProperty(AppConfig.SERVER_PROPERTY);
        else System.setProperty(AppConfig.SERVER_PROPERTY, saved);
    }

    /**
     * All three requests start before any is awaited, so they run side by side. The codes come
     * back in the order top, all, videos. A request that succeeded would show 0 here, since only
     * onResponseFail sets code.
     */
    private static int[] failCodes() {
        ApiRequestTest.Result<News> top = new ApiRequestTest.Result<>();
        new ApiRequest(ApiRequestUrlType.TOP_NEWS, RuntimeEnvironment.getApplication(), top).execute();
        ApiRequestTest.Result<News> all = new ApiRequestTest.Result<>();
        new ApiRequest(ApiRequestUrlType.ALL_NEWS, RuntimeEnvironment.getApplication(), all).execute(2);
        ApiRequestTest.Result<VideoNews> videos = new ApiRequestTest.Result<>();
        new VideoNewsApiRequest(VideoNewsCategory.CIA, videos).execute();
        return new int[]{top.await().code, all.await().code, videos.await().code};
    }

    // An error answer reaches onResponseFail with its code; no connection with -1 (weather: null).
    @Test
    public void errorAnswerThenNoConnection() throws Exception {
        // The server is still up, so each feed under "/images" answers 404.
        assertEquals("[404, 404, 404]", Arrays.toString(failCodes()));
        // From here connections are refused, which the listeners get as -1.
        server.stop();
        assertEquals("[-1, -1, -1]", Arrays.toString(failCodes()));
        ApiRequestTest.Result<ResponseBody> upload = new ApiRequestTest.Result<>();
        // The upload needs a real file, so an empty temp file is made; it never reaches a server.
        new UploadNewsApiCall(new UploadNewsModel("t", "1", "n", File.createTempFile("upload", ".png")), upload).execute();
        assertEquals(-1, upload.await().code);
        // The weather listener gets no code, only a null model, which weather() passes back.
        assertNull(ApiRequestTest.weather("6.9", "79.8"));
    }

    // Video categories that don't load give the error dialog with the language file's text.
    @Test
    public void videoCategoryErrorDialog() {
        // commit(), not apply(), so language 0 is stored before the activity reads it; the English
        // text asserted below comes from that setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguagePref", 0).edit().putInt("Language", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks item 2 of the navigation list, which here starts the video category load.
        shadowOf((ListView) main.findViewById(R.id.navList1)).performItemClick(2);
        // The latest dialog at this point is the loading one; waiting for a different latest
        // dialog means the error dialog has replaced it.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
        assertEquals("Could not load the video categories. Please check your connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
