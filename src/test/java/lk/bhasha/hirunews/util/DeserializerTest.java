/*
 * Checks Deserializer against the stub server: feed parsing, per-language files kept in
 * HiruNewsApplication's maps, the rule for when an update is due, and the connection check.
 * AppConfig.ACTIVE_LANG and Deserializer.sett are static and shared, so restore resets both after
 * each test. Two tests set sett to an engine whose getSettString changes the text that
 * Deserializer then parses.
 */
package lk.bhasha.hirunews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.model.TopNews;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.sdk.SettRenderingEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeserializerTest {

    private final HiruNewsApplication app = (HiruNewsApplication) RuntimeEnvironment.getApplication();
    /**
     * Captured before any test changes it.
     */
    private final String lang = AppConfig.ACTIVE_LANG;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    @After
    public void restore() {
        AppConfig.ACTIVE_LANG = lang;
        // null drops any engine a test set, so the next test does not keep it.
        Deserializer.sett = null;
    }

    private static List<String> ids(List<? extends NewsItem> items) {
        return items.stream().map(NewsItem::getId).collect(Collectors.toList());
    }

    // Category (position + 2), top (server order, with catname) and single news parse.
    @Test
    public void parsesNewsFeeds() {
        Deserializer d = new Deserializer();
        // Position 0 asks for server category 2, whose English items are 101 and 102.
        List<NewsItem> local = d.getNews("en", 0).news;
        assertEquals(Arrays.asList("101", "102"), ids(local));
        assertEquals("Colombo port expands its container terminal", local.get(0).getTitle());
        TopNews top = d.getTopNews("si");
        // Server order is kept, not sorted: 211 comes before 205.
        assertEquals(Arrays.asList("201", "211", "205", "203", "209"), ids(top.news));
        assertEquals("දේශීය", top.news.get(0).getCatname());
        assertEquals("2024-06-18 11:25:00", d.getSingleNews("ta", "305").getDate());
        // An id the server does not have gives null.
        assertNull(d.getSingleNews("en", "999"));
    }

    // Top news needs every key; one item without "url" drops the whole list.
    @Test
    public void topNewsItemMissingKeyDropsList() {
        Deserializer.sett = new SettRenderingEngine(app) {
            @Override
            public String getSettString(String text) {
                // Removes the first ,"url":"…" pair, so one top item lacks url; the whole parse
                // then gives null.
                return text.replaceFirst(",\"url\":\"[^\"]*\"", "");
            }
        };
        assertNull(new Deserializer().getTopNews("en"));
    }

    // Video categories and a category's videos parse.
    @Test
    public void parsesVideoFeeds() {
        Deserializer d = new Deserializer();
        // The ids are as the server lists them and skip 2.
        assertEquals(Arrays.asList(1, 3, 4, 5, 6, 7, 8), d.getVideoCategory().stream()
                .map(c -> c.getId()).collect(Collectors.toList()));
        assertEquals("TV News", d.getVideoCategory().get(0).getCategoryName());
        ArrayList<VideoItem> videos = d.getVideoNews(3);
        assertEquals(2, videos.size());
        assertEquals("Investigations: latest episode", videos.get(0).getText());
        assertEquals("https://www.youtube.com/watch?v=stub301", videos.get(0).getYoutubeUrl());
    }

    // News and video lists come back from their own files, per language.
    @Test
    public void filesRoundTripPerLanguage() {
        AppConfig.ACTIVE_LANG = "en";
        NewsItem item = new NewsItem();
        item.setTitle("Saved story");
        app.getAllNews().put(3, new ArrayList<>(Arrays.asList(item)));
        // Category 4's videos are stored under key 3; "Red Minute" below is their first item.
        app.getAllVideos().put(3, new Deserializer().getVideoNews(4));
        Deserializer.saveNewsToFile(app, 3);
        Deserializer.saveVideoItemsToFile(app, 3);
        // Both maps are cleared, so the loads below must come from the files.
        app.getAllNews().clear();
        app.getAllVideos().clear();
        AppConfig.ACTIVE_LANG = "ta";
        // Nothing was saved under "ta", so both loads report false.
        assertFalse(Deserializer.loadNewsFromFile(app, 3));
        assertFalse(Deserializer.loadVideoItemsFromFile(app, 3));
        AppConfig.ACTIVE_LANG = "en";
        assertTrue(Deserializer.loadNewsFromFile(app, 3));
        assertEquals("Saved story", app.getAllNews().get(3).get(0).getTitle());
        assertTrue(Deserializer.loadVideoItemsFromFile(app, 3));
        assertEquals("Red Minute: latest episode", app.getAllVideos().get(3).get(0).getText());
    }

    // Due with no save, not due right after a save (news and video apart), due after UPDATE_INTERVAL.
    @Test
    public void updateRule() {
        // Nothing has been saved for position 4 in this sandbox yet.
        assertTrue(Deserializer.getUpdateIsNeccessary(app, 4));
        Deserializer.saveNewsToFile(app, 4);
        assertFalse(Deserializer.getUpdateIsNeccessary(app, 4));
        // News and video keep separate save times; saving news does not make video current.
        assertTrue(Deserializer.getVideoUpdateIsNeccessary(app, 4));
        Deserializer.saveVideoItemsToFile(app, 4);
        assertFalse(Deserializer.getVideoUpdateIsNeccessary(app, 4));
        // Moves earlier saves further back than UPDATE_INTERVAL, which makes both due again.
        TestSupport.ageSaves(app);
        assertTrue(Deserializer.getUpdateIsNeccessary(app, 4));
        assertTrue(Deserializer.getVideoUpdateIsNeccessary(app, 4));
    }

    // Wi-Fi, mobile or another active network counts as a connection; none does not.
    @Test
    public void hasConnectionFollowsNetworks() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        TestSupport.online(false);
        assertFalse(Deserializer.hasConnection(app));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            cm.setNetworkInfo(type, connected(type));
            assertTrue(Deserializer.hasConnection(app));
            // Each type is removed again so the next loop pass tests its own type alone.
            cm.setNetworkInfo(type, null);
        }
        // Ethernet is neither Wi-Fi nor mobile; it is found through the active network.
        cm.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_ETHERNET));
        assertTrue(Deserializer.hasConnection(app));
        // A null context gives false.
        assertFalse(Deserializer.hasConnection(null));
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
