/*
 * Checks PreferenceManager_V2's defaults and how getAllSettings returns what setAllSettings
 * stored. Robolectric gives each test fresh preferences, so the first test sees nothing set. The
 * second shows that a null language in the model keeps the language stored before it, while the
 * other fields are overwritten.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManager_V2Test {

    private final Context app = RuntimeEnvironment.getApplication();

    // Unset, it is a first launch with no language, images and notifications on and font size 14.
    @Test
    public void unsetValuesGiveDefaults() {
        // Nothing is stored yet, so the first-launch flag reads true.
        assertTrue(PreferenceManager_V2.getBooleanPreferenceValue(app, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER));
        AppSettingModel_V2 settings = PreferenceManager_V2.getAllSettings(app);
        assertNull(settings.getLanguage());
        assertTrue(settings.isCanImageLoad());
        assertTrue(settings.isNotificationAllow());
        assertEquals(14f, settings.getFontSize(), 0);
    }

    // Saved settings come back; saving with no language keeps the one saved before.
    @Test
    public void savedSettingsComeBack() {
        PreferenceManager_V2.setAllSettings(app, new AppSettingModel_V2("ta", true, 12f, true));
        // Its null language leaves the stored "ta" in place; its other values replace the first
        // call's.
        PreferenceManager_V2.setAllSettings(app, new AppSettingModel_V2(null, false, 18f, false));
        // Storing false is what marks the first launch as done.
        PreferenceManager_V2.savePrefValue(app, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER, false);
        AppSettingModel_V2 settings = PreferenceManager_V2.getAllSettings(app);
        assertEquals("ta", settings.getLanguage());
        assertFalse(settings.isCanImageLoad());
        assertFalse(settings.isNotificationAllow());
        assertEquals(18f, settings.getFontSize(), 0);
        assertFalse(PreferenceManager_V2.getBooleanPreferenceValue(app, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER));
    }
}
