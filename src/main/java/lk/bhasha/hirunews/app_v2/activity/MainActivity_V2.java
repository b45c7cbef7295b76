package lk.bhasha.hirunews.app_v2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.adapters.OnBoardViewAdapter;
import lk.bhasha.hirunews.app_v2.fragment.HomeFragment;
import lk.bhasha.hirunews.app_v2.fragment.SettingsFragment;
import lk.bhasha.hirunews.app_v2.fragment.UploadFragment;
import lk.bhasha.hirunews.app_v2.fragment.VideoNewsFragment;
import lk.bhasha.hirunews.app_v2.models.OnBoardItemsModel;
import lk.bhasha.hirunews.app_v2.utils.LocalHelper_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

/**
 * Main screen: home, video, upload and settings behind a bottom navigation bar. On the first
 * launch it shows the onboarding pager instead, and reloads itself when that ends.
 */
public class MainActivity_V2 extends AppCompatActivity implements SettingsFragment.SettingsCallback {

    private HiruNewsApplication_V2 appClass;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appClass = (HiruNewsApplication_V2) getApplication();
        // The saved language and settings are read again on every (re)creation, so a reload after
        // the onboarding or a language change shows the new ones.
        LocalHelper_V2.setLocalFromPreferenceData(this);
        appClass.appSettings = PreferenceManager_V2.getAllSettings(this);
        setContentView(R.layout.activity_main_v2);
        bottomNavigation = findViewById(R.id.main_v2_bottom_navigation);

        if (appClass.IS_FIRST_TIME) {
            showOnBoarding();
            return;
        }

        bottomNavigation.setOnItemSelectedListener(item -> {
            showFragment(item.getItemId());
            return true;
        });
        // After a reload the fragment manager brings the fragments back by itself; only the
        // settings callback has to be set again.
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.bottom_nav_settings));
        if (settingsFragment != null) {
            ((SettingsFragment) settingsFragment).setLanguageChangeCallback(this);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.main_v2_fragment_container) == null) {
            showFragment(bottomNavigation.getSelectedItemId());
        }
    }

    /**
     * Each page is added once, under its menu item id as tag, and then only shown or hidden, so
     * the pages keep their state; HomeFragment's top news container also stays in place.
     */
    private void showFragment(int itemId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.main_v2_fragment_container) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(itemId));
        if (fragment == null) {
            transaction.add(R.id.main_v2_fragment_container, createFragment(itemId), String.valueOf(itemId));
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    private Fragment createFragment(int itemId) {
        switch (itemId) {
            case R.id.bottom_nav_video:
                return VideoNewsFragment.newInstance(null, null);
            case R.id.bottom_nav_upload:
                return UploadFragment.newInstance(null, null);
            case R.id.bottom_nav_settings:
                SettingsFragment settingsFragment = SettingsFragment.newInstance(null, null);
                settingsFragment.setLanguageChangeCallback(this);
                return settingsFragment;
            default:
                return HomeFragment.newInstance();
        }
    }

    /**
     * Three pages; the second is the language picker, which writes its choice to
     * appClass.LANGUAGE. The button moves to the next page and, on the last one, ends it.
     */
    private void showOnBoarding() {
        ArrayList<OnBoardItemsModel> pages = new ArrayList<>();
        pages.add(new OnBoardItemsModel(getString(R.string.onboard_title_1), getString(R.string.onboard_description_1)));
        pages.add(new OnBoardItemsModel(getString(R.string.onboard_title_2), getString(R.string.onboard_description_2)));
        pages.add(new OnBoardItemsModel(getString(R.string.onboard_title_3), getString(R.string.onboard_description_3)));

        ViewPager pager = findViewById(R.id.main_v2_onboard_view_pager);
        Button nextButton = findViewById(R.id.main_v2_onboard_next_btn);
        pager.setAdapter(new OnBoardViewAdapter(this, this, pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nextButton.setText(position == pages.size() - 1 ? R.string.onboard_done : R.string.onboard_next);
            }
        });
        nextButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < pages.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                endOnBoarding();
            }
        });
        bottomNavigation.setVisibility(View.GONE);
        findViewById(R.id.main_v2_onboard_layout).setVisibility(View.VISIBLE);
    }

    private void endOnBoarding() {
        PreferenceManager_V2.savePrefValue(this, PreferenceManager_V2.KEY_LOCAL_LANGUAGE, appClass.LANGUAGE);
        LocalHelper_V2.setSetLocal(this, appClass.LANGUAGE);
        appClass.IS_FIRST_TIME = false;
        recreate();
    }

    @Override
    public void onSelectSetting(String id) {
        if (SettingsFragment.SETTING_LANGUAGE.equals(id)) {
            // Posted, because SettingsFragment saves the new "LOCAL" only after this call returns;
            // the reloaded screen applies the saved language in onCreate.
            new Handler(Looper.getMainLooper()).post(this::recreate);
        }
    }

    /**
     * HomeFragment and UploadFragment ask for permissions through ActivityCompat with this
     * activity, so the results arrive here. Every fragment gets them and acts only on its own
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
