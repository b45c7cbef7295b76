/*
 * Entry screen that reads the language and settings, builds the toolbar and navigation drawer, and
 * then shows a ViewPager of text news tabs. Toolbar items and drawer rows switch that pager
 * between a fresh TextAdapter and a fresh VideoAdapter. Video tabs need categories, which come
 * from HiruNewsApplication when it already holds them; otherwise VideoCategoryDownloader fetches
 * them once on a worker thread, stores them back and fills CONTENT_VIDEO before setVideoNewsUI
 * runs. The static androidId, AppConfig.ACTIVE_LANG and Deserializer.sett are set here for other
 * classes to read. Other drawer rows open the upload, settings and about screens or the Hiru TV
 * app.
 */
package lk.bhasha.hirunews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.adapter.MenuListAdapter;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.language.SettUI;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.model.VideoCategory;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.hirunews.util.LaunchSelector;
import lk.bhasha.hirunews.util.PreferenceManagerHiru;
import lk.bhasha.hirunews.util.TimeFormatter;
import lk.bhasha.hirunews.view.TextNewsFragment;
import lk.bhasha.hirunews.view.VideoNewsFragment;
import lk.bhasha.sdk.AuthManager;
import lk.bhasha.sdk.SettRenderingEngine;

/**
 * MainActivity is the first activity shown to the user when launching the application
 *
 */
public class MainActivity extends AppCompatActivity {

	private Toolbar toolbar;
	
	private Activity activity;
	
	
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private String mActivityTitle;
	
	/**
	 * Drawer row labels, paired by index with the icons in photo.
	 */
	private String[] mSlideList;
	private ListView mDrawerList;
	
	private View header;
	private View footer;
		
	/**
	 * Drawer icons in the same order as mSlideList; both arrays go to MenuListAdapter together.
	 */
	private int[] photo;
	
	public static String adstatus = "both";
	public static String androidId;

	public static boolean gcmOk = false;
	public static String gcmRegID;

	private TelephonyManager tm;
	private LinearLayout adLayout;

	/**
	 * Set to this activity in onCreate; selectVideoNews falls back to the application context only
	 * if it is still null.
	 */
	Context context;

	/**
	 * Text tab titles from the CATEGORY word array; its length is the number of text tabs.
	 */
	private String[] CONTENT;
	/**
	 * One title per video category, built by createContentVideo; its length is the number of video
	 * tabs, so it must be filled before a VideoAdapter is used.
	 */
	private String[] CONTENT_VIDEO;

	private int[] ICONS = new int[] { 
			R.drawable.tab_ic_local, 
			R.drawable.tab_ic_international, 
			R.drawable.tab_ic_sports, 
			R.drawable.tab_ic_business, 
			R.drawable.tab_ic_entertainment };
	private int[] ICONS_VIDEOS = new int[] { 
			R.drawable.tab_ic_empty, 
			R.drawable.tab_ic_empty, 
			R.drawable.tab_ic_empty, 
			R.drawable.tab_ic_empty,
			R.drawable.tab_ic_empty };

	Handler handler;
	Handler handlerServer;
	ViewPager mPager;

	ArrayList<NewsItem> listNews = null;

	/**
	 * Null until onCreateOptionsMenu runs, which is why the icon setters check them first.
	 */
	MenuItem menuItemServices, menuItemVideo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Language is loaded before setLanguage and TimeFormatter read it, and settings are loaded
		// before the fullscreen flag is read; the fullscreen flag is set before the layout is
		// inflated.
		super.onCreate(savedInstanceState);
		this.activity = this;
		context = this;

		mSlideList = getResources().getStringArray(R.array.slide); // drawer menu
		// items

		photo = new int[] {
				R.drawable.btn_home,
				R.drawable.icon_video,
				R.drawable.btn_submit,
				R.drawable.btn_settings,
				R.drawable.btn_watch_live,
				R.drawable.btn_about };

		// Kept in a static field so other classes can read the device ID without a Context.
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d(MainActivity.class.getSimpleName(), "android ID : " + androidId);

		// Read language settings from preferences and store
		new SettWords(context).getLanguageFromSettings();
		// Needs the language the previous line loaded, because it picks the CONTENT titles that
		// size the text pager.
		setLanguage();
		TimeFormatter.setLang(SettWords.getLanguage());

        PreferenceManagerHiru.setAllSettings(context);

		// check view mode settings
		if (((HiruNewsApplication) this.getApplication()).SHOULD_VIEW_FULLSCREEN)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar_hiru_news_main_activity);
		
		if (toolbar != null) {
			toolbar.setTitleTextColor(getResources().getColor(R.color.primary_light));
			setSupportActionBar(toolbar);
			// Home is off while the drawer is not yet built; it is turned back on at the try block
			// below, once the toggle exists.
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setTitle("Hiru News");
		}

		mDrawerList = (ListView)findViewById(R.id.navList1);
		// Header and footer are inflated without a parent. The header takes list position 0, so
		// label i of mSlideList sits at position i + 1: the first label is at position 1, which is
		// why the click switch starts at case 1.
		header = getLayoutInflater().inflate(R.layout.component_drawer_header, null);
		footer = getLayoutInflater().inflate(R.layout.component_drawer_footer, null);
		mDrawerList.addHeaderView(header);
		mDrawerList.addFooterView(footer);

		addDrawerItems();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Restored to the toolbar when the drawer closes, replacing the "Hiru News" title set
		// above.
		mActivityTitle = getTitle().toString();

		mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}
		};

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);


		// Shows the drawer indicator and lets home taps reach onOptionsItemSelected; a failure is
		// only logged.
		try{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
			getSupportActionBar().setHomeButtonEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Positions 1 to 6 match the six drawer labels; the header at 0 and the footer at 7 fall
		// to default and do nothing.
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				switch (position) {
					case 1:
						// Text News
						finish();
						// The new main screen's pager must not be handed this screen's fragments.
						TextNewsFragment.fragments = null;
						Intent home=LaunchSelector.getMainIntent(context); 
						startActivity(home);
						mDrawerLayout.closeDrawers();

						break;
					case 2:
						// Video News
						selectVideoNews();
						mDrawerLayout.closeDrawers();
						break;
					case 3:
						// Upload
						startUpload();
						break;
					case 4:
						// Settings
						startSettings();
						break;
					case 5:
						// Hiru TV app, or its store page when it can't be launched
						try {
							// getLaunchIntentForPackage returns null when the app is not
							// installed; the exception this makes in startActivity sends control
							// to the store intent.
							Intent tvIntent = getPackageManager().getLaunchIntentForPackage("lk.bhasha.hirutv");
							startActivity(tvIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lk.bhasha.hirutv"));
							startActivity(intent);
						}
						break;
					case 6:
						// About
						startAbout();
						break;

					default:
						break;
				}
			}
		});

		// Maps the loaded language to a short code; any unknown value falls back to "si".
		int lang = SettWords.getLanguage();
		if (lang == SettWords.LANGUAGE_ENGLISH) {
			AppConfig.ACTIVE_LANG = "en";
		} else if (lang == SettWords.LANGUAGE_SINHALA) {
			AppConfig.ACTIVE_LANG = "si";
		} else if (lang == SettWords.LANGUAGE_TAMIL) {
			AppConfig.ACTIVE_LANG = "ta";
		} else {
			AppConfig.ACTIVE_LANG = "si";
		}

		// Set before the first pager is built, so it is ready when the first tab loads.
		Deserializer.sett = new SettRenderingEngine(this);

		// select text news by default
		selectTextNews();

		new AuthManager().init(this);
	}

	private void addDrawerItems() {

		MenuListAdapter adapter = new MenuListAdapter(getApplicationContext(),
				mSlideList, photo);

		mDrawerList.setAdapter(adapter);

	}
	
	/**
	 * Reads the words for whatever language SettWords currently holds, so it must run after
	 * getLanguageFromSettings.
	 */
	private void setLanguage() {
		CONTENT = SettWords.getArray("CATEGORY");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Caches the two news items for icon switching; refresh is hidden on this screen.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		menuItemServices = menu.findItem(R.id.item_text);
        menuItemVideo = menu.findItem(R.id.item_video);
        menu.findItem(R.id.item_refresh).setVisible(false);

        return super.onCreateOptionsMenu(menu);
	}
	
	
	/*
	 * Following is to support navigation drawer
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.item_text:
            	selectTextNews();
                return true;
            case R.id.item_video:
            	selectVideoNews();
                return true;
            case android.R.id.home:
            	return false;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		// Syncs the drawer indicator after any restored state is applied, so it matches whether
		// the drawer is open.
		super.onPostCreate(savedInstanceState);
		this.mDrawerToggle.syncState();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		this.mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/** End support navigation drawer*/

	
	
	/** left panel item functions */
    private void selectTextNews() {
    	// A new adapter is built on each call. On the first call, from onCreate, mPager is still
    	// null, so the reset to page 0 is skipped. Setting the adapter replaces every tab with
    	// text news fragments.
    	TextAdapter adapter = new TextAdapter(getSupportFragmentManager());
        if (mPager != null)
        	if (mPager.getChildCount() > 0)
        		mPager.setCurrentItem(0);
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(adapter);
		setTextMenuIcon();
    }
    /**
     * When categories are cached, the pager is swapped at once. When the list is empty, a download
     * starts; a failed download stores nothing, so each later call tries again.
     */
    public void selectVideoNews() {
		if (context == null) {
			context = this.getApplicationContext();
		}

		// Check if video categories already loaded
		HiruNewsApplication application =
				(HiruNewsApplication)this.getApplication();
		List<VideoCategory> videoCategoryList = application.getVideoCategories();
		if (videoCategoryList.size() > 0) {
			// categories already loaded show video news list
			createContentVideo(videoCategoryList);
			setVideoNewsUI();
		} else {
			// first time opening video news. Need to load categories
			new VideoCategoryDownloader().execute();
		}
    }
    private void setVideoNewsUI() {
		// Depends on CONTENT_VIDEO being filled first, because VideoAdapter takes its tab count
		// and titles from it.
		VideoAdapter adapter = new VideoAdapter(getSupportFragmentManager());
		if (mPager != null) {
			if (mPager.getChildCount() > 0) {
				mPager.setCurrentItem(0);
			}
		}
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		setVideoMenuIcon();
	}
	
	private void startUpload() {
		Intent s = new Intent(getApplicationContext(), UploadActivity.class);
		startActivity(s);
	}
	
	private void startAbout() {
		Intent s = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(s);
	}

	/** end left panel item functions */
	
	/** Menu icon control functions */
	private void setTextMenuIcon() {
		// Either item may still be null if the menu has not been created yet; in that case the
		// icons stay as the menu resource set them.
		if((menuItemServices != null) && (menuItemVideo != null)){
			menuItemServices.setIcon(R.drawable.ic_action_textnews);
			menuItemVideo.setIcon(R.drawable.ic_action_videonews_unselected);
		}
	
	}
	private void setVideoMenuIcon() {
		if((menuItemServices != null) && (menuItemVideo != null)){
			menuItemServices.setIcon(R.drawable.ic_action_textnews_unselected);
			menuItemVideo.setIcon(R.drawable.ic_action_videonews);
		}
		
	}
	
	/** end Menu icon control functions */


	/** Left panel - fragment view pager support classes */
	class TextAdapter extends FragmentStatePagerAdapter {

		/**
		 * Tab i is TextNewsFragment.getInstance(i). Because position is always below the count,
		 * the modulo in getPageTitle returns CONTENT[i] as is.
		 */
		public TextAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return TextNewsFragment.getInstance(position);
	    }
		
		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
		
		@Override
		public int getItemPosition(Object object) {  
	           // POSITION_NONE makes the pager rebuild every page whenever its data changes,
	           // rather than keep old fragments.
	           return POSITION_NONE; 
	    }
	}
	class VideoAdapter extends FragmentStatePagerAdapter {

		/**
		 * Passed with each position to VideoNewsFragment.getInstance.
		 */
		private String act_name = "MainActivity";

		public VideoAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
			public Fragment getItem(int position) {

			return VideoNewsFragment.getInstance(position, act_name);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT_VIDEO[position % CONTENT_VIDEO.length];
		}

		@Override
		public int getCount() {
			return CONTENT_VIDEO.length;
		}
		
		@Override
		public int getItemPosition(Object object) {  
	           return POSITION_NONE; 
	    }
	}
	/** end Left panel - fragment view pager support classes */
	
	
	

	/** System navigation buttons */
	
	/**Start Settings Activity*/
	private void startSettings() {
		// This screen is closed first, so Back from settings does not return to it.
		finish();
		Intent s = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(s);
	}
	
	/** End system navigation buttons */

	private void showAds() {
		AdRequest request = new AdRequest.Builder().build();
		adLayout = (LinearLayout) findViewById(R.id.admob_layout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(request);
	}
	
	
	private void createContentVideo(List<VideoCategory> categories) {
		// One title per category, in the same order; a null name becomes "category". For example,
		// names ["Local", null] give ["Local", "category"]. This runs on the download's worker
		// thread and on the UI thread.
		CONTENT_VIDEO = new String[categories.size()];
		for (int index=0; index < categories.size(); index++) {
			String displayName = categories.get(index).getCategoryName();
			if (displayName != null)
				CONTENT_VIDEO[index] = displayName;
			else
				CONTENT_VIDEO[index] = "category";
		}
	}
	/**
	 * Loads video categories from server for first time
	 * Once loaded, display video news fragment
	 */
	private class VideoCategoryDownloader extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		AlertDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show wait dialog
            progress = SettUI.getLoadingDialog(activity, context,
                    SettWords.get("LOADING_VIDEO_CATEGORY"));
			progress.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread. A null result or a null context returns false. On success
			// it stores the categories in the application, so later selectVideoNews calls skip the
			// download, and it fills CONTENT_VIDEO before onPostExecute builds the pager.
			Deserializer deserializer = new Deserializer();
			// download video categories
			List<VideoCategory> vcat = deserializer.getVideoCategory();

			if (context != null && vcat != null) {
				// store video categories on application hash map where all
				// other activities and fragments can access
				HiruNewsApplication application = ((HiruNewsApplication)
						getApplication());
				application.setVideoCategories(vcat);
				Log.d(MainActivity.class.getSimpleName(), "video categories loaded from " +
						"online. size=" + vcat.size());
				createContentVideo(vcat);
				return true;
			} else {
				// an error occurred while downloading video categories
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean load_ok) {
			super.onPostExecute(load_ok);
			progress.dismiss();
			// On false only an error dialog is shown; the pager keeps its current tabs.
			if (load_ok) {
				// succesfully loaded video categories from online
				// load video news UI
				setVideoNewsUI();
			} else {
				// error occured while downloading video categories, show error
				SettUI.createDialog(context, "Error",
						SettWords.get("ERROR_VIDEO_CATEGORY"));
			}
		}
	}


}
