/*
 * Checks the splash screen and the first screens after it. A first launch (no stored "IS_FIRST")
 * goes straight to onboarding with Sinhala stored as the language. On Done, the pick from page 1
 * is saved and the main screen is recreated. A later launch waits 3 s on the splash and applies
 * the stored language. Each test starts with freshProcess so the splash sees only the preferences
 * the test wrote.
 */
package lk.bhasha.hirunews.app_v2;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.activity.SplashActivity;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

import static lk.bhasha.hirunews.app_v2.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The first tab's label follows the applied locale, so it shows which language took effect.
     */
    private static String localTab(MainActivity_V2 main) {
        return ((TabLayout) main.findViewById(R.id.home_fragment_tab_layout)).getTabAt(0).getText().toString();
    }

    // First launch shows the copyright year, saves Sinhala and opens the onboarding at once; the language picked on page 1 is saved and applied at Done.
    @Test
    public void firstLaunchOnboarding() throws Exception {
        // No "IS_FIRST" value is stored here, which makes the splash treat this as a first launch.
        Screens.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The year is read from the clock when the test runs, not fixed.
        assertEquals("Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR), Screens.text(splash, R.id.techpartner));
        assertEquals("si", PreferenceManager_V2.getStringPreferenceValue(app(), "LOCAL"));
        // On first launch the splash finishes and starts the main screen at once, without the 3 s
        // wait checked in the other test.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The controller is kept so that, after the activity is recreated, get() returns the new
        // instance.
        ActivityController<MainActivity_V2> controller = Robolectric.buildActivity(MainActivity_V2.class, next).setup();
        MainActivity_V2 main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_v2_onboard_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_v2_bottom_navigation).getVisibility());
        ViewPager pager = main.findViewById(R.id.main_v2_onboard_view_pager);
        Button button = main.findViewById(R.id.main_v2_onboard_next_btn);
        assertEquals(3, pager.getAdapter().getCount());
        // The button shows its label in the stored default Sinhala, which shows the language is
        // applied before onboarding.
        assertEquals("ඊළඟ", button.getText().toString());

        button.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The language picker lives on one of the attached pages. Child order need not follow page
        // index, so the page is found by its visible picker layout.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.onboard_select_language_layout).getVisibility() == View.VISIBLE)
                pager.getChildAt(i).findViewById(R.id.onboard_language_select_en_txt).performClick();
        button.performClick();
        assertEquals(2, pager.getCurrentItem());
        // The third click on the last page is Done. Idling lets the queued recreate run before the
        // checks.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("en", PreferenceManager_V2.getStringPreferenceValue(app(), "LOCAL"));
        MainActivity_V2 reloaded = controller.get();
        // A different instance proves the main screen was recreated rather than updated in place.
        assertNotSame(main, reloaded);
        assertEquals(View.GONE, reloaded.findViewById(R.id.main_v2_onboard_layout).getVisibility());
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.main_v2_bottom_navigation).getVisibility());
        assertEquals("Local", localTab(reloaded));
    }

    // Later launches keep the splash 3 s, then open the main screen in the stored language.
    @Test
    public void laterLaunchStoredLanguage() throws Exception {
        Screens.freshProcess();
        PreferenceManager_V2.savePrefValue(app(), "IS_FIRST", false);
        PreferenceManager_V2.savePrefValue(app(), "LOCAL", "ta");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 2900 ms nothing has started yet. Another 100 ms reaches 3000 ms, and then the
        // main-screen intent is present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_V2.class.getName(), next.getComponent().getClassName());
        // The locale is already switched by the splash, before the main screen is built.
        assertEquals("ta", Locale.getDefault().getLanguage());

        MainActivity_V2 main = Robolectric.buildActivity(MainActivity_V2.class, next).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.main_v2_onboard_layout).getVisibility());
        // The tab label comes out in Tamil, the stored language.
        assertEquals("உள்நாட்டு", localTab(main));
    }
}
