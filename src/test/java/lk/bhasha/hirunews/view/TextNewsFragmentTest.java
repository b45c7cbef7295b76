package lk.bhasha.hirunews.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.sdk.SettRenderingEngine;

import static org.junit.Assert.assertEquals;

/** Fresh/offline rules (DownloaderTask) for category position 0 (server category 2), or the one set. */
@RunWith(RobolectricTestRunner.class)
public class TextNewsFragmentTest {

    private static final String SERVER_FIRST = "Colombo port expands its container terminal";
    private final HiruNewsApplication app = (HiruNewsApplication) RuntimeEnvironment.getApplication();
    private final String lang = AppConfig.ACTIVE_LANG;
    private TextNewsFragment fragment;
    private ActivityController<FragmentActivity> host;
    private int position = 0;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.useStubServer();
    }

    @Before
    public void english() {
        AppConfig.ACTIVE_LANG = "en";
        new SettWords(app).setLanguage(SettWords.LANGUAGE_ENGLISH);
    }

    @After
    public void restore() {
        AppConfig.ACTIVE_LANG = lang;
        Deserializer.sett = null;
        new SettWords(app).setLanguage(SettWords.LANGUAGE_SINHALA);
    }

    private void saveFile() {
        NewsItem item = new NewsItem();
        item.setTitle("Saved story");
        app.getAllNews().put(position, new ArrayList<>(Arrays.asList(item)));
        Deserializer.saveNewsToFile(app, position);
        app.getAllNews().clear();
    }

    /** Shows the fragment and gives the first listed title, or the message when no list shows. */
    private String shown() {
        if (fragment == null) {
            fragment = new TextNewsFragment(position);
            host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        ListView list = fragment.getView().findViewById(R.id.listView_news);
        TextView message = fragment.getView().findViewById(R.id.textView_message);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE
                || message.getText().toString().equals(SettWords.get("ERROR_CONNECTION")));
        return list.getVisibility() == View.VISIBLE ? ((NewsItem) list.getAdapter().getItem(0)).getTitle()
                : message.getText().toString();
    }

    // A fresh saved file is shown without asking the server.
    @Test
    public void freshFileIsShown() {
        saveFile();
        assertEquals("Saved story", shown());
    }

    // A later category's file alone is shown, also by the fragment re-created with its screen.
    @Test
    public void laterCategoryFileKeptOnRecreation() {
        position = 3;
        saveFile();
        assertEquals("Saved story", shown());
        host.recreate();
        fragment = (TextNewsFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("Saved story", shown());
    }

    // Once the file is due and a connection exists, the server's list replaces it.
    @Test
    public void dueFileOnlineLoadsServer() {
        saveFile();
        TestSupport.ageSaves(app);
        assertEquals(SERVER_FIRST, shown());
    }

    // Offline, a due file is still shown.
    @Test
    public void dueFileOfflineIsShown() {
        saveFile();
        TestSupport.ageSaves(app);
        TestSupport.online(false);
        assertEquals("Saved story", shown());
    }

    // Offline with no file the server is tried; no data gives the error and refresh button, which loads online even over a fresh file.
    @Test
    public void noFileOfflineShowsErrorThenRefreshLoadsOnline() {
        TestSupport.online(false);
        Deserializer.sett = new SettRenderingEngine(app) {
            @Override
            public String getSettString(String text) {
                return "no_connection";
            }
        };
        assertEquals(SettWords.get("ERROR_CONNECTION"), shown());
        View refresh = fragment.getView().findViewById(R.id.button_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        Deserializer.sett = null;
        saveFile();
        refresh.performClick();
        assertEquals(SERVER_FIRST, shown());
    }
}
