/*
 * Checks the settings page reached from the bottom navigation. The first test checks that stored
 * values are shown, that the switches and the font-size sheet write back to preferences, and that
 * the About, rate and feedback entries start the expected intents. The second test picks Tamil in
 * the language sheet. It then checks that the choice is stored and applied, that the main screen
 * is recreated, and that the news feed arrives in Tamil.
 */
package lk.bhasha.hirunews.app_v2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.app_v2.activity.AboutActivity_V2;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

import static lk.bhasha.hirunews.app_v2.Screens.app;
import static lk.bhasha.hirunews.app_v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // The page shows the stored values; the switches and the font-size sheet save; About, rate and feedback open their screens.
    @Test
    public void valuesSwitchesFontAndLinks() throws Exception {
        // Only these two values are stored before launch. The notification switch keeps its
        // default, which the page shows as on.
        PreferenceManager_V2.savePrefValue(app(), "IS_CAN_IMAGE_LOAD", false);
        PreferenceManager_V2.savePrefValue(app(), "FONT_SIZE", 16f);
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.page(main, R.id.bottom_nav_settings);
        Switch images = main.findViewById(R.id.setting_fragment_load_image_switch);
        Switch notices = main.findViewById(R.id.setting_fragment_notification_switch);
        assertFalse(images.isChecked());
        assertTrue(notices.isChecked());
        assertEquals("English", text(main, R.id.setting_fragment_language_txt));
        // The label is built from the stored float 16f as "16 size".
        assertEquals("16 size", text(main, R.id.setting_fragment_font_size_txt));

        images.performClick();
        notices.performClick();
        main.findViewById(R.id.setting_fragment_font_size_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.setting_font_size_seek_bar)).setProgress(6);
        sheet.dismiss();
        // The saved settings are read only after the sheet is dismissed and the main looper has
        // idled, so pending callbacks have run first.
        shadowOf(Looper.getMainLooper()).idle();
        // Everything is read back through getAllSettings, so the switch taps and the font change
        // are checked as stored values, not only as view state.
        AppSettingModel_V2 saved = PreferenceManager_V2.getAllSettings(app());
        assertTrue(saved.isCanImageLoad());
        assertFalse(saved.isNotificationAllow());
        assertEquals(18f, saved.getFontSize(), 0);
        assertEquals("18 size", text(main, R.id.setting_fragment_font_size_txt));

        main.findViewById(R.id.setting_fragment_about_layout).performClick();
        assertEquals(AboutActivity_V2.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The rate and feedback entries both start an ACTION_VIEW intent for the same store page.
        for (int id : new int[]{R.id.setting_fragment_rate_layout, R.id.setting_fragment_feedback_layout}) {
            main.findViewById(id).performClick();
            Intent store = Screens.nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=lk.bhasha.hirunews", store.getDataString());
        }
    }

    // Picking Tamil in the language sheet saves and applies it, reloads the main screen, and the news then come in Tamil.
    @Test
    public void languageSheetReloads() throws Exception {
        ActivityController<MainActivity_V2> controller = Screens.launch("en");
        MainActivity_V2 main = controller.get();
        Screens.page(main, R.id.bottom_nav_settings);
        main.findViewById(R.id.setting_fragment_preffered_language_layout).performClick();
        // The sheet is the latest dialog shown, and the Tamil entry is tapped inside it.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_bottom_sheet_language_select_tam_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ta", PreferenceManager_V2.getStringPreferenceValue(app(), "LOCAL"));
        assertEquals("ta", Locale.getDefault().getLanguage());

        // The kept controller hands back the recreated instance, which shows Tamil on the settings
        // page.
        MainActivity_V2 reloaded = controller.get();
        assertNotSame(main, reloaded);
        assertEquals("தமிழ்", text(reloaded, R.id.setting_fragment_language_txt));
        Screens.page(reloaded, R.id.bottom_nav_home);
        RecyclerView local = reloaded.findViewById(R.id.local_news_fragment_v2_recycle_view);
        // The Tamil feed arrives asynchronously, so the wait polls. Each poll calls row(), which
        // waits for the list and lays it out again before reading the first title.
        TestSupport.waitFor(() -> "கொழும்பு துறைமுகத்தில் புதிய கொள்கலன் முனையம்".equals(
                text(Screens.row(local, 0), R.id.news_list_item_title_txt)));
    }
}
