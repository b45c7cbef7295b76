/*
 * Checks MainActivity's tabbed pages against the stub server: text tabs, the drawer's
 * destinations, and the video tabs reached from the drawer and the menu. Before each test, the
 * static page list in TextNewsFragment is cleared and English is saved as the language. A fresh
 * activity is then built. Page views are reached through the pager's adapter, and each background
 * load is awaited with TestSupport.waitFor, which idles the main looper until the check holds.
 */
package lk.bhasha.hirunews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.view.TextNewsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A new activity for each test, built in start().
     */
    private MainActivity a;
    private ViewPager pager;

    /**
     * This runs once per class. useStubServer starts a server only when none is set yet, so every
     * test class in the JVM shares one server and its data copy.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    @Before
    public void start() {
        // This static list outlives each activity. Clearing it means pages left by an earlier test
        // are not handed to this test's activity.
        TextNewsFragment.fragments = null;
        // Language 0 is English, as the settings test confirms. The English titles asserted below
        // depend on it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguagePref", 0).edit().putInt("Language", 0).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = a.findViewById(R.id.pager);
    }

    /**
     * The cast assumes the pager's adapter hands back Fragments. getView() is null until that
     * fragment's view has been created.
     */
    private View page(int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    // Tabs named by CATEGORY, a tab's news from the server, tap opens the article, swipe/button refresh, error message.
    @Test
    public void textTabs() throws Exception {
        // There are five text categories. The title of position 3 shows that tab names come from
        // the category list.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Business", pager.getAdapter().getPageTitle(3));
        ListView list = page(0).findViewById(R.id.listView_news);
        // Category 0 loads asynchronously. The stub data gives it two items, and the list is not
        // shown until they arrive.
        TestSupport.waitFor(() -> list.isShown() && list.getCount() == 2);
        assertEquals("Rain brings relief to farmers in the dry zone", ((TextView) list.getAdapter()
                .getView(1, null, list).findViewById(R.id.news_item_text)).getText());
        // Tapping row 1 starts the article screen with the row's category and position. The -1
        // defaults make a missing extra fail the assertions.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsItemViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("category", -1));
        assertEquals(1, open.getIntExtra("item", -1));

        TextView message = page(0).findViewById(R.id.textView_message);
        // ACTIVE_LANG is a static shared value, so it stays broken until it is set back to "en" a
        // few lines below. The refresh would fail without that.
        AppConfig.ACTIVE_LANG = "no such"; // no valid address: the request fails
        // Calling the listener directly stands in for a finished swipe gesture.
        swipeDown(page(0).findViewById(R.id.swipe_layout));
        // The error state hides the list and shows the message in its place.
        TestSupport.waitFor(() -> message.isShown() && !list.isShown());
        assertEquals("Could not connect to the server. Please check your connection and try again.", message.getText());
        AppConfig.ACTIVE_LANG = "en";
        // The refresh button sets "Please wait..." before the load finishes. That is why the text
        // is checked at once, without waiting.
        page(0).findViewById(R.id.button_refresh).performClick();
        assertEquals("Please wait...", message.getText());
        TestSupport.waitFor(() -> list.isShown() && list.getCount() == 2);
    }

    // The drawer entries: home, upload, settings, the TV app or its store page, about.
    @Test
    public void drawer() {
        // The drawer list. Its positions are 1 home, 2 video news, 3 upload, 4 settings, 5 the TV
        // app, and 6 about.
        ListView drawer = a.findViewById(R.id.navList1);
        assertEquals("Watch live", ((TextView) drawer.getAdapter().getView(5, null, drawer).findViewById(R.id.title)).getText());
        assertEquals(UploadActivity.class.getName(), click(drawer, 3).getComponent().getClassName());
        // With nothing installed that answers the TV app's launcher intent, position 5 opens its
        // store page. This check has to come before the resolve info is added below.
        assertEquals(Uri.parse("market://details?id=lk.bhasha.hirutv"), click(drawer, 5).getData());
        ResolveInfo tv = new ResolveInfo();
        tv.activityInfo = new ActivityInfo();
        tv.activityInfo.packageName = "lk.bhasha.hirutv";
        tv.activityInfo.name = "lk.bhasha.hirutv.Main";
        // Registering a launcher activity for that package makes the package manager report the
        // app as installed. The same tap then starts the app instead.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("lk.bhasha.hirutv"), tv);
        assertEquals("lk.bhasha.hirutv", click(drawer, 5).getComponent().getPackageName());
        assertEquals(AboutActivity.class.getName(), click(drawer, 6).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(drawer, 4).getComponent().getClassName());
        // Opening settings also finishes the main screen.
        assertTrue(a.isFinishing());
        // Position 1 opens MainGridActivity, and the static page list is cleared along the way.
        assertEquals(MainGridActivity.class.getName(), click(drawer, 1).getComponent().getClassName());
        assertNull(TextNewsFragment.fragments); // the next main screen makes its own pages
    }

    // Drawer "Video news" loads the categories (loading dialog), one tab each, tap plays; menu switches back and forth.
    @Test
    public void videoTabs() {
        // Position 2 switches the pager to video categories. It shows a loading dialog until the
        // categories arrive.
        click(a.findViewById(R.id.navList1), 2);
        // The dialog is shown during the click itself, so the latest dialog is the loading one.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        // The stub data has seven video categories, one tab each. The dialog is gone by the time
        // they are shown.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 7);
        assertFalse(loading.isShowing());
        assertEquals("Beyond the Border", pager.getAdapter().getPageTitle(3));
        ListView list = page(0).findViewById(R.id.listView_news);
        TestSupport.waitFor(() -> list.isShown() && list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        // Tapping a video starts a view intent on the watch URL built from that item's video id.
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=stub102"), shadowOf(a).getNextStartedActivity().getData());
        shadowOf(a).clickMenuItem(R.id.item_text);
        // The menu switch changes the adapter at once. Five text tabs are counted with no wait.
        assertEquals(5, pager.getAdapter().getCount());
        shadowOf(a).clickMenuItem(R.id.item_video);
        // Going back to video shows all seven tabs at once, with no wait for another load.
        assertEquals(7, pager.getAdapter().getCount());
    }

    /**
     * Clicks a row and returns the intent that click started, or null if it started none.
     */
    private Intent click(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(a).getNextStartedActivity();
    }

    // the swipe's end: SwipeRefreshLayout calls its listener once the spinner has settled
    private static void swipeDown(View v) throws Exception {
        // This relies on SwipeRefreshLayout's private field being named mListener.
        // getDeclaredField throws NoSuchFieldException if it is not.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }
}
