package lk.bhasha.hirunews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lk.bhasha.hirunews.HiruNewsApplication;

/**
 * Copies the values of the settings screen (the default shared preferences) into the public
 * settings of HiruNewsApplication. Unset switches count as on, an unset zoom as "CLOSE".
 */
@SuppressWarnings("deprecation")
public class PreferenceManagerHiru {

    public static void setAllSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        HiruNewsApplication app = (HiruNewsApplication) context.getApplicationContext();
        app.SHOULD_VIEW_FULLSCREEN = prefs.getBoolean("prefViewFullscreen", true);
        app.SHOULD_LOAD_IMAGES = prefs.getBoolean("prefLoadImages", true);
        app.SHOULD_SHOW_NOTIFICATIONS = prefs.getBoolean("prefNewsNotifications", true);
        app.ENABLE_TILE_VIEW = prefs.getBoolean("prefTileView", true);
        app.ZOOM_LEVEL = prefs.getString("listPrefZoom", "CLOSE");
    }

    /**
     * Stores one switch under its settings key.
     */
    public static void setSetting(Context context, String key, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
