package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language ("en", "si" or "ta") to the resources, so getString and inflated
 * layouts take the matching values-si / values-ta texts.
 */
public class LocalHelper_V2 {

    /**
     * Sets the default locale and updates both the given context's resources and the
     * application's, so screens opened later also use the language.
     */
    public static void setSetLocal(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    /**
     * Applies the language saved under "LOCAL". Nothing saved yet means English, as SplashActivity
     * assumes.
     */
    public static void setLocalFromPreferenceData(Context context) {
        String languageCode = PreferenceManager_V2.getStringPreferenceValue(context, PreferenceManager_V2.KEY_LOCAL_LANGUAGE);
        setSetLocal(context, languageCode == null ? "en" : languageCode);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
