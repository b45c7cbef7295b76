/*
 * Shows and edits the app's settings: the notification and image-loading switches, the interface
 * language, the font size, and links to an about screen and the app's store page. The settings
 * model is taken from the application object's appSettings, or loaded from preferences when that
 * is null. Every change updates that one model, saves the matching preference and stores the model
 * back into appSettings, so other screens reading appSettings see the change. Language and font
 * size are picked in bottom sheets. A language choice also applies the locale and calls the
 * SettingsCallback, so the host must call setLanguageChangeCallback before the user can pick a
 * language.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.activity.AboutActivity_V2;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.LocalHelper_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

public class SettingsFragment extends Fragment {

    private View view;
    private FragmentActivity mActivity;
    private LinearLayout languageLayout;
    private LinearLayout fontSizeLayout;
    private LinearLayout aboutLayout;
    private LinearLayout rateLayout;
    private LinearLayout feedbackLayout;
    private Switch notificationSwitch;
    private Switch imageLoadSwitch;
    private TextView selectedLanguage;
    private TextView fontSize;

    private SettingsCallback callback;

    /**
     * Last font size chosen in the font sheet, always seek bar progress plus 12. It is written
     * when the thumb is released and again when the sheet is dismissed, and the dismiss handler
     * passes it to updateFontSize.
     */
    private float FONT_SIZE_VALUE = 14;

    /**
     * These values are the case labels in changeSwitchSettingValue and the ids passed to the
     * callback.
     */
    public static final String NOTIFICATION_ENABLE = "NOTIFICATION";
    public static final String SETTING_LANGUAGE = "LANGUAGE";
    public static final String SETTING_FONT = "FONT_SIZE";
    public static final String IMAGE_LOAD = "IMAGE_LOAD";

    /**
     * The same object as the application's appSettings once onCreate has run. Setters change it in
     * place and each change handler assigns it back to appSettings.
     */
    private AppSettingModel_V2 settingsModel;

    /**
     * Returns a fragment with no arguments bundle. The language callback is not part of
     * construction and must still be set through setLanguageChangeCallback.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set in onAttach, which runs before onCreate. Both read getActivity() after the
        // super call, so either one gives the host activity.
        mActivity = getActivity();
        // Falls back to the stored preferences if reading appSettings throws a
        // NullPointerException, just as it does when appSettings is simply null.
        try {
            settingsModel  = ((HiruNewsApplication_V2) mActivity.getApplication()).appSettings;
            if (settingsModel==null){
                settingsModel = PreferenceManager_V2.getAllSettings(mActivity);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
            settingsModel = PreferenceManager_V2.getAllSettings(mActivity);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Applies Theme_Hiru to the context's theme with force set to true before inflating, so
        // the layout resolves its attributes from that style.
        getContext().getTheme().applyStyle(R.style.Theme_Hiru,true);
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        initialize();
        return view;
    }

    /**
     * Must run after the view is inflated, since every lookup goes through view. setDataToUi runs
     * before updateSettingsChanges so that the initial setChecked calls fire no listener and do
     * not save the values again.
     */
    private void initialize(){
        languageLayout = (LinearLayout) view.findViewById(R.id.setting_fragment_preffered_language_layout) ;
        fontSizeLayout = (LinearLayout) view.findViewById(R.id.setting_fragment_font_size_layout) ;
        aboutLayout = (LinearLayout) view.findViewById(R.id.setting_fragment_about_layout) ;
        rateLayout = (LinearLayout) view.findViewById(R.id.setting_fragment_rate_layout);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.setting_fragment_feedback_layout);
        notificationSwitch = (Switch) view.findViewById(R.id.setting_fragment_notification_switch);
        imageLoadSwitch = (Switch) view.findViewById(R.id.setting_fragment_load_image_switch);
        selectedLanguage = (TextView) view.findViewById(R.id.setting_fragment_language_txt);
        fontSize = (TextView) view.findViewById(R.id.setting_fragment_font_size_txt);

        setDataToUi();
        updateSettingsChanges();
    }
    private void setDataToUi(){
        notificationSwitch.setChecked(settingsModel.isNotificationAllow());
        imageLoadSwitch.setChecked(settingsModel.isCanImageLoad());
        setSettingSelectedLanguageText();
        // The float size is cut to an int for display, so 15.0 shows as "15 size".
        fontSize.setText((int)settingsModel.getFontSize()+" size");

    }
    private void setSettingSelectedLanguageText(){
        // Only the codes en, ta and si are matched. Any other code leaves the label with the text
        // it already has.
        switch (settingsModel.getLanguage()){
            case "en":{
                selectedLanguage.setText("English");
                break;
            }
            case "ta":{
                selectedLanguage.setText("தமிழ்");
                break;
            }
            case "si":{
                selectedLanguage.setText("සිංහල");
                break;
            }
        }
    }

    private void updateSettingsChanges() {
        // Each switch listener passes the new checked state b together with the constant that
        // selects which setting changeSwitchSettingValue writes.
        imageLoadSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            changeSwitchSettingValue(b,IMAGE_LOAD);
        });
        notificationSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            changeSwitchSettingValue(b,NOTIFICATION_ENABLE);

        });
        // Each tap builds a new dialog, so the highlight always reflects the current settingsModel
        // language.
        languageLayout.setOnClickListener(v->{
            createBottomSheet();
        });
        fontSizeLayout.setOnClickListener(v->{
            createFontSizeChangeBottomSheet();
        });
        aboutLayout.setOnClickListener(v->{
            startActivity(new Intent(mActivity.getApplicationContext(), AboutActivity_V2.class));
        });
        // Both the rate row and the feedback row call openRate and open the same store page.
        rateLayout.setOnClickListener(v->{
            openRate();
        });
        feedbackLayout.setOnClickListener(v->{
            openRate();
        });
    }
    /**
     * The "which" argument is matched against NOTIFICATION_ENABLE and IMAGE_LOAD, and any other
     * value is ignored. The preference keys written are PreferenceManager_V2's, not those
     * constants.
     */
    private void changeSwitchSettingValue(boolean b,String which){
        switch (which){
            case NOTIFICATION_ENABLE:
                PreferenceManager_V2.savePrefValue(mActivity, PreferenceManager_V2.KEY_NOTIFICATION_ALLOW, b);
                settingsModel.setNotificationAllow(b);
                ((HiruNewsApplication_V2) mActivity.getApplication()).appSettings =settingsModel;
                break;
            case IMAGE_LOAD:
                settingsModel.setCanImageLoad(b);
                PreferenceManager_V2.savePrefValue(mActivity, PreferenceManager_V2.KEY_IS_CAN_IMAGE_LOAD, b);
                ((HiruNewsApplication_V2) mActivity.getApplication()).appSettings =settingsModel;
                break;
        }
    }

    private void createBottomSheet(){
        // Uses the bottom_sheet_style_theme style. Nothing keeps a reference to the dialog after
        // this method returns, apart from the click listeners that dismiss it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity,R.style.bottom_sheet_style_theme);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The container only supplies layout parameters, because attachToRoot is false. The
        // inflated view is shown by setContentView further down, not added to this container.
        LinearLayout container =(LinearLayout) mActivity.findViewById(R.id.setting_language_changebottom_sheet_cotainner);
        View promptView = inflater.inflate(R.layout.component_settings_language_change_bottom_sheet,container,false);
        TextView englishText = promptView.findViewById(R.id.setting_bottom_sheet_language_select_en_txt);
        TextView sinhalaText = promptView.findViewById(R.id.setting_bottom_sheet_language_select_si_txt);
        TextView tamilText = promptView.findViewById(R.id.setting_bottom_sheet_language_select_tam_txt);

        // Highlights the current language when the sheet opens. The other two entries keep their
        // layout defaults.
        switch (settingsModel.getLanguage()){
            case "en":{
                englishText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
                englishText.setTextColor(mActivity.getColor(R.color.white));
                break;
            }
            case "ta":{
                tamilText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
                tamilText.setTextColor(mActivity.getColor(R.color.white));
                break;
            }
            case "si":{
                sinhalaText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
                sinhalaText.setTextColor(mActivity.getColor(R.color.white));
                break;
            }
        }

        // Each click resets all three backgrounds and text colours before highlighting its own
        // entry, so only one entry ever looks selected. It then applies the language and closes
        // the sheet.
        englishText.setOnClickListener(v->{
            englishText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
            sinhalaText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            tamilText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            englishText.setTextColor(mActivity.getColor(R.color.white));
            sinhalaText.setTextColor(mActivity.getColor(R.color.grey));
            tamilText.setTextColor(mActivity.getColor(R.color.grey));
            updateLanguage("en");
            bottomSheetDialog.dismiss();
        });
        sinhalaText.setOnClickListener(v->{
            englishText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            tamilText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            sinhalaText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
            englishText.setTextColor(mActivity.getColor(R.color.grey));
            sinhalaText.setTextColor(mActivity.getColor(R.color.white));
            tamilText.setTextColor(mActivity.getColor(R.color.grey));
            updateLanguage("si");
            bottomSheetDialog.dismiss();
        });
        tamilText.setOnClickListener(v->{
            sinhalaText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            englishText.setBackground(mActivity.getDrawable(R.drawable.defoult_language_txt_background));
            tamilText.setBackground(mActivity.getDrawable(R.drawable.selected_language_txt_background));
            englishText.setTextColor(mActivity.getColor(R.color.grey));
            sinhalaText.setTextColor(mActivity.getColor(R.color.grey));
            tamilText.setTextColor(mActivity.getColor(R.color.white));
            updateLanguage("ta");
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(promptView);
        bottomSheetDialog.show();
    }
    /**
     * Called only from the three language entries, each with a literal code.
     */
    private void updateLanguage(String languageCode){

        // A null code becomes "en". The shown callers never pass null.
        if (languageCode==null)languageCode="en";
        settingsModel.setLanguage(languageCode);
        ((HiruNewsApplication_V2) mActivity.getApplication()).appSettings =settingsModel;
        // The locale is applied and the callback notified before the choice is saved under
        // KEY_LOCAL_LANGUAGE. The callback must already have been set through
        // setLanguageChangeCallback, because it is called without a null check.
        LocalHelper_V2.setSetLocal(mActivity,languageCode);
        callback.onSelectSetting(SETTING_LANGUAGE);
        PreferenceManager_V2.savePrefValue(mActivity,PreferenceManager_V2.KEY_LOCAL_LANGUAGE,languageCode);
        // Refreshes the row label with the new code, so "si" shows the Sinhala name.
        setSettingSelectedLanguageText();
    }

    private void createFontSizeChangeBottomSheet(){
        // Unlike the language sheet, this one inflates with a null root.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mActivity,R.style.bottom_sheet_style_theme);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View promptView = inflater.inflate(R.layout.component_settings_font_size_change_bottom_sheet,null,false);

        SeekBar seekBar = (SeekBar) promptView.findViewById(R.id.setting_font_size_seek_bar);
        TextView sizeText = (TextView)promptView.findViewById(R.id.setting_font_size_change_bottom_sheet_size_txt);
        // Seek bar progress is the font size offset from the minimum size of 12
        seekBar.setProgress(((int)settingsModel.getFontSize()) - 12);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Live preview of the size, for example progress 3 shows "15". The text is only
                // visible while the thumb is held.
                sizeText.setText(String.valueOf((int)(i+12f)));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sizeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the size when the thumb is released, for example progress 6 gives 18.0.
                FONT_SIZE_VALUE = seekBar.getProgress()+12f;
                sizeText.setVisibility(View.INVISIBLE);

            }
        });

        // Fires on any dismissal, including back and tapping outside, and always saves the current
        // progress. Opening at 14 and closing without a change writes 14 again.
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
            FONT_SIZE_VALUE=seekBar.getProgress()+12f;
            updateFontSize(FONT_SIZE_VALUE);
        });
        bottomSheetDialog.setContentView(promptView);
        bottomSheetDialog.show();
    }

    /**
     * The size is stored as a float under KEY_FONT_SIZE, the same string as SETTING_FONT.
     */
    private void updateFontSize(float size){
        // Updates the row label first, so 18.0 shows "18 size", then saves the value and updates
        // the shared model.
        fontSize.setText((int)size+" size");
        PreferenceManager_V2.savePrefValue(mActivity,PreferenceManager_V2.KEY_FONT_SIZE,size);
        settingsModel.setFontSize(size);
        ((HiruNewsApplication_V2) mActivity.getApplication()).appSettings =settingsModel;
    }


    private void openRate(){
        // The market scheme is handled by the Play Store app. If no activity can open it,
        // startActivity throws, and the catch opens the same listing as a web page instead.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // SINGLE_TOP and NEW_DOCUMENT are added before the start, so they affect only the
            // store-app attempt. The fallback intent has no flags.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(goToMarket);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getApplication().getPackageName())));
        }
    }


    /**
     * Must be called before the user picks a language, since updateLanguage calls the callback
     * without checking it.
     */
    public void setLanguageChangeCallback(SettingsCallback callback){
        this.callback = callback;
    }
    /**
     * Implemented by the host. In this code it receives only SETTING_LANGUAGE, right after the new
     * locale has been applied.
     */
    public interface SettingsCallback{
        void onSelectSetting(String id);
    }
}
