/*
 * Checks SettingsActivity's seven preference rows. The test taps each row to change it, clears the
 * image cache through its confirm dialog, then presses back. It expects back to write the new
 * values into the application, drop the cached news and the text pages, and open MainActivity.
 * That is the screen chosen once tile view is turned off. List-type rows are set through pick(),
 * which opens the row's dialog and taps one entry.
 */
package lk.bhasha.hirunews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.view.TextNewsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // The preferences are shown and changed by taps; back applies them and opens the screen LaunchSelector picks.
    @Test
    public void changeAndApply() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The rows are filled after the activity starts, so the test waits for all seven.
        TestSupport.waitFor(() -> a.getListView().getCount() == 7);
        ListView list = a.getListView();
        // With no saved language, the summary reads Sinhala.
        assertEquals("Sinhala", a.findPreference("language_list").getSummary());
        pick(list, 0, 0); // language: English
        assertEquals("English", a.findPreference("language_list").getSummary());
        // Choosing English both updates the summary and saves Language 0 under LanguagePref.
        assertEquals(0, a.getSharedPreferences("LanguagePref", 0).getInt("Language", -1));
        pick(list, 2, 2); // zoom: Far
        // These check boxes start on. One tap each turns them off, which the last assertion relies
        // on.
        for (int p : new int[]{1, 3, 4, 5}) // tile view, full screen, images, notifications: off
            shadowOf(list).performItemClick(p);
        shadowOf(list).performItemClick(6);
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        // The cache-clearing row first asks for confirmation.
        assertEquals("Are you sure you want to clear image cache?", shadowOf(clear).getMessage());
        clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear finishes off the main thread and reports back with a toast.
        TestSupport.waitFor(() -> "Cache cleared successfully".equals(ShadowToast.getTextOfLatestToast()));

        HiruNewsApplication app = (HiruNewsApplication) a.getApplication();
        // An entry is put in the news map and a text page is created, so the test can see back
        // clear them.
        app.getAllNews().put(0, new ArrayList<>());
        TextNewsFragment.getInstance(0);
        a.onBackPressed();
        // With tile view off, back opens MainActivity rather than the tile screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(app.getAllNews().isEmpty());
        assertNull(TextNewsFragment.fragments);
        // The chosen zoom entry, Far, is written to the application as "FAR".
        assertEquals("FAR", app.ZOOM_LEVEL);
        assertFalse(app.SHOULD_VIEW_FULLSCREEN || app.SHOULD_LOAD_IMAGES || app.SHOULD_SHOW_NOTIFICATIONS || app.ENABLE_TILE_VIEW);
    }

    /**
     * Taps a list-type row and then the given entry in the dialog it opens. The looper is idled so
     * the dialog can appear and then close, and the dialog must be gone afterwards.
     */
    private static void pick(ListView list, int position, int entry) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d.getListView()).performItemClick(entry);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
