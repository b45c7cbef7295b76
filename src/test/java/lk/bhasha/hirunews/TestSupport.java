package lk.bhasha.hirunews;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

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
            NewsServer server = NewsServer.start(0, Paths.get("stubs/server/data"));
            System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        }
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

    /** Takes Wi-Fi, mobile and the active network down in Robolectric's connectivity shadow. */
    public static void goOffline(android.content.Context context) {
        org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf((android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        cm.setActiveNetworkInfo(null);
    }

    /** Moves every time Deserializer saved a cache file UPDATE_INTERVAL back, so each is due again. */
    public static void ageSaves(android.content.Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("source_update", 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        prefs.getAll().forEach((k, v) -> editor.putLong(k, (Long) v - AppConfig.UPDATE_INTERVAL));
        editor.commit();
    }
}
