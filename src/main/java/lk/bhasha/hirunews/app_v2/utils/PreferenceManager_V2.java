/*
 * Reads and writes app settings in one private SharedPreferences file, either key by key or as a
 * whole AppSettingModel_V2. Every accessor first reloads the static sharedPreferences handle from
 * the given context, so any context works and no setup call is needed. Reads fall back to fixed
 * defaults when a key is absent.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;

public class PreferenceManager_V2 {

    public static final String PREF_NAME = "Hiru_news_preference";
    public static final String KEY_IS_FIRST_LAUNCHER = "IS_FIRST";
    public static final String KEY_LOCAL_LANGUAGE = "LOCAL";
    public static final String KEY_IS_CAN_IMAGE_LOAD = "IS_CAN_IMAGE_LOAD";
    public static final String KEY_FONT_SIZE = "FONT_SIZE";
    public static final String KEY_NOTIFICATION_ALLOW = "NOTIFICATION_ALLOW";
    private static SharedPreferences.Editor editor;
    private static SharedPreferences sharedPreferences;

    private static void setSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as true, so image loading and notifications count as allowed until they are
     * set otherwise.
     */
    public static boolean getBooleanPreferenceValue(Context context, String key) {
        setSharedPreferences(context);
        return sharedPreferences.getBoolean(key, true);
    }

    public static String getStringPreferenceValue(Context context, String key) {
        setSharedPreferences(context);
        // Absent keys read as null, and getAllSettings passes that null language through
        // unchanged.
        return sharedPreferences.getString(key, null);
    }

    public static float getFloatPreferenceValue(Context context, String key) {
        setSharedPreferences(context);
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * Only Integer, String, Boolean and Float values are stored. Anything else, including null, is
     * skipped without notice, so saving a null language leaves the old value in place.
     */
    public static void savePrefValue(Context context, String key, Object value) {
        setSharedPreferences(context);
        if (value instanceof Integer) {
            editor = sharedPreferences.edit();
            editor.putInt(key,(Integer) value);
            editor.apply();
            editor.commit();
        } else if (value instanceof String) {
            editor = sharedPreferences.edit();
            editor.putString(key,(String) value);
            editor.apply();
            editor.commit();
        } else if (value instanceof Boolean) {
            editor = sharedPreferences.edit();
            editor.putBoolean(key,(Boolean) value);
            editor.apply();
            editor.commit();
        } else if (value instanceof Float){
            editor = sharedPreferences.edit();
            editor.putFloat(key,(Float) value);
            editor.apply();
            editor.commit();
        }
    }

    /**
     * Makes four separate edits, one per key, rather than one batch.
     */
    public static void setAllSettings(Context context, AppSettingModel_V2 pref) {
        savePrefValue(context,KEY_LOCAL_LANGUAGE,pref.getLanguage());
        savePrefValue(context,KEY_IS_CAN_IMAGE_LOAD,pref.isCanImageLoad());
        savePrefValue(context,KEY_FONT_SIZE,pref.getFontSize());
        savePrefValue(context,KEY_NOTIFICATION_ALLOW,pref.isNotificationAllow());
    }

    public static AppSettingModel_V2 getAllSettings(Context context){
        AppSettingModel_V2 pref = new AppSettingModel_V2();
        pref.setLanguage(getStringPreferenceValue(context,KEY_LOCAL_LANGUAGE));
        pref.setCanImageLoad(getBooleanPreferenceValue(context,KEY_IS_CAN_IMAGE_LOAD));
        pref.setNotificationAllow(getBooleanPreferenceValue(context,KEY_NOTIFICATION_ALLOW));
        float size = getFloatPreferenceValue(context,KEY_FONT_SIZE);
        // A 0 means unset, because getFloatPreferenceValue returns 0 for a missing key. With
        // nothing stored this gives 14, a stored 18 gives 18, and a stored 0 also gives 14.
        pref.setFontSize((size == 0) ? 14 : size);
        return pref;
    }
}
