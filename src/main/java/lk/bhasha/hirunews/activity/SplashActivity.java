package lk.bhasha.hirunews.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.adapter.LanguageAlertAdapter;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.utils.LocalHelper_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

public class SplashActivity extends AppCompatActivity {
    Context context;
    private TextView txtYear;
    private HiruNewsApplication_V2 appClass;

    private static final String PREF_KEY_FIRST = "isFirst";
    /**
     * Created while the activity is constructed on the main thread, so the delayed start in
     * startActivityAccordingToLaunchTime runs on the main thread and can be cancelled by
     * onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appClass = (HiruNewsApplication_V2) getApplication();

        txtYear = (TextView) findViewById(R.id.techpartner);

        //Getting current year
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String yearValue = getResources().getString(R.string.copyright) + " " + year;
        txtYear.setText(yearValue);

        context = this;

        // Has to come after appClass is assigned above, because the launch logic writes the
        // language and first-time flag into it.
        startActivityAccordingToLaunchTime();
    }

    @Override
    protected void onDestroy() {
        // A splash closed or re-created during the wait opens no main screen of its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //Dialog box to meet first launch requirements
    private void showLanguageSelector() {

        ArrayList<String> array = new ArrayList<>();
        array.add("English");
        array.add("සිංහල");
        array.add("தமிழ்");

        AlertDialog.Builder language_types_dialog_builder = new AlertDialog.Builder(SplashActivity.this);
        View dialog_view = View.inflate(SplashActivity.this, R.layout.component_custom_alert_dialog, null);
        language_types_dialog_builder.setView(dialog_view);
        AlertDialog language_types_dialog = language_types_dialog_builder.create();
        language_types_dialog.setTitle(getString(R.string.tv_select_language));
        RecyclerView rv = (RecyclerView) dialog_view.findViewById(R.id.language_types_recycler_view_component_custom_alert_dialog);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(SplashActivity.this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(llm);
        // Sizes the list from the item count before the adapter is set; with three languages that
        // makes room for three rows.
        setHeights(array.size(), rv);
        LanguageAlertAdapter languageAlertAdapter = new LanguageAlertAdapter(SplashActivity.this, array, language_types_dialog);
        rv.setAdapter(languageAlertAdapter);
        // Not cancelable, so the dialog can only be left through what the list adapter does.
        language_types_dialog.setCancelable(false);
        language_types_dialog.show();
    }

    /**
     * Sets the list height to 10 dp plus 40 dp per row, converted to pixels and rounded: with 3
     * rows at density 2.0 that is (10 + 120) * 2 + 0.5 = 260.5, truncated to 260 px.
     */
    private void setHeights(int arraySize, RecyclerView rv) {
        //setting the dimensions
        float density = getResources().getDisplayMetrics().density;
        //convert in to dp
        int range_data_set_one_height = (int) ((10 + arraySize * 40) * density + 0.5f);
        // The list's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams container_height = (RelativeLayout.LayoutParams) rv.getLayoutParams();
        container_height.height = range_data_set_one_height;
        rv.setLayoutParams(container_height);
        rv.requestLayout();
    }

    private void startActivityAccordingToLaunchTime() {

        appClass.IS_FIRST_TIME = PreferenceManager_V2.getBooleanPreferenceValue(this, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER);

        if (appClass.IS_FIRST_TIME) {
            // Set as first time launched
            LocalHelper_V2.setSetLocal(this, "si");
            // Saving false sends every later launch to the else branch, which reads the "si"
            // stored on the next line.
            PreferenceManager_V2.savePrefValue(this, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER, false);
            PreferenceManager_V2.savePrefValue(this, PreferenceManager_V2.KEY_LOCAL_LANGUAGE, "si");
            appClass.LANGUAGE = "si";
            // No delay on the first launch: the main screen opens straight away and the splash
            // finishes.
            startActivity(new Intent(getApplicationContext(), MainActivity_V2.class));
            finish();
        } else {
            // Take language from preference value
            String languageCode = PreferenceManager_V2.getStringPreferenceValue(this, PreferenceManager_V2.KEY_LOCAL_LANGUAGE);
            // With no stored language code, English is used, both for the application field and,
            // presumably, for the locale that LocalHelper_V2 applies from preferences.
            if (languageCode == null) languageCode = "en";
            appClass.LANGUAGE = languageCode;
            LocalHelper_V2.setLocalFromPreferenceData(this);
            // wait 3 seconds before switching to the main activity
            handler.postDelayed(() -> {
                startActivity(new Intent(getApplicationContext(), MainActivity_V2.class));
                finish();
            }, 3000);
        }
    }

    //Checks whether this is the first launch and asks for the language if so
    private class LoaderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Reads the first-launch flag off the main thread; onPostExecute then acts on it on
            // the main thread.
            return PreferenceManager_V2.getBooleanPreferenceValue(SplashActivity.this, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER);
        }

        @Override
        protected void onPostExecute(Boolean isFirstLaunching) {
            //open a custom dialog if it is the first time the app launched
            if (isFirstLaunching) {
                // On a first launch this shows the language dialog, switches the resources to
                // Sinhala (Sri Lanka) and clears the flag, and it does not open the main screen
                // itself.
                showLanguageSelector();
                Configuration config = new Configuration(SplashActivity.this.getResources().getConfiguration());
                config.setLocale(new Locale("si", "LK"));
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                PreferenceManager_V2.savePrefValue(SplashActivity.this, PreferenceManager_V2.KEY_IS_FIRST_LAUNCHER, false);
            }
            //go to main activity
            else {
                startActivity(new Intent(getApplicationContext(), MainActivity_V2.class));
                finish();
            }

        }
    }
}
