/*
 * Checks the tile screen MainGridActivity against the stub server. It covers the top and hot
 * section, one tile strip per category, taps on tiles and sections, the menu refresh, the ad
 * margin, the video strips, and a strip fragment restored after recreation. Before each test the
 * static fragment lists of both tile fragments are cleared, English is saved, and the test waits
 * until the top section is visible. The section only becomes visible once the top feed has loaded.
 * Taps on strip tiles are real touch events sent through tap(), and texts are read through text().
 */
package lk.bhasha.hirunews.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.view.NewsTileFragment;
import lk.bhasha.hirunews.view.VideoNewsTileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainGridActivityTest {
    /**
     * A new activity for each test, already showing the loaded top section.
     */
    private MainGridActivity a;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    @Before
    public void start() {
        // Both tile fragment classes keep static lists, so both are cleared. Otherwise fragments
        // from an earlier activity would be reused.
        NewsTileFragment.fragments = null;
        VideoNewsTileFragment.fragments = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguagePref", 0).edit().putInt("Language", 0).commit();
        a = Robolectric.buildActivity(MainGridActivity.class).setup().get();
        // Waiting here means every test starts with the top story, hot video and hot story already
        // filled.
        TestSupport.waitFor(() -> a.findViewById(R.id.section_hotAndTopNews).getVisibility() == View.VISIBLE);
    }

    // A loaded bottom banner gives the tile screen's scroll view a bottom margin of the upper banner's height.
    @Test
    public void bottomAdMovesScrollView() {
        // The listener is called directly to stand in for a finished ad load, since no ad is
        // fetched in the test. The expected margin is whatever height the upper banner has here.
        ViewGroup upper = a.findViewById(R.id.upper_banner_ad_layout);
        ((AdView) ((ViewGroup) a.findViewById(R.id.bottom_banner_ad_layout)).getChildAt(0)).getAdListener().onAdLoaded();
        assertEquals(upper.getHeight(), ((RelativeLayout.LayoutParams) a.findViewById(R.id.scrollView_main).getLayoutParams()).bottomMargin);
    }

    // Top/hot section from the top feed, a tile strip per category, tile and section taps, refresh.
    @Test
    public void newsTiles() {
        // The top story, hot video and hot story all come from the top feed. The hot story also
        // shows its category name.
        assertEquals("Colombo port expands its container terminal", text(a, R.id.TextView_topNewsTitle));
        assertEquals("Evening news bulletin", text(a, R.id.hot_video_tile_title));
        assertEquals("National cricket team wins the series opener", text(a, R.id.hot_story_news_title));
        assertEquals("Sports", text(a, R.id.TextView_hotStoryCatName));
        ViewGroup strips = a.findViewById(R.id.layout_news);
        // Five strips, one for each text category, in the same order as the text tabs.
        assertEquals(5, strips.getChildCount());
        assertEquals("Business", ((TextView) strips.getChildAt(3).findViewById(R.id.fragment_news_tile_title)).getText());
        // The strip for category 1 fills asynchronously with the two items the stub data holds for
        // it.
        ViewGroup strip = strips.getChildAt(1).findViewById(R.id.fragment_news_tile_horizontal_listview);
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        assertEquals("New rail link opens between two capitals", text(strip.getChildAt(1), R.id.news_tile_title));
        // A touch down and up at the tile's centre lets the strip's own touch handling find the
        // item, instead of calling a click method.
        tap(strip, strip.getChildAt(1));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsItemViewActivity.class.getName(), open.getComponent().getClassName());
        // The strip at index 1 passes category 1 and the tapped position 1.
        assertEquals(1, open.getIntExtra("category", -1));
        assertEquals(1, open.getIntExtra("item", -1));

        a.findViewById(R.id.layout_topNews).performClick();
        // The top story opens by id alone.
        assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("NEWS_ID"));
        a.findViewById(R.id.layout_hotNews).performClick();
        open = shadowOf(a).getNextStartedActivity();
        // The hot story passes its id and its title.
        assertEquals("105", open.getStringExtra("NEWS_ID"));
        assertEquals("National cricket team wins the series opener", open.getStringExtra("NEWS_TITLE"));

        HiruNewsApplication app = (HiruNewsApplication) a.getApplication();
        // All five categories have to be in the application's news map before it is emptied.
        // Otherwise a late load could refill it and hide whether the refresh worked.
        TestSupport.waitFor(() -> app.getAllNews().size() == 5);
        app.getAllNews().clear();
        ((TextView) a.findViewById(R.id.TextView_topNewsTitle)).setText("");
        shadowOf(a).clickMenuItem(R.id.item_refresh);
        // The refresh has to refill the news map with all five categories and write the top title
        // again.
        TestSupport.waitFor(() -> app.getAllNews().size() == 5 && text(a, R.id.TextView_topNewsTitle).length() > 0);
    }

    // A top feed of two items fills the top story and hot video and leaves the hot story slot as it was.
    @Test
    public void shortTopFeed() throws Exception {
        // The stub server answers from this copy of its data. Edits here change what every later
        // request in the JVM gets.
        Path feed = TestSupport.stubData().resolve("news_en.json");
        String full = Files.readString(feed);
        // The top array is closed after two ids, and the remaining ids are moved to an unused
        // "was" key so the JSON stays valid. For example, "top": ["101", "111", becomes "top":
        // ["101", "111"], "was": [.
        Files.writeString(feed, full.replace("\"top\": [\"101\", \"111\",", "\"top\": [\"101\", \"111\"], \"was\": ["));
        try {
            // A second activity is built because `a` already loaded the full feed in start().
            MainGridActivity b = Robolectric.buildActivity(MainGridActivity.class).setup().get();
            // The wait is for the hot video title, because it is filled from the shortened feed.
            TestSupport.waitFor(() -> text(b, R.id.hot_video_tile_title).equals("Evening news bulletin"));
            assertEquals("Colombo port expands its container terminal", text(b, R.id.TextView_topNewsTitle));
            // The section is still shown even though the feed has no item for the hot story.
            assertEquals(View.VISIBLE, b.findViewById(R.id.section_hotAndTopNews).getVisibility());
        } finally {
            // The full feed is put back even when an assertion fails. Later tests share this data.
            Files.writeString(feed, full);
        }
    }

    // A restored tile strip loads the category it showed, not the first one.
    @Test
    public void restoredStripKeepsCategory() {
        NewsTileFragment.fragments = null;
        // A plain FragmentActivity hosts the strip, so MainGridActivity's own strip setup plays no
        // part.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsTileFragment.getInstance(3)).commitNow();
        // recreate() destroys the activity and rebuilds it from saved state. The restored fragment
        // comes back without getInstance being called again.
        host.recreate();
        NewsTileFragment restored = (NewsTileFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        ViewGroup strip = restored.getView().findViewById(R.id.fragment_news_tile_horizontal_listview);
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        // "Tea export earnings rise" is the first item of category 3, the category the strip was
        // created for.
        assertEquals("Tea export earnings rise", text(strip.getChildAt(0), R.id.news_tile_title));
    }

    // The hot video opens in the browser, or in the YouTube app when it is there.
    @Test
    public void hotVideo() {
        a.findViewById(R.id.layout_hotVideo).performClick();
        // With no app answering the YouTube intent, the click opens the watch URL.
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=stubvideo1"), shadowOf(a).getNextStartedActivity().getData());
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:stubvideo1")).setPackage("com.google.android.youtube");
        // Registering any resolve info for the app intent makes the package manager report that
        // the YouTube app can handle it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(app, new ResolveInfo());
        a.findViewById(R.id.layout_hotVideo).performClick();
        // With the app present, the same click starts the vnd.youtube intent instead.
        assertEquals(app.getData(), shadowOf(a).getNextStartedActivity().getData());
        // Only one start is queued, so the click did not also open the browser.
        assertNull(shadowOf(a).getNextStartedActivity()); // one player only
    }

    // The video menu loads the categories into video tile strips; tapping a tile plays it.
    @Test
    public void videoTiles() {
        // The video menu loads the video categories into a second strip container.
        shadowOf(a).clickMenuItem(R.id.item_video);
        ViewGroup strips = a.findViewById(R.id.layout_videos);
        TestSupport.waitFor(() -> strips.getChildCount() == 7);
        assertEquals(View.VISIBLE, strips.getVisibility());
        // The video strips replace the news strips, which become GONE.
        assertEquals(View.GONE, a.findViewById(R.id.layout_news).getVisibility());
        assertEquals("Red Minute", ((TextView) strips.getChildAt(2).findViewById(R.id.fragment_news_tile_title)).getText());
        ViewGroup strip = strips.getChildAt(2).findViewById(R.id.fragment_news_tile_horizontal_listview);
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        // The first tile of strip 2 is tapped, and its watch URL is checked.
        tap(strip, strip.getChildAt(0));
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=stub401"), shadowOf(a).getNextStartedActivity().getData());
    }

    /**
     * Accepts an Activity or a View and reads the TextView with that id. Any other root type
     * throws ClassCastException.
     */
    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static void tap(View parent, View child) {
        // The child's left edge is in content coordinates, so the parent's horizontal scroll is
        // subtracted. For example, left 300, width 200 and scrollX 100 give x = 300 + 100 - 100 =
        // 300. Vertical scroll is not subtracted.
        float x = child.getLeft() + child.getWidth() / 2f - parent.getScrollX(), y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t. The up event comes 50 ms later at the same point, so it
        // reads as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
