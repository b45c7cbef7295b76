/*
 * Runs the app from its launcher screen to the main screen under Robolectric, against the stub
 * server that TestSupport starts. It first saves preferences so the splash takes its
 * returning-reader path. It then moves the main looper's clock past the splash delay and starts
 * whatever activity the splash asked for, using the splash's own intent. Once the top-news list is
 * shown, it prints every visible text and tries to draw the window into a PNG.
 */
package lk.bhasha.hirunews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import lk.bhasha.hirunews.activity.SplashActivity;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app from its launcher into the main screen against the stub server
 * named by -Dhirunews.server, then prints what the screen shows. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This has to run before the splash is built, because the app reads the server address on
        // its first network use and this call is what sets it.
        TestSupport.useStubServer();
        // A returning reader: onboarding done, English chosen, so the splash waits its 3 s.
        PreferenceManager_V2.savePrefValue(RuntimeEnvironment.getApplication(), "IS_FIRST", false);
        PreferenceManager_V2.savePrefValue(RuntimeEnvironment.getApplication(), "LOCAL", "en");
        // setup() takes the splash through create, start and resume. The splash's timed move to
        // the next screen is then waiting on the main looper.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.techpartner)).getText());
        // idleFor moves the looper clock forward 3 s and runs every task that falls due in that
        // time. This includes the splash's delayed startActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is the intent the splash passed to startActivity. If the splash started nothing it
        // is null, and the next line then throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by name, so the run follows whichever screen the splash chose.
        // Passing `next` hands that screen the splash's extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The news loads on background threads that post back to the main looper. waitFor keeps
        // idling the looper until the list exists and is on screen, and gives up after 15 s.
        TestSupport.waitFor(() -> main.findViewById(R.id.top_news_fragment_news_list) != null
                && main.findViewById(R.id.top_news_fragment_news_list).isShown());
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen (" + main.getClass().getSimpleName() + "):");
        print(root);
        // The screenshot is an extra. Any failure while measuring, drawing or writing the file is
        // printed, and the run still ends normally.
        try {
            // EXACTLY specs force a 1080 by 1920 layout, so the picture size does not depend on
            // the emulated display.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. If no target folder exists, the
            // stream throws and the catch below reports it.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
        } catch (Throwable t) {
            System.out.println("No screenshot here: " + t);
        }
    }

    /**
     * Walks the view tree depth first and prints the text of each visible TextView that has some,
     * indented by two spaces.
     */
    private static void print(View view) {
        // A view that is hidden, or clipped entirely off screen, returns here before its children
        // are visited. Its whole subtree is skipped, so pages the pager keeps off screen print
        // nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
