package lk.bhasha.hirunews.app_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.FontCreator;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.util.Deserializer;

/**
 * Application object of the newer screens. It extends the older one, so code of both can cast
 * getApplication() to its own class. The public fields are shared state the screens read and
 * write directly.
 */
public class HiruNewsApplication_V2 extends HiruNewsApplication {

    /**
     * Set by SplashActivity from the "IS_FIRST" preference; MainActivity_V2 shows the onboarding
     * while it is true and clears it when the onboarding ends.
     */
    public boolean IS_FIRST_TIME;
    /**
     * Language code ("en", "si" or "ta") picked at launch or on the onboarding's language page.
     */
    public String LANGUAGE;
    public boolean IS_HAVE_INTERNET_CONNECTION;
    /**
     * The same object getSettings returns. SettingsFragment replaces its values on every change.
     */
    public AppSettingModel_V2 appSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        appSettings = PreferenceManager_V2.getAllSettings(this);
        IS_HAVE_INTERNET_CONNECTION = Deserializer.hasConnection(this);
        // Kept current while the app runs, so a screen's retry sees a connection that came back.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IS_HAVE_INTERNET_CONNECTION = Deserializer.hasConnection(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public AppSettingModel_V2 getSettings() {
        return appSettings;
    }

    public Typeface getUnBindumathiBold() {
        return FontCreator.getUnBindumathiBold(this);
    }

    public Typeface getRubikSemi() {
        return FontCreator.getRubikSemiBold(this);
    }
}
