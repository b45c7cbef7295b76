package lk.bhasha.hirunews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import lk.bhasha.hirunews.config.AppConfig;
import stub.NewsServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once per test JVM and waits for the app's background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Points the app at the stub server; call before the app's first network use. */
    public static void useStubServer() throws java.io.IOException {
        if (System.getProperty(AppConfig.SERVER_PROPERTY) == null) {
            // It serves a copy of its data, which a test may change and put back (stubData()).
            Path data = Files.createTempDirectory("newsserver-data");
            try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
                for (Path p : (Iterable<Path>) files::iterator)
                    Files.copy(p, data.resolve(Paths.get("stubs/server/data").relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
            System.setProperty("hirunews.stubdata", data.toString());
            NewsServer server = NewsServer.start(0, data);
            System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        }
    }

    /** The data folder the stub server answers from. */
    public static Path stubData() {
        return Paths.get(System.getProperty("hirunews.stubdata"));
    }

    /** Runs the main looper until the condition holds; background threads post back to it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wifi and mobile up or down, as the system reports it (with its broadcast). */
    public static void online(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves every time Deserializer saved a cache file UPDATE_INTERVAL back, so each is due again. */
    public static void ageSaves(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("source_update", 0);
        SharedPreferences.Editor editor = prefs.edit();
        prefs.getAll().forEach((k, v) -> editor.putLong(k, (Long) v - AppConfig.UPDATE_INTERVAL));
        editor.commit();
    }
}
