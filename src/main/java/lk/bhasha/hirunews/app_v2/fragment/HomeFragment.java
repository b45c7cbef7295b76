/*
 * Builds the home screen: a toolbar with the centered app name, a time-of-day label and a weather
 * indicator, a tab strip over a pager of news pages, and a container that receives the top news
 * list. Language codes from the settings pick text sizes and typefaces. Weather is first shown
 * from the cache. With a connection, location permission is checked or requested, one location fix
 * is taken, and a weather API request replaces the cached value, falling back to the cache again
 * on a null result. onRequestPermissionsResult resumes the same location-then-weather chain for
 * this fragment's request code.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.adapters.NewsTabFragmentAdapter;
import lk.bhasha.hirunews.app_v2.api.WeatherApiRequest;
import lk.bhasha.hirunews.app_v2.listeners.LocationFetchListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.app_v2.utils.DateTimeConverter;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.util.UrlFIxer;

public class HomeFragment extends Fragment {

    private FragmentActivity mActivity;
    private ViewPager newsListViewpager;
    private HiruNewsApplication_V2 appClass;
    private Toolbar toolbar;
    private LinearLayout appNameContainer;
    private TextView dayTimeIndicator, temperatureIndicator, appNameHiru, appNameNews;
    private ImageView weatherIcon;
    private LinearLayout weatherIconContainer;
    private TabLayout tabLayout;
    /**
     * The child fragment manager, so the pager's tab pages are nested under this fragment rather
     * than the activity.
     */
    private FragmentManager fragmentManager;
    private View view;
    private Typeface bindumathiBold;
    /**
     * Ties the permission request to the check in onRequestPermissionsResult.
     */
    private final int LOCATION_PERMISSION_CODE = 1001;
    /**
     * Must be set before initialize and onStart, which both call getLanguage on it.
     */
    private AppSettingModel_V2 settings;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        fragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        // Falls back to stored preferences when the application has no settings loaded.
        settings = appClass.getSettings();
        if (settings == null) {
            settings = PreferenceManager_V2.getAllSettings(mActivity);
        }
        view = inflater.inflate(R.layout.fragment_home, container,false);
        // Order matters: initialize looks up the pager, tab and weather views that
        // setNewsViewpagerFragment and setWeatherData then use.
        initialize();
        setNewsViewpagerFragment();
        loadTopNewsFragment();
        setWeatherData();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // onAttach runs before onCreate, so mActivity and the child manager are ready before
        // onCreateView runs.
        fragmentManager = getChildFragmentManager();
    }

    private void initialize(){
        newsListViewpager = view.findViewById(R.id.home_fragment_news_viewpager);
        tabLayout = view.findViewById(R.id.home_fragment_tab_layout);
        toolbar = view.findViewById(R.id.home_fragment_toolbar);
        appNameContainer = view.findViewById(R.id.home_fragment_app_name_container);
        dayTimeIndicator = view.findViewById(R.id.home_fragment_time_txt);
        temperatureIndicator = view.findViewById(R.id.home_fragment_temp_txt);
        weatherIcon = view.findViewById(R.id.home_fragment_temp_icon);
        weatherIconContainer = view.findViewById(R.id.home_fragment_weather_icon_containner);
        appNameHiru = view.findViewById(R.id.home_frag_app_name_hiru);
        appNameNews = view.findViewById(R.id.home_fragment_app_name_news);
        // For "ta" both app name views get a fixed size of 20sp; other languages keep the size
        // from the layout.
        if (settings.getLanguage().equals("ta")) {
            appNameHiru.setTextSize(20);
            appNameNews.setTextSize(20);
        }
        makeToolbarTitleCenter();
        // Set once per view creation; the label does not change while the screen stays open.
        String timeType = DateTimeConverter.getDayTimeStatus(getContext());
        dayTimeIndicator.setText(timeType);
    }

    @Override
    public void onStart() {
        // Applied on each start: "si" uses the getUnBindumathiBold typeface, "en" the getRubikSemi
        // typeface, and any other language getRubikSemi with bold style.
        if(settings.getLanguage().equals("si")){
            appNameNews.setTypeface(appClass.getUnBindumathiBold());
            appNameHiru.setTypeface(appClass.getUnBindumathiBold());
            dayTimeIndicator.setTypeface(appClass.getUnBindumathiBold());
        } else if (settings.getLanguage().equals("en")) {
            appNameNews.setTypeface(appClass.getRubikSemi());
            appNameHiru.setTypeface(appClass.getRubikSemi());
            dayTimeIndicator.setTypeface(appClass.getRubikSemi());
        } else {
            appNameNews.setTypeface(appClass.getRubikSemi(), Typeface.BOLD);
            appNameHiru.setTypeface(appClass.getRubikSemi(), Typeface.BOLD);
            dayTimeIndicator.setTypeface(appClass.getRubikSemi(), Typeface.BOLD);
        }
        super.onStart();
    }

    // Shifts the app name so that it sits in the horizontal center of the toolbar
    private void makeToolbarTitleCenter() {
        if (toolbar != null && appNameContainer !=null){
            // Posted so it runs after layout, when getX and getWidth return measured values.
            toolbar.post(() -> {
                float centerPoint = toolbar.getX() + (toolbar.getWidth()/2f);
                float appNameCenterStartPoint = appNameContainer.getX();
                // A container left of the toolbar's start or already past its middle first has its
                // translation cleared, so getX below reads its laid-out position.
                if (appNameCenterStartPoint < 0 || appNameCenterStartPoint > centerPoint) {
                    appNameContainer.setTranslationX(0);
                }
                // The offset is the toolbar's middle minus the container's middle. For example, a
                // toolbar at x 0 with width 1080 has its middle at 540; a container at x 100 with
                // width 300 has its middle at 250, so it is moved 290 to the right.
                float moveValue = centerPoint-(appNameContainer.getX() +(appNameContainer.getWidth()/2f));
                appNameContainer.setTranslationX(moveValue);
            });
        }
    }

    public void setNewsViewpagerFragment(){
        // Built on the child fragment manager so the tab pages are nested in this fragment.
        NewsTabFragmentAdapter tabAdapter = new NewsTabFragmentAdapter(fragmentManager, 1, getContext());
        newsListViewpager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(newsListViewpager);
        // The tabs exist only once the pager is set up.
        changeTabFont();
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        newsListViewpager.setOffscreenPageLimit(5);
    }

    private void loadTopNewsFragment() {
        // Uses the activity's fragment manager, not the child manager, to place the top news list
        // into a container inside this fragment's layout.
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        TopNewsListView newsListView = new TopNewsListView();
        fragmentTransaction.replace(R.id.home_fragment_top_news_container, newsListView);
        fragmentTransaction.commit();
    }

    private void setWeatherData() {
        // Cached weather is shown first whether or not a network request follows. A null cache
        // entry hides the weather indicator.
        CacheManager_V2.getInstance(getContext()).readWeatherCacheData(weatherContainer -> {
            if (weatherContainer != null) {
                mActivity.runOnUiThread(() -> {
                    // UrlFIxer turns the icon code into an image URL, which Glide loads. The
                    // temperature gets a degree-Celsius suffix, so "28" is shown as "28°C".
                    String imgUrl = UrlFIxer.getWeatherIconUrl(weatherContainer.getIcon());
                    String tempText = weatherContainer.getTempInCelsius()
                            .concat("\u00b0C");
                    temperatureIndicator.setText(tempText);
                    Glide.with(mActivity).load(imgUrl).into(weatherIcon);
                    weatherIconContainer.setVisibility(View.VISIBLE);
                });

            } else {
                mActivity.runOnUiThread(() -> {
                    weatherIconContainer.setVisibility(View.GONE);
                });
            }
        });
        // Location and fresh weather are attempted only with a connection; offline, the cached
        // value stays on screen.
        if (appClass.IS_HAVE_INTERNET_CONNECTION) {
            getLocationPermissionAndCallApi();
        }
    }

    private void getWatherDataFromApi(Map<String, String> locationData) {
        // A null container from the API counts as a failure and falls back to the cache, with the
        // same display rules as setWeatherData.
        WeatherApiRequest apiRequest = new WeatherApiRequest(getContext(), locationData,
                container -> {
                    if (container != null) {
                        mActivity.runOnUiThread(() -> {
                            String imgUrl = UrlFIxer.getWeatherIconUrl(container.getIcon());
                            String tempText = container.getTempInCelsius()
                                    .concat("\u00b0C");
                            temperatureIndicator.setText(tempText);
                            Glide.with(mActivity).load(imgUrl).into(weatherIcon);
                            weatherIconContainer.setVisibility(View.VISIBLE);
                        });

                    } else {
                        CacheManager_V2.getInstance(getContext()).readWeatherCacheData(weatherContainer -> {
                            if (weatherContainer != null) {
                                mActivity.runOnUiThread(() -> {
                                    String imgUrl = UrlFIxer.getWeatherIconUrl(weatherContainer.getIcon());
                                    String tempText = weatherContainer.getTempInCelsius()
                                            .concat("\u00b0C");
                                    temperatureIndicator.setText(tempText);
                                    Glide.with(mActivity).load(imgUrl).into(weatherIcon);
                                    weatherIconContainer.setVisibility(View.VISIBLE);
                                });

                            } else {
                                mActivity.runOnUiThread(() -> {
                                    weatherIconContainer.setVisibility(View.GONE);
                                });
                            }
                        });
                    }
                });
        apiRequest.execute();
    }

    private void getCurrentLocation(LocationFetchListener listener) {
        // Creates a new client per call. The callback removes its own updates after the first
        // non-null result, so only a single fix is used.
        FusedLocationProviderClient mProviderClient = new FusedLocationProviderClient(mActivity);
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 500 ms interval and 200 ms fastest interval request a quick first fix; updates are
        // removed after the first result anyway.
        request.setInterval(500);
        request.setFastestInterval(200);
        // Returns without calling the listener when neither permission is granted. Both callers
        // reach this only after checking permission or receiving a grant.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        mProviderClient.requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Delivered on the looper of the thread that called requestLocationUpdates.
                if (locationResult != null) {
                    mProviderClient.removeLocationUpdates(this);
                    LatLng geoPoint = new LatLng(
                            locationResult.getLastLocation().getLatitude(),
                            locationResult.getLastLocation().getLongitude());
                    // The listener receives the latitude and longitude of the last location in the
                    // result.
                    listener.onFetchLocation(geoPoint);
                }
            }
        }, Looper.myLooper());
    }

    private void getLocationPermissionAndCallApi() {
        // Goes on to fetch location when either fine or coarse location is granted; otherwise it
        // asks for both.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // When no rationale is due for either permission, the system request is shown at once.
            // Otherwise an explanatory dialog comes first, and its Ok button makes the same
            // request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(mActivity, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, LOCATION_PERMISSION_CODE);

            } else {
                android.app.AlertDialog.Builder alertBox = new android.app.AlertDialog.Builder(getContext())
                        .setTitle(R.string.require_location_permission)
                        .setMessage(R.string.req_location_permission_message)
                        .setPositiveButton("Ok", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions(mActivity, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, LOCATION_PERMISSION_CODE);
                        });
                AlertDialog alertDialog = alertBox.create();
                alertDialog.show();
            }
        } else {
            getCurrentLocation(latLng ->  {
                Map<String, String> locationData = new HashMap<>();
                // Coordinates are sent as strings under the keys "lat" and "lan".
                locationData.put("lat", String.valueOf(latLng.latitude));
                locationData.put("lan", String.valueOf(latLng.longitude));
                getWatherDataFromApi(locationData);
            });
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this fragment's request code is handled. Location is fetched only when the first
        // two results are both granted; a denial, or an empty result array from an interrupted
        // request, hides the weather indicator.
        if (requestCode == LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation(latLng -> {
                        Map<String, String> locationData = new HashMap<>();
                        locationData.put("lat", String.valueOf(latLng.latitude));
                        locationData.put("lan", String.valueOf(latLng.longitude));
                        getWatherDataFromApi(locationData);
                    });
                } else {
                    weatherIconContainer.setVisibility(View.GONE);
                }
            } else {
                weatherIconContainer.setVisibility(View.GONE);
            }
        }
    }

    private void changeTabFont(){
       // The TabLayout's first child holds one view per tab, so its child count gives the number
       // of tabs to restyle.
       ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
       int tabsCount = vg.getChildCount();
       for (int j=0; j < tabsCount; j++){
           LayoutInflater inflater = LayoutInflater.from(mActivity);
           // Inflated with a null parent because setCustomView attaches the view to the tab.
           TextView tabText = (TextView)inflater.inflate(R.layout.custop_tab_text_v2, null);
           tabLayout.getTabAt(j).setCustomView(tabText);
       }
    }
}
