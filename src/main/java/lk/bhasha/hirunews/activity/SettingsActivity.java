package lk.bhasha.hirunews.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.config.ImageConfigs;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.util.LaunchSelector;
import lk.bhasha.hirunews.util.PreferenceManagerHiru;
import lk.bhasha.hirunews.view.TextNewsFragment;

/**
 * PreferenceActivity and addPreferencesFromResource are deprecated APIs, so those warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class SettingsActivity extends PreferenceActivity {
    private static final boolean ALWAYS_SIMPLE_PREFS = false;
    private ImageView backArrow;
    private TextView titleText;
    private Toolbar mToolBar;
    // Static so the static summary listener can reach it; it points to the most recently created
    // settings screen until that screen is destroyed.
    static Context context;
    Preference prefClearCache;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // context must be set before the preferences are bound, because binding runs the listener
        // at once and the listener uses context.
        context = this;

        // Runs in onPostCreate because setToolBar moves the content view the framework has already
        // built.
        setToolBar();

        setupSimplePreferencesScreen();

        // Runs last since findPreference only finds keys after the preference XML has been loaded.
        setClearCache();
    }

    /**
     * Sets the toolbar according to the preference activity
     */
    private void setToolBar() {

        //After adding all the views to the root layout, find the available layout
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

        //Getting the preference screen user interface
        View content = rootView.getChildAt(0);

        //Initalizing the toolbar layout
        LinearLayout toolbarContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.toolbar_preference, null);

        //Removes the already available layout
        rootView.removeAllViews();

        //Adding toolbar layout to root layout
        toolbarContainer.addView(content);
        // The preference view was detached by removeAllViews before being added under the toolbar
        // layout, as a view can have only one parent.
        rootView.addView(toolbarContainer);

        mToolBar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar2);

        titleText = (TextView) mToolBar.findViewById(R.id.title_text);

        // button to close the settings activity
        backArrow = (ImageView) mToolBar.findViewById(R.id.back_arrow);
        // Same exit path as onBackPressed: drop the cached news, close, and start the main screen.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clear all news
                clearData();
                finish();
                //also bring the news activity forward when back is pressed
                Intent intent = LaunchSelector.getMainIntent(context);
                startActivity(intent);
                Toast.makeText(context, "Applying settings...", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Loads the general preferences and binds their summaries to their values.
     */
    private void setupSimplePreferencesScreen() {
        // Add 'general' preferences.
        addPreferencesFromResource(R.xml.pref_general);

        // Bind the summaries of the preferences to their values. When their
        // values change, their summaries are updated to reflect the new value.
        bindPreferenceSummaryToValue(findPreference("language_list"), "String");
        // Each key must be bound with the type it is stored as; a mismatched SharedPreferences
        // getter throws ClassCastException.
        bindPreferenceSummaryToValue(findPreference("prefTileView"), "Boolean");
        bindPreferenceSummaryToValue(findPreference("listPrefZoom"), "String");
        bindPreferenceSummaryToValue(findPreference("prefViewFullscreen"), "Boolean");
        bindPreferenceSummaryToValue(findPreference("prefLoadImages"), "Boolean");
        bindPreferenceSummaryToValue(findPreference("prefNewsNotifications"), "Boolean");

    }

    /**
     * Clear cache listener
     */
    private void setClearCache() {
        prefClearCache = findPreference("prefClearCache");
        prefClearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                createDialog(context, "Clear cache", "Are you sure you want to clear image cache?").show();
                return true;
            }
        });
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // value is not null here: string preferences default to "" and booleans arrive boxed.
            String stringValue = value.toString();
            // findIndexOfValue returns -1 when the stored value is not among the entry values,
            // leaving the summary null and passing -1 on. Binding runs on every open, so the
            // language is re-applied each time this screen opens.
            if (preference.getKey().equals("language_list")) {
                // For language selection

                int i = ((ListPreference) preference)
                        .findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference
                        .setSummary(i >= 0 ? ((ListPreference) preference)
                                .getEntries()[i] : null);

                SettWords sett = new SettWords(context);
                sett.setLanguageFromSettings(i);

            } else if (preference.getKey().equals("prefViewFullscreen")) {

                //for fullscreen

            } else if (preference.getKey().equals("prefLoadImages")) {

                //for loading the images

            } else if (preference.getKey().equals("prefNewsNotifications")) {

                //for news notifications

            } else if (preference.getKey().equals("listPrefZoom")) {

                //nothing extra to do for the zoom value

            } else if (preference.getKey().equals("prefTileView")) {

                // Boolean.valueOf maps "true" in any case to true and anything else to false; the
                // value is also copied into the app's own preference store.
                PreferenceManagerHiru.setSetting(context, "prefTileView", Boolean.valueOf(stringValue));

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be persisted; returning false would discard the
            // change.
            return true;
        }

    };


    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference, String type) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        if (type.equals("String")) {
            // A key never saved reads as "" for String, true for Boolean and 0 for Integer; any
            // other type string only attaches the listener.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager.getDefaultSharedPreferences(
                            preference.getContext()).getString(preference.getKey(), ""));
        } else if (type.equals("Boolean")) {
            boolean value =
                    PreferenceManager.getDefaultSharedPreferences(
                            preference.getContext()).getBoolean(preference.getKey(), true);

            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, value);
        } else if (type.equals("Integer")) {
            int value = PreferenceManager.getDefaultSharedPreferences(
                    preference.getContext()).getInt(preference.getKey(), 0);
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, value);
        }
    }

    // Cached news is dropped before the main screen starts; super then finishes this activity.
    @Override
    public void onBackPressed() {
        //clear all news
        clearData();
        //go back to the main news screen
        Intent intent = LaunchSelector.getMainIntent(context);
        startActivity(intent);

        Toast.makeText(context, "Applying settings...", Toast.LENGTH_LONG).show();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (context == this) context = null;
        super.onDestroy();
    }

    //clear all the cached news
    private void clearData() {
        ((HiruNewsApplication) getApplication()).setAllNews(null);
        // Both caches become null; readers of getAllNews must handle null, as
        // NewsItemViewActivity.updateUI does.
        TextNewsFragment.fragments = null;
    }


    //Create an alert dialog for diffrent purposes
    public Dialog createDialog(Context c, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        // Not cancelable, so the user must pick Yes or No; No does nothing.
        builder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {

                        Toast.makeText(getApplicationContext(), "Clearing cache", Toast.LENGTH_SHORT).show();

                        //clear the image disk cache
                        ImageConfigs.clearDiskCache();

                        // Shown as soon as clearDiskCache returns.
                        Toast.makeText(getApplicationContext(), "Cache cleared successfully", Toast.LENGTH_SHORT).show();

                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setTitle(title);
        builder.setMessage(message);

        return builder.create();
    }
}
