/*
 * Builds the app's home screen: a navigation drawer, a toolbar menu that switches between a
 * text-news view and a video-news view, a top/hot news section, and banner and interstitial ads.
 * onCreate reads the language setting, fills the category titles, sets the language code, attaches
 * one tile fragment per category to the visible view, and starts a background thread that fetches
 * the top-news list. That list is stored in topNewsList and read again by the section's click
 * listeners. selectedTopic records which view is shown and drives both the menu items and
 * refresh(). Video categories come from the application object, or are downloaded first by
 * VideoCategoryDownloader when that list is empty.
 */
package lk.bhasha.hirunews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.adapter.MenuListAdapter;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.config.ImageConfigs;
import lk.bhasha.hirunews.language.SettUI;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.model.TopNews;
import lk.bhasha.hirunews.model.TopNewsItem;
import lk.bhasha.hirunews.model.VideoCategory;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.hirunews.util.LaunchSelector;
import lk.bhasha.hirunews.util.PreferenceManagerHiru;
import lk.bhasha.hirunews.util.TimeFormatter;
import lk.bhasha.hirunews.util.UrlFIxer;
import lk.bhasha.hirunews.view.NewsTileFragment;
import lk.bhasha.hirunews.view.TextNewsFragment;
import lk.bhasha.hirunews.view.TileFragment;
import lk.bhasha.hirunews.view.VideoNewsTileFragment;
import lk.bhasha.sdk.AuthManager;
import lk.bhasha.sdk.SettRenderingEngine;

public class MainGridActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;

    private View header;
    private View footer;

    private LinearLayout newsLayout;
    private LinearLayout videoLayout;

    private InterstitialAd interstitial;

    /**
     * Tab icon ids in category order; the shown code never reads this array or ICONS_VIDEOS.
     */
    private int ICONS[] = {
            R.drawable.tab_ic_local, R.drawable.tab_ic_international,
            R.drawable.tab_ic_sports, R.drawable.tab_ic_business,
            R.drawable.tab_ic_entertainment
    };
    private int ICONS_VIDEOS[] = {
            R.drawable.tab_ic_empty, R.drawable.tab_ic_empty,
            R.drawable.tab_ic_empty, R.drawable.tab_ic_empty,
            R.drawable.tab_ic_empty
    };

    /**
     * Localised text-news category titles, filled by setLanguage(); selectTextNews() creates one
     * tile fragment for each entry, so the array must be set before that call.
     */
    private String CONTENT[];
    /**
     * Video category titles built by createContentVideo() from the same list setVideoNewsUI()
     * indexes, so both have the same length and order.
     */
    private String CONTENT_VIDEO[];

    private ListView mDrawerList;
    /**
     * Drawer entry labels, read from resources; the photo array is passed with them to the drawer
     * adapter as the matching icons.
     */
    private String[] mSlideList;
    private ArrayAdapter<String> mAdapter;

    private Toolbar toolbar;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    // nav drawer title
    private String mActivityTitle;

    // Menu
    private MenuItem menuItemText;
    private MenuItem menuItemVideo;
    private MenuItem menuItemRefresh;

    private LinearLayout bottomBannerAds;
    private LinearLayout upperBannerAds;

    private ScrollView mainScrollView;

    private LinearLayout adLayout;
    private AdView adM;


    private ViewPager mPager;
    private Handler handlerServer;
    private Handler handler;
    private ImageLoader imageDownloader;

    public static boolean gcmOk;

    public static String gcmRegID;

    /**
     * Drawer icons in the same order as mSlideList, one per entry (six here).
     */
    private int [] photo;

    private TelephonyManager tm;
    /**
     * Device id read in onCreate and kept in a static field so other classes can read it without
     * holding this activity.
     */
    public static String androidId;

    /**
     * 0 while the text-news view is shown, 1 while the video view is shown; the menu uses it to
     * show the opposite switch item, and refresh() uses it to choose which fragment map to
     * refresh.
     */
    private int selectedTopic = 0;
    /**
     * Top/hot news from the last successful load: index 0 feeds the top-news tile, 1 the hot-video
     * tile, 2 the hot-story tile. Stays null until the first load succeeds.
     */
    private ArrayList<TopNewsItem> topNewsList = null;

    /**
     * Name handed to every video tile fragment this activity creates.
     */
    private String act_name = "MainGridActivity";

    /**
     * The order of calls matters: the language must be read before CONTENT and ACTIVE_LANG are
     * set, and ACTIVE_LANG must be set before setupHotAndTopNews() starts the thread that reads
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        this.mSlideList = getResources().getStringArray(R.array.slide);
        photo = new int[]{R.drawable.btn_home, R.drawable.icon_video, R.drawable.btn_submit, R.drawable.btn_settings, R.drawable.btn_watch_live, R.drawable.btn_about};

        // Settings.Secure.ANDROID_ID is the platform's per-device id string.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(MainActivity.class.getSimpleName(), "android ID : " + androidId);
        // Loads the saved language into SettWords, so the getLanguage() and getArray() calls below
        // return the chosen language.
        new SettWords(context).getLanguageFromSettings();

        setLanguage();
        TimeFormatter.setLang(SettWords.getLanguage());
        PreferenceManagerHiru.setAllSettings(context);
        // The full-screen flag is applied before setContentView so that the first layout pass
        // already uses it.
        if (((HiruNewsApplication) context.getApplicationContext()).SHOULD_VIEW_FULLSCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main_grid);

        mainScrollView = (ScrollView) findViewById(R.id.scrollView_main);

        // Setting ToolBar as ActionBar
        toolbar = findViewById(R.id.toolbar_hiru_news_main_grid);

        // Title color and action bar setup only run when the layout provides this toolbar.
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.primary_light));
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("Hiru News");
        }

        newsLayout = (LinearLayout) findViewById(R.id.layout_news);
        videoLayout = (LinearLayout) findViewById(R.id.layout_videos);

        mDrawerList = (ListView) findViewById(R.id.navList);
        // The header and footer are passed a null parent because
        // ListView.addHeaderView/addFooterView attach them itself.
        header = getLayoutInflater().inflate(R.layout.component_drawer_header, null);
        footer = getLayoutInflater().inflate(R.layout.component_drawer_footer, null);
        // add a list header view
        mDrawerList.addHeaderView(header);
        // Because the header occupies list position 0, adapter entries start at position 1. The
        // click switch below depends on this: position 1 is the first mSlideList entry.
        mDrawerList.addFooterView(footer);
        addDrawerItems();

        // Drawer Layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mActivityTitle = getTitle().toString();
        // The toggle links the drawer to the action-bar home button. Opening or closing the drawer
        // rebuilds the options menu, and closing it also restores the title captured above.
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Registers the toggle so its indicator follows drawer slide and open/close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The action bar is used here without the null check applied earlier, so a missing toolbar
        // ends in the catch block with a printed stack trace.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Positions follow the drawer layout: 0 is the header, 1 to 6 are the six entries, and
        // later positions (the footer) fall to default.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    // Finishes this activity and then starts whichever main screen LaunchSelector
                    // picks, so the home screen is rebuilt.
                    case 1:
                        finish();
                        Intent intent = LaunchSelector.getMainIntent(context);
                        startActivity(intent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case 2:
                        selectVideoNews();
                        mDrawerLayout.closeDrawers();
                        break;
                    case 3:
                        startUpload();
                        break;
                    case 4:
                        startSettings();
                        break;
                    // getLaunchIntentForPackage returns null when the package is not installed;
                    // startActivity then throws, and the catch opens the package's store page
                    // through the market: scheme.
                    case 5:
                        try {
                            Intent i = getPackageManager().getLaunchIntentForPackage("lk.bhasha.hirutv");
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=lk.bhasha.hirutv"));
                            startActivity(i);
                        }
                        break;
                    case 6:
                        startAbout();
                        break;
                    default:
                        break;
                }

            }
        });
        // Maps the chosen language to the code the API calls use: English gives "en", Tamil "ta",
        // and Sinhala or any other value gives "si".
        int language = SettWords.getLanguage();
        if (language == SettWords.LANGUAGE_ENGLISH) {
            AppConfig.ACTIVE_LANG = "en";
        } else if (language == SettWords.LANGUAGE_SINHALA) {
            AppConfig.ACTIVE_LANG = "si";
        } else if (language == SettWords.LANGUAGE_TAMIL) {
            AppConfig.ACTIVE_LANG = "ta";
        } else {
            AppConfig.ACTIVE_LANG = "si";
        }

        // The rendering engine is stored on Deserializer's static field before the top-news thread
        // below creates a Deserializer.
        Deserializer.sett = new SettRenderingEngine(this);
        // The text view is the first view shown; this also sets selectedTopic to 0.
        selectTextNews();
        setupHotAndTopNews();
        sethotVideoListner();
        setClickEventForTopNews();
        showBottomAds();
        showUpperAds();

        // AuthManager.init runs after the screen and ads are set up, with this activity as its
        // argument.
        new AuthManager().init(this);

        // Subscribes this install to a fixed messaging topic, so messages sent to that topic reach
        // the device.
        FirebaseMessaging.getInstance().subscribeToTopic("lk.bhasha.hirunews.test");
    }

    /**
     * Shows one drawer row for each mSlideList label with its matching icon from photo.
     */
    private void addDrawerItems() {
        MenuListAdapter mMenuAdapter = new MenuListAdapter(getApplicationContext(), mSlideList, photo);
        mDrawerList.setAdapter(mMenuAdapter);
    }

    /**
     * Reads the localised category list; its length decides how many text tiles selectTextNews()
     * creates.
     */
    private void setLanguage() {
        CONTENT = SettWords.getArray("CATEGORY");
    }

    /**
     * The menu is rebuilt on every invalidateOptionsMenu(), so item visibility always matches
     * selectedTopic: in the text view only the video switch is visible, and in the video view only
     * the text switch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate menu
        getMenuInflater().inflate(R.menu.activity_main, menu);
        //find menu item by unique id
        menuItemText = menu.findItem(R.id.item_text);
        menuItemText.setIcon(R.drawable.ic_action_textnews_unselected);
        menuItemVideo = menu.findItem(R.id.item_video);
        //set visibility based on active view
        if (selectedTopic == 0) {
            menuItemText.setVisible(false);
            menuItemVideo.setVisible(true);
        } else if (selectedTopic == 1) {
            menuItemText.setVisible(true);
            menuItemVideo.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Syncs the drawer indicator after the state restore that follows onCreate, so a drawer left
     * open shows the matching icon.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * The toggle is told about configuration changes so its indicator matches the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Tapping the hot-video tile plays item 1 of topNewsList. A tap before the list has at least
     * two items, or on an item with a null url, shows the error toast.
     */
    private void sethotVideoListner() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_hotVideo);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Key passed to YouTubeStandalonePlayer.createVideoIntent together with the video
                // id.
                String key = "YOUR_YOUTUBE_API_KEY";

                if (topNewsList != null && topNewsList.size() > 1) {
                    String url = topNewsList.get(1).getUrl();
                    String vide_id = null;
                    if (url != null) {
                        // the video id follows the first '=' of the url
                        vide_id = url.substring(url.indexOf("=") + 1);
                        // The player starts at 0 ms with autoplay on and no lightbox mode. For a
                        // url such as "a?v=abc123", the id is "abc123". A url with no '=' gives
                        // indexOf -1, and so passes the whole url as the id.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, key, vide_id, 0, true, false);
                        // If no activity can take the player intent, it is replaced with a browser
                        // intent for the watch page, so the startActivity below gets one or the
                        // other; a null intent starts nothing.
                        if (intent != null) {
                            if (!canResolveIntent(intent)) {
                                // Could not resolve the intent - must need to install or update the YouTube API service.
                                String watch_url = "https://www.youtube.com/watch?v=" + vide_id;
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(watch_url));
                            }
                            startActivity(intent);
                        }
                    } else {
                        showErrorToast();
                    }
                } else {
                    showErrorToast();
                }
            }
        });
    }

    /**
     * Asks the package manager for activities that match the intent (flags 0) and returns true if
     * at least one is found; a null or empty result gives false.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * The drawer toggle gets the first chance at each item so the home button opens and closes the
     * drawer. The switch only sees items the toggle did not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.item_text:
                selectTextNews();
                return true;
            case R.id.item_video:
                selectVideoNews();
                return true;
            case R.id.item_refresh:
                refresh();
                return true;
            // The home item returns false here so the event is treated as not handled.
            case android.R.id.home:
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Switches to the text view. Image loads still queued for the view being left are stopped
     * first.
     */
    private void selectTextNews() {
        ImageLoader.getInstance().stop();

        // The tile fragments are added only on the first call while the layout is empty; later
        // calls only swap visibility. Each fragment gets its index in CONTENT as category id, so
        // the ids run from 0 to CONTENT.length - 1.
        if (newsLayout.getChildCount() <= 0) {
            newsLayout.removeAllViews();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            NewsTileFragment instance;
            for (int i = 0; i < CONTENT.length; i++) {
                instance = NewsTileFragment.getInstance(i);
                instance.setCategoryTitle(CONTENT[i]);
                instance.setCategoryId(i);
                transaction.add(newsLayout.getId(), instance);
            }
            transaction.commit();
        }
        // The two content layouts are shown one at a time.
        newsLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);

        setTextMenuIcon();
    }

    /**
     * Needs CONTENT_VIDEO and the application's video category list to have been filled from the
     * same list first; the callers do this through createContentVideo().
     */
    private void setVideoNewsUI() {
        // As with the text view, fragments are only added on the first call. Unlike text tiles,
        // each video tile uses its category's server id instead of its index.
        if (videoLayout.getChildCount() <= 0) {
            videoLayout.removeAllViews();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            VideoNewsTileFragment instance;

            List<VideoCategory> videoCategories = ((HiruNewsApplication) context.getApplicationContext()).getVideoCategories();

            for (int i = 0; i < CONTENT_VIDEO.length; i++) {
                instance = VideoNewsTileFragment.getInstance(videoCategories.get(i).getId(), act_name);
                instance.setCategoryTitle(CONTENT_VIDEO[i]);
                instance.setCategoryId(videoCategories.get(i).getId());
                transaction.add(videoLayout.getId(), instance);
            }
            transaction.commit();
        }

        // Hides the text layout, shows the video one, sets selectedTopic to 1 and loads an
        // interstitial ad. The ad is loaded on every switch to the video view.
        newsLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);

        setVideoMenuIcon();
        loadItrestritial(); // loading add
    }

    /**
     * Can be called again from refresh(): each call makes a new Handler and a new loader thread.
     * The Handler is created on the calling thread; here that is the main thread, so handleMessage
     * runs where views can be changed.
     */
    private void setupHotAndTopNews() {
        Handler handlerTopNews = new Handler() {
            @Override
            public void handleMessage(Message msg) { //top news set data
                super.handleMessage(msg);
                // The section is hidden while it is being filled. Message 0 fills it and shows it
                // again; message -1 leaves it hidden.
                LinearLayout sectionHotAndTopNews = (LinearLayout) activity.findViewById(R.id.section_hotAndTopNews);
                sectionHotAndTopNews.setVisibility(View.GONE);
                // Runs only after loadTopNews() has set topNewsList, so topNews is the list from
                // this load.
                if (msg.what == 0) {
                    final ArrayList<TopNewsItem> topNews = topNewsList;
                    imageDownloader = ImageLoader.getInstance();

                    ImageView imgTopNews= (ImageView) activity.findViewById(R.id.ImageView_topNews);
                    TextView txtTopNewsTitle= (TextView) activity.findViewById(R.id.TextView_topNewsTitle);
                    TextView txtTopNewsCatName= (TextView) activity.findViewById(R.id.TextView_topNewsCatName);
                    ImageView imgHotVideo = (ImageView) activity.findViewById(R.id.imageView_hotVideo);
                    TextView txtHotVideoTitle= (TextView) activity.findViewById(R.id.hot_video_tile_title);
                    TextView txtHotVideoCatName= (TextView) activity.findViewById(R.id.TextView_hotVideoCatName);


                    ImageView imgHotStory = (ImageView) activity.findViewById(R.id.hot_story_news_image);
                    TextView txtHotStoryTitle= (TextView) activity.findViewById(R.id.hot_story_news_title);
                    TextView txtHotStoryCatName= (TextView) activity.findViewById(R.id.TextView_hotStoryCatName);


                    // Images load only when the application setting allows it. Each slot loads
                    // only when its item exists and has an image path, which UrlFIxer.fixUrl
                    // adjusts before display.
                    if (((HiruNewsApplication) context.getApplicationContext()).SHOULD_LOAD_IMAGES) {
                        // A feed with fewer than three items leaves the missing slots as they are.
                        TopNewsItem tmpItem= topNews.size() > 0 ? topNews.get(0) : null;
                        if (tmpItem != null && tmpItem.getImage() != null) {
                            String url = UrlFIxer.fixUrl(tmpItem.getImage());
                            imageDownloader.displayImage(url, imgTopNews, ImageConfigs.getImageThumbNoRoundConfigs());
                        }
                         tmpItem= topNews.size() > 1 ? topNews.get(1) : null;
                        if (tmpItem != null && tmpItem.getImage() != null) {
                            String url = UrlFIxer.fixUrl(tmpItem.getImage());
                            imageDownloader.displayImage(url, imgHotVideo, ImageConfigs.getImageThumbNoRoundConfigs());
                        }
                         tmpItem= topNews.size() > 2 ? topNews.get(2) : null;
                        if (tmpItem != null && tmpItem.getImage() != null) {
                            String url = UrlFIxer.fixUrl(tmpItem.getImage());
                            imageDownloader.displayImage(url, imgHotStory, ImageConfigs.getImageThumbNoRoundConfigs());
                        }

                    }
                    // Fills at most the three slots, and only as many as the list has. An item
                    // with a null title clears that slot's title and leaves its category name
                    // unchanged.
                    for (int i=0; i<3 && i<topNews.size();i++){
                        TopNewsItem tmpItem= topNews.get(i);
                        if (tmpItem.getTitle() == null) {
                            if (i==0){txtTopNewsTitle.setText("");}
                            else if (i==1){txtHotVideoTitle.setText("");}
                            else if (i==2) {txtHotStoryTitle.setText("");}

                        } else {
                            if (i==0){
                                txtTopNewsTitle.setText(tmpItem.getTitle());
                                txtTopNewsCatName.setText(tmpItem.getCatname());
                            }
                            else if (i==1){
                                txtHotVideoTitle.setText(tmpItem.getTitle());
                                txtHotVideoCatName.setText(tmpItem.getCatname());
                            }
                            else if (i==2) {
                                txtHotStoryTitle.setText(tmpItem.getTitle());
                                txtHotStoryCatName.setText(tmpItem.getCatname());
                            }
                        }
                    }
                    // Shown even when fewer than three items arrived; the slots without data keep
                    // whatever they showed before.
                    sectionHotAndTopNews.setVisibility(View.VISIBLE);
                } else if (msg.what == -1) {
                    // Failure leaves the section hidden, as the first step of this method already
                    // did.
                    sectionHotAndTopNews.setVisibility(View.GONE);
                }
            }
        };

        // The network load runs off the main thread, and the result only reaches the views through
        // handlerTopNews.
        new Thread() {
            // Runs the fetch in the background and reports to the handler: message 0 on success,
            // -1 when the deserializer returns null.
            @Override
            public void run() {
                super.run();
                boolean status = loadTopNews();
                if (status) {
                    handlerTopNews.sendEmptyMessage(0);
                } else {
                    handlerTopNews.sendEmptyMessage(-1);
                }

            }

            // Fetches top news for the current ACTIVE_LANG and replaces topNewsList with the
            // result's news list. Nothing changes on failure, so the previous list stays in place.
            private boolean loadTopNews() {
                Deserializer deserializer = new Deserializer();
                TopNews topNewsAPI = deserializer.getTopNews(AppConfig.ACTIVE_LANG);

                if (topNewsAPI != null) {
                    topNewsList = topNewsAPI.news;
                    return true;
                } else {
                    Log.d(TextNewsFragment.class.getSimpleName(), "Top and Hot news load failed");
                    return false;
                }
            }
        }.start();
    }

    /**
     * The top-news tile opens item 0 and the hot-story tile opens item 2 in NewsItemViewActivity,
     * passing all article fields as string extras.
     */
    private void setClickEventForTopNews() {
        LinearLayout topNewsLayout = (LinearLayout) activity.findViewById(R.id.layout_topNews);
        LinearLayout hotNewsLayout = (LinearLayout) activity.findViewById(R.id.layout_hotNews);

        topNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty list the tap does nothing; a null item 0 shows the error
                // toast.
                if (topNewsList != null && topNewsList.size() > 0) {
                    Bundle bundle = new Bundle();
                    TopNewsItem itemSelected = topNewsList.get(0);
                    if (itemSelected != null) {
                        bundle.putString("NEWS_ID", itemSelected.getId());
                        bundle.putString("NEWS_DATE", itemSelected.getDate());
                        bundle.putString("NEWS_IMAGE", itemSelected.getImage());
                        bundle.putString("NEWS_NEWS", itemSelected.getNews());
                        bundle.putString("NEWS_TITLE", itemSelected.getTitle());
                        bundle.putString("NEWS_URL", itemSelected.getUrl());
                        startActivity(new Intent(activity, NewsItemViewActivity.class).putExtras(bundle));
                    } else {
                        showErrorToast();
                    }
                }
            }
        });

        // Needs at least three items, because the hot-story slot is index 2; otherwise the error
        // toast is shown. A null item 2 does nothing.
        hotNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topNewsList != null && topNewsList.size() > 2) {
                    TopNewsItem itemSelected = topNewsList.get(2);
                    if (itemSelected != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("NEWS_ID", itemSelected.getId());
                        bundle.putString("NEWS_DATE", itemSelected.getDate());
                        bundle.putString("NEWS_IMAGE", itemSelected.getImage());
                        bundle.putString("NEWS_NEWS", itemSelected.getNews());
                        bundle.putString("NEWS_TITLE", itemSelected.getTitle());
                        bundle.putString("NEWS_URL", itemSelected.getUrl());
                        startActivity(new Intent(activity, NewsItemViewActivity.class).putExtras(bundle));
                    }
                } else {
                    showErrorToast();
                }
            }
        });
    }


    /**
     * The activity null check guards the toast's context.
     */
    private void showErrorToast() {
        if (activity != null)
            Toast.makeText(activity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the cached category list if it has entries. Otherwise the download task fetches and
     * caches the list, and then calls setVideoNewsUI() itself from onPostExecute.
     */
    public void selectVideoNews() {
        ImageLoader.getInstance().stop();
        if (context != null) {
            context = this;
        }
        // The list must not be null here: size() is called on it straight away.
        List<VideoCategory> vcs = ((HiruNewsApplication) context.getApplicationContext()).getVideoCategories();
        if (vcs.size() > 0) {
            createContentVideo(vcs);
            setVideoNewsUI();
        } else {
            new VideoCategoryDownloader().execute();
        }
    }

    /**
     * Opens the upload screen from the drawer. This activity stays in the back stack.
     */
    private void startUpload() {
        Intent uploadIntent = new Intent(getApplicationContext(), UploadActivity.class);
        startActivity(uploadIntent);
    }

    private void startAbout() {
        Intent aboutIntent = new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(aboutIntent);
    }

    /**
     * Records the text view as active and rebuilds the menu, so the switch shows the video item.
     */
    private void setTextMenuIcon() {
        selectedTopic = 0;
        invalidateOptionsMenu();
    }

    /**
     * Records the video view as active and rebuilds the menu, so the switch shows the text item.
     */
    private void setVideoMenuIcon() {
        selectedTopic = 1;
        invalidateOptionsMenu();
    }

    /**
     * Makes one title per category in list order, so CONTENT_VIDEO[i] labels category i in
     * setVideoNewsUI(). A null name becomes "category".
     */
    private void createContentVideo(List<VideoCategory> vcs) {
        CONTENT_VIDEO = new String[vcs.size()];
        for (int i = 0; i < vcs.size(); i++) {
            String tmp = vcs.get(i).getCategoryName();
            if (tmp != null) {
                CONTENT_VIDEO[i] = tmp;
            } else {
                CONTENT_VIDEO[i] = "category";
            }
        }
    }

    /**
     * Reloads the top/hot section, then asks every tile fragment of the active view to refresh,
     * using the static map kept by that fragment class.
     */
    private void refresh() {
        setupHotAndTopNews();
        HashMap<Integer, TileFragment> fragments = null;
        if (selectedTopic == 0) {
            fragments = NewsTileFragment.fragments;
        } else if (selectedTopic == 1) {
            fragments = VideoNewsTileFragment.fragments;
        } else {
            // Only reached if selectedTopic holds a value other than 0 or 1; fragments then stays
            // null and nothing is refreshed.
            Toast.makeText(context, "Unknown category to update", Toast.LENGTH_LONG).show();
        }
        if (fragments != null) {
            for (TileFragment fragment : fragments.values()) {
                fragment.refresh();
            }
        }
    }

    //////////////////////  Start AsyncTasks  /////////////
    // Download Media Categories
    private class VideoCategoryDownloader extends AsyncTask<Void, Void, Boolean> {
        /**
         * Shows a loading dialog while the video categories download, caches them in the
         * application object, and then builds the video view, or shows an error dialog when
         * nothing came back.
         */
        AlertDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String progressMsg = SettWords.get("LOADING_VIDEO_CATEGORY");
            progress = SettUI.getLoadingDialog(activity, context, progressMsg);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Deserializer deserializer = new Deserializer();
            List<VideoCategory> vcs = deserializer.getVideoCategory();
            // Caching the list in the application object means later calls to selectVideoNews()
            // skip the download. The titles are built here in the background, before onPostExecute
            // uses them.
            if (context != null && vcs != null) {
                ((HiruNewsApplication)
                        context.getApplicationContext()).setVideoCategories(vcs);
                Log.d(MainActivity.class.getSimpleName(),
                        "video categories loaded from online. size=" + vcs.size());
                createContentVideo(vcs);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs on the main thread. The dialog is dismissed before either the video view or the
         * error dialog is shown.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (context != null) {
                progress.dismiss();
                if (success) {
                    setVideoNewsUI();
                } else {
                    String hText = "Error";
                    String mText = SettWords.get("ERROR_VIDEO_CATEGORY");
                    SettUI.createDialog(context, hText, mText);
                }
            }
        }
    }//////////////////////  End  AsyncTasks   /////////////

    /**
     * Finishes this activity first, so leaving settings does not return to this instance.
     */
    private void startSettings() {
        finish();
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * Adds a banner to the grid ad layout. adM is shared with the other banner methods, so the
     * last one called owns it.
     */
    private void showAds() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Add AdView programmatically to the ad layout.
        adLayout = (LinearLayout) findViewById(R.id.admob_layout_grid);
        adM = new AdView(this);
        adM.setAdSize(AdSize.SMART_BANNER);
        adM.setAdUnitId("YOUR_GRID_BANNER_AD_UNIT_ID");
        adLayout.addView(adM);
        adM.loadAd(adRequest);


    }

    /**
     * Adds the bottom banner. Once an ad loads, the scroll view's bottom margin is changed through
     * changeScrollviewParamWithAd().
     */
    private void showBottomAds() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Add AdView programmatically to the ad layout.
        bottomBannerAds = (LinearLayout) findViewById(R.id.bottom_banner_ad_layout);
        adM = new AdView(this);
        adM.setAdSize(AdSize.SMART_BANNER);
        adM.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomBannerAds.addView(adM);
        adM.loadAd(adRequest);
        // The listener is set after loadAd; it only reacts to the load finishing.
        adM.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                changeScrollviewParamWithAd(); // when add come the scroll view margin change

            }
        });


    }

    /**
     * Adds the top banner. After onCreate, adM refers to this banner, because this method runs
     * last.
     */
    private void showUpperAds() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Add AdView programmatically to the ad layout.
        upperBannerAds = (LinearLayout) findViewById(R.id.upper_banner_ad_layout);
        adM = new AdView(this);
        adM.setAdSize(AdSize.SMART_BANNER);
        adM.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        upperBannerAds.addView(adM);
        adM.loadAd(adRequest);

    }

    /**
     * Reads the top banner container's current height and sets it as the scroll view's bottom
     * margin on the existing layout params object. A container not yet laid out reports 0.
     */
    private void changeScrollviewParamWithAd() {
        int add_height = upperBannerAds.getHeight();
        RelativeLayout.LayoutParams newLP = (RelativeLayout.LayoutParams) mainScrollView.getLayoutParams();
        // Changes the margins in place on the params returned by getLayoutParams().
        newLP.setMargins(0, 0, 0, add_height);
    }

    /**
     * Only passes the call on to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only passes the call on to the default behaviour; finish() is also called from drawer
     * positions 1 and 4 before another screen starts.
     */
    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Creates a new interstitial each time the video view is set up and starts loading it. Any
     * exception thrown while doing so is printed, so switching views still goes ahead.
     */
    private void loadItrestritial() {
        try {
            // Prepare an Interstitial Ad Listener
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            // Create ad request
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial
            interstitial.loadAd(adRequest);

            // The listener callbacks are all empty, so load results and user actions on the ad
            // change nothing on this screen.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
