package lk.bhasha.hirunews.app_v2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.activity.SplashActivity;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

import static org.robolectric.Shadows.shadowOf;

/** Starts the newer screens as a returning reader does, and reads and taps what they show. */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each test is a fresh app process: the server is up, and the cache singleton forgets the
     * (deleted) files folder of an earlier test's application.
     */
    static void freshProcess() throws Exception {
        TestSupport.useStubServer();
        Field cache = CacheManager_V2.class.getDeclaredField("INSTANCE");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Launcher to main screen with onboarding done and the language stored. */
    static ActivityController<MainActivity_V2> launch(String language) throws Exception {
        freshProcess();
        PreferenceManager_V2.savePrefValue(app(), "IS_FIRST", false);
        PreferenceManager_V2.savePrefValue(app(), "LOCAL", language);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(MainActivity_V2.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Taps a bottom navigation item. */
    static void page(Activity main, int itemId) {
        main.findViewById(R.id.main_v2_bottom_navigation).findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the value is set and has stayed the same object for a second (late answers replace lists). */
    static void waitStable(Supplier<?> value) {
        Object[] last = {null};
        long[] since = {0};
        TestSupport.waitFor(() -> {
            Object now = value.get();
            if (now == null || now != last[0]) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
                return false;
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    /** Waits for the list's adapter to settle, lays the screen out and gives the row at position. */
    static View row(RecyclerView list, int position) {
        waitStable(list::getAdapter);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
