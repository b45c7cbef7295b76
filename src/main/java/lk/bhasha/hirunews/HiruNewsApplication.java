/*
 * Holds process-wide state that activities and services share: news and video lists keyed by an
 * integer, the video category list, a list of notification news, and public setting flags that
 * other classes read and write directly. onCreate sets up the image loader singleton before any
 * activity starts. Each getter creates an empty collection on first use, so callers never get null
 * and can add to the returned instance. Setters replace the shared reference outright, and passing
 * null makes the next getter call start over with an empty collection.
 */
package lk.bhasha.hirunews;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.hirunews.config.ImageConfigs;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.model.VideoCategory;
import lk.bhasha.hirunews.model.VideoItem;

/**
 * Application object for Hiru News
 * Application keeps all settings, news and notifications objects to keep activities and services in sync
 *
 */
public class HiruNewsApplication extends Application {

    private HashMap<Integer, ArrayList<NewsItem>> allNews;

    private HashMap<Integer, ArrayList<VideoItem>> allVideos;
    private List<VideoCategory> videoCategories;

    /**
     * Defaults that apply until something changes them; MainActivity calls
     * PreferenceManagerHiru.setAllSettings before it reads SHOULD_VIEW_FULLSCREEN.
     */
    public String ZOOM_LEVEL = "CLOSE";
    public boolean SHOULD_VIEW_FULLSCREEN = true;
    public boolean SHOULD_LOAD_IMAGES = true;
    public boolean SHOULD_SHOW_NOTIFICATIONS = true;
    public boolean ENABLE_TILE_VIEW = true;

    private ArrayList<NewsItem> notificationNews;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize universal image loader config with default values
        ImageLoader.getInstance().init(ImageConfigs.getGlobalConfig(getApplicationContext()));
    }

    public HashMap<Integer, ArrayList<NewsItem>> getAllNews() {

        if(allNews == null)
            allNews = new HashMap<Integer, ArrayList<NewsItem>>();
        return allNews;
    }

    public void setAllNews(HashMap<Integer, ArrayList<NewsItem>> allNews) {
        this.allNews = allNews;
    }

    /* Video News Section */

    public List<VideoCategory> getVideoCategories() {
        // An empty list here is what MainActivity takes to mean the categories have not been
        // downloaded yet.
        if(videoCategories == null)
            videoCategories = new ArrayList<>();
        return videoCategories;
    }

    public void setNotificationNews(ArrayList<NewsItem> notificationNews) {
        this.notificationNews = notificationNews;
    }

    public ArrayList<NewsItem> getNotificationNews() {
        if(notificationNews==null)
            notificationNews = new ArrayList<>();
        return notificationNews;
    }

    public void setVideoCategories(List<VideoCategory> videoCategories) {
        this.videoCategories = videoCategories;
    }

    public HashMap<Integer, ArrayList<VideoItem>> getAllVideos() {
        if (allVideos == null)
            allVideos = new HashMap<>();

        return allVideos;
    }

    public void setAllVideos(HashMap<Integer, ArrayList<VideoItem>> allVideos) {
        this.allVideos = allVideos;
    }
}
