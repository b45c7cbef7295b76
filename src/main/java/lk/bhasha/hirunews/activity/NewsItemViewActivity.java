package lk.bhasha.hirunews.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.language.SettUI;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.language.TextViewPlus;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.hirunews.util.LaunchSelector;
import lk.bhasha.hirunews.util.PreferenceManagerHiru;
import lk.bhasha.hirunews.util.TimeFormatter;
import lk.bhasha.hirunews.view.NewsItemFragmentAdapter;
import lk.bhasha.sdk.SettRenderingEngine;

/**
 * Displays news items in a pager, or a single news item
 */
public class NewsItemViewActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_ITEM = "item";
    public static final String INTENT_EXTRA_CATEGORY = "category";
    /**
     * Sentinel category passed to the pager adapter with a count of 1 whenever the article comes
     * from the notification news list rather than a category.
     */
    public static final int SINGLE_ITEM_CATEGORY = -10; //used when displaying a single news item

    /**
     * Index of the page on screen; share() uses it to pick the item to share from the category
     * list.
     */
    private int currentSelection = 0;
    int category;
    int itemIndex;
    boolean isSingleNews = false;
    public static String url = "";
    private Toolbar toolbar;
    boolean showInterstitial = false;
    private InterstitialAd interstitial;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The language is read here only when the SDK reports a successful init; the single-news
        // download path loads it in onPreExecute instead.
        if (SettWords.isInitSuccess()) {
            //get language from sett sdk if sdk initialized correctly
            new SettWords(context).getLanguageFromSettings();
        }

        PreferenceManagerHiru.setAllSettings(context);

        //full screen
        if (((HiruNewsApplication) context.getApplicationContext()).SHOULD_VIEW_FULLSCREEN) {
            // Window flags are set before setContentView so the layout is first laid out full
            // screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_news_item_view);

        //Initalize the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_hiru_news_news_item_view);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.primary_light));
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Hiru News");
            toolbar.setNavigationOnClickListener((view) -> finish());
        }

        // From API 23 the back arrow is tinted with the same colour as the toolbar title.
        if (Build.VERSION.SDK_INT >= 23) {
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // if we are supposed to show a single news
        if (getIntent().getExtras() != null) {


            String id = getIntent().getStringExtra("NEWS_ID");
            //check if we are supposed to directly show the news
            String news = getIntent().getStringExtra("NEWS_NEWS");

            // A news id takes precedence; the category and item extras are read only when no id is
            // present.
            if (id != null) {

                // The intent carries the whole article, so it is rebuilt from the NEWS_* extras;
                // any absent extra leaves that field null, as getStringExtra returns null for
                // missing keys.
                if (news != null) {
                    //the intent carries the full news. directly show the news
                    NewsItem item = new NewsItem();

                    item.setDate(getIntent().getStringExtra("NEWS_DATE"));

                    item.setId(getIntent().getStringExtra("NEWS_ID"));

                    item.setImage(getIntent().getStringExtra("NEWS_IMAGE"));

                    item.setNews(getIntent().getStringExtra("NEWS_NEWS"));

                    item.setTitle(getIntent().getStringExtra("NEWS_TITLE"));

                    item.setUrl(getIntent().getStringExtra("NEWS_URL"));

                    ((HiruNewsApplication) getApplication()).setNotificationNews(new ArrayList<NewsItem>());
                    ((HiruNewsApplication) getApplication()).getNotificationNews().add(item);

                    // The notification list now holds exactly this one article, matching the count
                    // of 1 the single-item pager is built with; share() reads it from there.
                    category = SINGLE_ITEM_CATEGORY;
                    updateSingleNewsUI();
                } else {
                    //only the id is available. download from server
                    new SingleNewsDownloader().execute(id);
                    // Only this path sets isSingleNews, which makes share() read the notification
                    // list too and onDestroy() open the main screen. Setting it after execute() is
                    // fine because onPostExecute runs later on this same thread.
                    isSingleNews = true;
                }

            } else {
                //handle normal case (expects an integer passed to show intent)
                category = getIntent().getExtras().getInt(INTENT_EXTRA_CATEGORY);
                // getInt returns 0 for a missing key, so absent extras mean the first item of
                // category 0.
                itemIndex = getIntent().getExtras().getInt(INTENT_EXTRA_ITEM);

                updateUI();


            }

        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_news_item_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * update the ui for displaying a single news item.
     */
    private void updateSingleNewsUI() {
        NewsItemFragmentAdapter navigationAdapter = new NewsItemFragmentAdapter(getSupportFragmentManager(), SINGLE_ITEM_CATEGORY, 1, this);
        ViewPager singleNewsviewPager = (ViewPager) findViewById(R.id.pager);
        singleNewsviewPager.setAdapter(navigationAdapter);
    }

    private void updateUI() {
        HashMap<Integer, ArrayList<NewsItem>> allNews = ((HiruNewsApplication) getApplicationContext()).getAllNews();
        // Nothing is shown when the news cache has been cleared (null) or has fewer entries than
        // the category index.
        if (allNews != null && allNews.size() > category) {

            int items = allNews.get(category).size();
            NewsItemFragmentAdapter navigationAdapter = new NewsItemFragmentAdapter(getSupportFragmentManager(), category, items, this);
            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(navigationAdapter);
            // The listener is registered before setCurrentItem, so the jump to itemIndex also
            // updates currentSelection; when itemIndex is 0 no callback fires and the initial 0
            // already matches.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentSelection = position;

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setCurrentItem(itemIndex, true);

        }
    }

    /**
     * Creates a dialog showing a message; pressing OK closes the activity
     */
    public Dialog createDialog(Context c, String message) {

        TextViewPlus changes = new TextViewPlus(c);

        changes.setText(message);
        changes.setTextSize(18);
        changes.setPadding(20, 25, 20, 25);
        changes.setGravity(Gravity.CENTER_HORIZONTAL);

        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        // Not cancelable: the only way out is OK, which also finishes the activity, so a failed
        // download does not leave an empty pager on screen.
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        finish();

                    }
                });
        builder.setView(changes);

        return builder.create();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share a url with a user chosen share application
     */
    public void share() {
        NewsItem item;

        //get the correct item from the memory
        // A single article is shared from the notification list when that is non-empty; otherwise
        // the page at currentSelection in the current category is used.
        if ((isSingleNews || category == SINGLE_ITEM_CATEGORY) && ((HiruNewsApplication) getApplication()).getNotificationNews().size() > 0) {
            item = ((HiruNewsApplication) getApplication()).getNotificationNews().get(0);
        } else {
            ArrayList<NewsItem> categoryNews = ((HiruNewsApplication) getApplication()).getAllNews().get(category);
            // When the category is not loaded or the index is out of range, item stays null and
            // nothing is shared.
            if (categoryNews != null && categoryNews.size() > currentSelection) {
                item = categoryNews.get(currentSelection);
            } else {
                item = null;
            }
        }

        //extract the url from the item
        if (item != null && item.getUrl() != null) {
            String url = item.getUrl();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(i, "Share via"));
        }
    }

    @Override
    protected void onDestroy() {

        // After a notification article was downloaded by id, closing this screen opens the main
        // news screen; a configuration change only re-creates this screen.
        if (isSingleNews && !isChangingConfigurations()) {
            //this was a notification expanding to the single news item.
            //intent home screen
            startActivity(LaunchSelector.getMainIntent(context));

        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With showInterstitial set, back is consumed here and the activity finishes whether
            // or not the ad had loaded; otherwise the default back handling runs.
            if (showInterstitial) {
                //if the interstitial is loaded show it
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    finish();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * download a notification news item from server
     */
    private class SingleNewsDownloader extends AsyncTask<String, Void, Boolean> {

        AlertDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the download; the language must be settled here because
            // doInBackground reads AppConfig.ACTIVE_LANG.
            if (!SettWords.isInitSuccess()) {
                //sdk not initialized yet; load the language from the settings
                new SettWords(context).getLanguageFromSettings();
            }
            //ensure that the correct language is set
            AppConfig.ACTIVE_LANG = SettWords.getLanguageString();

            //reload the deserializer
            Deserializer.sett = new SettRenderingEngine(context);
            PreferenceManagerHiru.setAllSettings(context);
            TimeFormatter.setLang(SettWords.getLanguage());

            progress = SettUI.getLoadingDialog(NewsItemViewActivity.this, context, SettWords.get("LOADING_NEWS"));
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... id) {
            // Stays false on a null item or any exception, so onPostExecute never unboxes null.
            Boolean isSuccess = false;
            String newsId = id[0];

            try {
                Deserializer deserializer = new Deserializer();
                NewsItem item = deserializer.getSingleNews(AppConfig.ACTIVE_LANG, newsId);

                // A null result counts as failure and leaves the notification list untouched.
                if (item != null) {
                    ((HiruNewsApplication) getApplication()).setNotificationNews(new ArrayList<NewsItem>());
                    ((HiruNewsApplication) getApplication()).getNotificationNews().add(item);
                    isSuccess = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A screen destroyed meanwhile has lost its windows; a re-created one downloads again.
            if (isDestroyed()) return;
            // The loading dialog is dismissed on both outcomes before the pager or the error
            // dialog is shown.
            progress.dismiss();

            if (aBoolean) {
                updateSingleNewsUI();
            } else {
                if (context != null) {
                    //could not get the news from server
                    createDialog(context, SettWords.get("ERROR_CONNECTION")).show();
                }
            }
        }
    }
}
