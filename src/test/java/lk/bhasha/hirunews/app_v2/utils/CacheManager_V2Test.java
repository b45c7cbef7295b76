/*
 * Checks that CacheManager_V2 reads back what it was given, both news lists stored under separate
 * keys and weather data. Writes finish on another thread and reads answer through callbacks. Each
 * check therefore polls with TestSupport.waitFor until the expected value shows up.
 */
package lk.bhasha.hirunews.app_v2.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.app_v2.models.WhetherDataModel;
import lk.bhasha.hirunews.model.NewsItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CacheManager_V2Test {

    /**
     * JUnit makes a new test object for each method, so this runs once per test.
     */
    private final CacheManager_V2 cache = CacheManager_V2.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds a one-item list with only the title set; assertCached compares element 0's title.
     */
    private static ArrayList<NewsItem> list(String title) {
        NewsItem item = new NewsItem();
        item.setTitle(title);
        ArrayList<NewsItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** Reads the key until its list holds the title (writes finish on their own thread). */
    private void assertCached(String key, String title) {
        AtomicReference<ArrayList<NewsItem>> read = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            cache.ReadNewsCacheData(key, read::set);
            // Matching on the title, not just on a non-null list, waits past an older list under
            // the same key, for example "Top story" before "Newer top story".
            return read.get() != null && title.equals(read.get().get(0).getTitle());
        });
    }

    // Each cache key keeps its own list, a later write replacing it.
    @Test
    public void newsListsRoundTripPerKey() {
        cache.writeDataCache("_top", list("Top story"));
        cache.writeDataCache("_sport", list("Sport story"));
        assertCached("_top", "Top story");
        assertCached("_sport", "Sport story");
        // A second write to "_top" must replace the first, not add to it.
        cache.writeDataCache("_top", list("Newer top story"));
        assertCached("_top", "Newer top story");
    }

    // The weather written is the weather read back.
    @Test
    public void weatherRoundTrip() {
        cache.writeWeatherDataCache(new WhetherDataModel("31", "Clear", "01d"));
        AtomicReference<WhetherDataModel> read = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            cache.readWeatherCacheData(read::set);
            // The icon marks that this write has landed; the temperature is then checked once,
            // below.
            return read.get() != null && "01d".equals(read.get().getIcon());
        });
        assertEquals("31", read.get().getTempInCelsius());
    }
}
