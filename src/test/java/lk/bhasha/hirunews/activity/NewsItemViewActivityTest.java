/*
 * Checks the article pager NewsItemViewActivity in its three ways of opening. It can page through
 * a category already held in the application's news map, show one item passed whole in NEWS_*
 * extras, or download one item named by NEWS_ID. For each it checks the shared URL and what opens
 * when the screen closes. The stub server answers the download. Before each test English is saved,
 * and open() builds the activity from the intent the test passes. An unknown id leads to an error
 * dialog whose OK button closes the screen.
 */
package lk.bhasha.hirunews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.util.Deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsItemViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    @Before
    public void english() {
        // Language 0 is English. The English titles and the lang=en in the shared URL depend on
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguagePref", 0).edit().putInt("Language", 0).commit();
    }

    /**
     * setClass sets the target on the test's own intent, so its extras reach the activity. setup()
     * then runs it through resume.
     */
    private static ActivityController<NewsItemViewActivity> open(Intent extras) {
        return Robolectric.buildActivity(NewsItemViewActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), NewsItemViewActivity.class)).setup();
    }

    private static String title(NewsItemViewActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.pager);
        // instantiateItem returns the fragment for that page. Its view is read for the title.
        View v = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return ((TextView) v.findViewById(R.id.news_item_view_title)).getText().toString();
    }

    private static String shared(NewsItemViewActivity a) {
        shadowOf(a).clickMenuItem(R.id.menu_share);
        // The share menu starts a chooser. The text being shared is in the intent wrapped under
        // EXTRA_INTENT.
        return shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    // The pages of a category open at the tapped item; share sends that item's url.
    @Test
    public void categoryPages() {
        ((HiruNewsApplication) RuntimeEnvironment.getApplication()).getAllNews().put(0, new Deserializer().getNews("en", 0).news);
        // The line above puts Deserializer's English category 0 into the application's news map.
        // That gives the pager the category's two items.
        NewsItemViewActivity a = open(new Intent().putExtra("category", 0).putExtra("item", 1)).get();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens at the tapped item, position 1, not at the first page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Rain brings relief to farmers in the dry zone", title(a, 1));
        // The shared URL carries the language and the id of the current item.
        assertTrue(shared(a).endsWith("/appfeeds.php?lang=en&id=102"));
    }

    // NEWS_* extras show that one item; share sends its url; closing opens nothing.
    @Test
    public void itemFromExtras() {
        // All four NEWS_* extras are given, so the screen shows this item without downloading.
        ActivityController<NewsItemViewActivity> c = open(new Intent().putExtra("NEWS_ID", "7")
                .putExtra("NEWS_TITLE", "A title").putExtra("NEWS_NEWS", "Body").putExtra("NEWS_URL", "http://x/7"));
        assertEquals("A title", title(c.get(), 0));
        assertEquals("http://x/7", shared(c.get()));
        c.destroy();
        // Closing a screen opened with full extras starts no other activity.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // NEWS_ID alone downloads the item; share sends its url; turning the screen opens nothing, closing opens the main screen.
    @Test
    public void itemById() {
        ActivityController<NewsItemViewActivity> c = open(new Intent().putExtra("NEWS_ID", "103"));
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Only an id is given, so the screen shows this loading dialog while it downloads the
        // item.
        assertEquals("Loading news...", shadowOf(loading).getMessage());
        TestSupport.waitFor(() -> !loading.isShowing());
        assertEquals("World leaders meet on climate finance", title(c.get(), 0));
        assertTrue(shared(c.get()).endsWith("id=103"));
        // recreate() stands in for turning the screen. The recreated activity starts nothing.
        c.recreate();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.destroy();
        // Destroying the screen for real, after an item downloaded by id, opens MainGridActivity.
        assertEquals(MainGridActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // An id the server does not know gives the error dialog, whose OK closes the screen.
    @Test
    public void unknownId() {
        // The stub server has no item with id 999, so the download fails.
        NewsItemViewActivity a = open(new Intent().putExtra("NEWS_ID", "999")).get();
        // The wait needs the dialog to be showing and to have its custom view set. Until then its
        // message TextView cannot be read.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Could not connect to the server. Please check your connection and try again.",
                ((TextView) shadowOf(error).getView()).getText().toString());
        // Pressing OK finishes the activity. The finish is awaited because it may be posted to the
        // main looper.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(a::isFinishing);
    }
}
