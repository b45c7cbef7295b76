/*
 * Checks the home page against the stub server. It covers the top-stories pager with its timer and
 * buttons, the five category tabs and their rows, the offline start that reads cached files, and
 * the greeting and weather header. Each test starts from Screens.launch, which begins a fresh
 * process. Taps are checked through the application's queue of started intents, so each tap's
 * intent must be taken off before the next tap.
 */
package lk.bhasha.hirunews.app_v2;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.activity.NewsItemViewActivity_V2;
import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;

import static lk.bhasha.hirunews.app_v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * LISTS and FIRST are parallel by tab index. LISTS[i] is the list of tab i and FIRST[i] is its
     * expected first title, in the same order as the tab names in newsTabs.
     */
    private static final int[] LISTS = {R.id.local_news_fragment_v2_recycle_view, R.id.international_news_frag_list,
            R.id.sport_news_view_list, R.id.business_news_list, R.id.entertainment_news_list};
    private static final String[] FIRST = {"Colombo port expands its container terminal",
            "World leaders meet on climate finance", "National cricket team wins the series opener",
            "Tea export earnings rise", "Film festival opens in Galle"};

    /**
     * Takes the next started intent off the application queue, so each call must follow exactly
     * one tap. It asserts that the intent targets the article screen and returns the title
     * parcelled under "INTENT_DATA".
     */
    private static String openedTitle() {
        Intent opened = Screens.nextStarted();
        assertEquals(NewsItemViewActivity_V2.class.getName(), opened.getComponent().getClassName());
        return ((NewsItemParcelModel) opened.getParcelableExtra("INTENT_DATA")).getTitle();
    }

    /**
     * Only the pages currently attached to the pager are searched. If the page with this title is
     * not a child at the moment, the test fails with the title in the message.
     */
    private static View topPage(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.top_news_item_news_content).equals(title)) return pager.getChildAt(i);
        throw new AssertionError("no page " + title);
    }

    // Top stories from the server; the story bar moves on every 5 s, skip/reverse move it; tapping opens the article.
    @Test
    public void topStories() throws Exception {
        MainActivity_V2 main = Screens.launch("en").get();
        ViewPager pager = main.findViewById(R.id.top_news_fragment_news_list);
        // Waiting for a settled adapter keeps the count and the page lookup from reading an
        // adapter that a later server answer replaces.
        Screens.waitStable(pager::getAdapter);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        topPage(pager, FIRST[0]).findViewById(R.id.top_news_fragment_news_view_news).performClick();
        assertEquals(FIRST[0], openedTitle());

        // Advancing the main looper clock by 5 s runs the auto-advance once, so the pager moves
        // from page 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        // From page 1, skip moves to 2 and reverse moves back to 1.
        main.findViewById(R.id.top_news_skip).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.top_news_reverse).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    // Each of the five tabs lists its category from the server, and tapping a row opens that article.
    @Test
    public void newsTabs() throws Exception {
        MainActivity_V2 main = Screens.launch("en").get();
        TabLayout tabs = main.findViewById(R.id.home_fragment_tab_layout);
        String[] names = {"Local", "International", "Sport", "Business", "Entertainment"};
        assertEquals(5, tabs.getTabCount());
        // For each tab, both the tab's text and its custom view's text must equal the name.
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
            RecyclerView list = main.findViewById(LISTS[i]);
            View row = Screens.row(list, 0);
            // The count is read only after row(), which has already waited for this list's adapter
            // to settle.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(FIRST[i], text(row, R.id.news_list_item_title_txt));
            row.performClick();
            assertEquals(FIRST[i], openedTitle());
        }
    }

    // Offline, the top stories and the tabs show what the last online run cached ("_top", "_local", ...).
    @Test
    public void offlineShowsCache() throws Exception {
        MainActivity_V2 online = Screens.launch("en").get();
        Screens.waitStable(((ViewPager) online.findViewById(R.id.top_news_fragment_news_list))::getAdapter);
        // Calling row on the Business list (index 3) waits until that feed has arrived. The
        // following wait then polls until both the top and business cache files are non-empty.
        Screens.row(online.findViewById(LISTS[3]), 0);
        File files = Screens.app().getFilesDir();
        TestSupport.waitFor(() -> new File(files, "Hiru News_top").length() > 0
                && new File(files, "Hiru News_business").length() > 0);

        // The second launch goes through a fresh process, which clears the cache singleton. The
        // lists shown offline must therefore come back from the files checked above.
        TestSupport.online(false);
        MainActivity_V2 offline = Screens.launch("en").get();
        assertFalse(((HiruNewsApplication_V2) offline.getApplication()).IS_HAVE_INTERNET_CONNECTION);
        ViewPager pager = offline.findViewById(R.id.top_news_fragment_news_list);
        Screens.waitStable(pager::getAdapter);
        // Offline, the pager still holds five stories, and Business still starts with its cached
        // first title.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(FIRST[3], text(Screens.row(offline.findViewById(LISTS[3]), 0), R.id.news_list_item_title_txt));
    }

    // Greeting for the hour; with location allowed, the weather for the device's place as "N°C" and its icon, cached for offline starts.
    @Test
    public void greetingAndWeather() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity_V2 main = Screens.launch("en").get();
        // The greeting buckets are: before 12 morning, 12 to 15 afternoon, 16 to 20 evening, and
        // 21 or later night. For example, hour 14 gives the afternoon string.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int greeting = hour < 12 ? R.string.time_morning : hour < 16 ? R.string.time_afternoon
                : hour < 21 ? R.string.time_evening : R.string.time_night;
        assertEquals(main.getString(greeting), text(main, R.id.home_fragment_time_txt));
        View weather = main.findViewById(R.id.home_fragment_weather_icon_containner);
        // No location has arrived yet, so the weather block stays hidden.
        assertEquals(View.GONE, weather.getVisibility());

        // Near Kandy in places.json: 298.15 K and icon 10d.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(7.3);
        here.setLongitude(80.6);
        // The simulated fix is delivered through the shadow location manager, as the app's
        // location updates would be.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        TextView temp = main.findViewById(R.id.home_fragment_temp_txt);
        ImageView icon = main.findViewById(R.id.home_fragment_temp_icon);
        // The temperature is 298.15 K minus 273.15, which gives 25 and is shown as "25°C". The
        // wait also requires the icon to be loaded.
        TestSupport.waitFor(() -> temp.getText().toString().equals("25\u00b0C") && icon.getDrawable() != null);
        assertEquals(View.VISIBLE, weather.getVisibility());
        // A pixel decoded from the stub server's icon file is compared with a pixel of the
        // displayed bitmap. The file path is resolved from the test working directory.
        assertEquals(BitmapFactory.decodeFile("stubs/server/data/icons/10d.png").getPixel(0, 0),
                ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));

        // Offline, the next start shows the cached weather.
        TestSupport.online(false);
        // This launch is offline, so the 25°C can only come from what the previous online start
        // stored.
        TextView cached = Screens.launch("en").get().findViewById(R.id.home_fragment_temp_txt);
        TestSupport.waitFor(() -> cached.getText().toString().equals("25\u00b0C"));
    }
}
