/*
 * Checks the video page reached from the bottom navigation. One test walks the seven category
 * tabs, checks each list's first video link and plays the last one in the web view player. The
 * other test starts offline, retries once back online, and then taps a row offline to get a toast
 * instead of the player.
 */
package lk.bhasha.hirunews.app_v2;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.activity.WebViewVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * LISTS and CATEGORIES are parallel by tab index. The category number forms the expected link
     * id as "stub" plus the category plus "01": index 0 gives stub101 and the last index gives
     * stub801.
     */
    private static final int[] LISTS = {R.id.fragment_hirutv_news_list, R.id.cia_news_fragment_news_list,
            R.id.fragment_redminit_news_list, R.id.fragment_simavata_eha_news_list,
            R.id.fragment_dinana_lamai_news_list, R.id.fragment_hot_spot_news_list, R.id.fragment_mathi_sabaya_news_list};
    private static final int[] CATEGORIES = {1, 3, 4, 5, 6, 7, 8};

    // Seven tabs each list the videos of their category; tapping one plays it in WebViewVideoPlayer.
    @Test
    public void tabsListAndPlay() throws Exception {
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.page(main, R.id.bottom_nav_video);
        assertEquals(7, ((TabLayout) main.findViewById(R.id.video_news_fragment_tab_layout)).getTabCount());
        // Only the last tab's intent survives the loop, which is why the player is expected to
        // load stub801.
        Intent play = null;
        for (int i = 0; i < 7; i++) {
            RecyclerView list = main.findViewById(LISTS[i]);
            // The tap comes before the count check, since row() has already waited for this list's
            // adapter to settle.
            Screens.row(list, 0).performClick();
            assertEquals(2, list.getAdapter().getItemCount());
            play = Screens.nextStarted();
            assertEquals(WebViewVideoPlayer.class.getName(), play.getComponent().getClassName());
            assertEquals("https://www.youtube.com/watch?v=stub" + CATEGORIES[i] + "01", play.getStringExtra("videoLink"));
        }
        WebView web = Robolectric.buildActivity(WebViewVideoPlayer.class, play).setup().get()
                .findViewById(R.id.web_view_video_player_web_view);
        assertEquals("https://www.youtube.com/watch?v=stub801", shadowOf(web).getLastLoadedUrl());
    }

    // Offline the no-connection layout shows; retry once back online shows the tabs; a tap offline gives a toast.
    @Test
    public void offlineRetryAndToast() throws Exception {
        // The app is offline before launch, so the video page shows the no-connection layout from
        // the start.
        TestSupport.online(false);
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.page(main, R.id.bottom_nav_video);
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_news_home_fragment_no_connection_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_news_home_fragment_main_content).getVisibility());

        TestSupport.online(true);
        // The retry runs after going back online, so the tabs replace the no-connection layout.
        main.findViewById(R.id.news_fragment_try_again_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.video_news_home_fragment_no_connection_layout).getVisibility());
        View row = Screens.row(main.findViewById(LISTS[0]), 0);

        // The row was obtained while online. Going offline before the tap means no activity starts
        // and only the toast appears.
        TestSupport.online(false);
        row.performClick();
        assertNull(Screens.nextStarted());
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
