/*
 * Checks that SettWords loads the English, Sinhala and Tamil word files and looks up keys in the
 * one loaded. The loaded language and its words sit in static state read through static getters,
 * so restore reloads Sinhala after each test. A key missing from the file comes back as itself, so
 * assertNotEquals(key, get(key)) shows the key is present.
 */
package lk.bhasha.hirunews.language;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettWordsTest {

    /**
     * The keys the screens look up.
     */
    private static final String[] KEYS = {"HIRU_NEWS", "LOADING_VIDEO_CATEGORY", "ERROR_VIDEO_CATEGORY",
            "LOADING_NEWS", "ERROR_CONNECTION", "WAIT", "REFRESH", "TITLES_USER"};
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        new SettWords(app).setLanguage(SettWords.LANGUAGE_SINHALA);
    }

    // Each language file names the five category tabs and holds every key the screens ask for.
    @Test
    public void everyLanguageFileHasTheKeys() {
        // Indexed by the language constant, so the loop expects English through Tamil to be
        // consecutive, with English at 0.
        String[] firstTab = {"Local", "දේශීය", "உள்நாட்டு"};
        for (int lang = SettWords.LANGUAGE_ENGLISH; lang <= SettWords.LANGUAGE_TAMIL; lang++) {
            new SettWords(app).setLanguage(lang);
            assertTrue(SettWords.isInitSuccess());
            assertEquals(5, SettWords.getArray("CATEGORY").length);
            assertEquals(firstTab[lang], SettWords.getArray("CATEGORY")[0]);
            for (String key : KEYS) assertNotEquals(key, SettWords.get(key));
        }
    }

    // The stored language is the one loaded and reported; a missing key shows as itself.
    @Test
    public void storedLanguageIsLoadedAndMissingKeyShowsItself() {
        SettWords words = new SettWords(app);
        // Stores Tamil in the settings. The call after it reads that back and loads the file,
        // which the static getters below then reflect.
        words.setLanguageFromSettings(SettWords.LANGUAGE_TAMIL);
        words.getLanguageFromSettings();
        assertEquals(SettWords.LANGUAGE_TAMIL, SettWords.getLanguage());
        assertEquals("ta", SettWords.getLanguageString());
        assertEquals("ஹிரு செய்திகள்", SettWords.get("HIRU_NEWS"));
        assertEquals("NO_SUCH_KEY", SettWords.get("NO_SUCH_KEY"));
    }
}
