/*
 * Fetches news, top-news, single-item and video feeds over HTTP, passes each body through the
 * static rendering engine when one is set, and maps it onto model objects. Empty, offline or
 * unparseable responses give null. It also caches each category's news and video lists, as held by
 * the application object, as serialised private files, and records every save time in a preference
 * file. The freshness checks use those times to decide whether a category needs fetching again.
 * Cache file names carry the active language tag, so each language keeps separate copies.
 */
package lk.bhasha.hirunews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.config.Links;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.model.TopNews;
import lk.bhasha.hirunews.model.TopNewsItem;
import lk.bhasha.hirunews.model.VideoCategory;
import lk.bhasha.hirunews.model.VideoCats;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.model.VideoNews;
import lk.bhasha.sdk.SettRenderingEngine;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Deserializer {
	
	/**
	 * Preference file that maps each cache file name to the millisecond timestamp of its last
	 * save.
	 */
	private static final String SHARED_PREF_CACHE = "source_update";

	Gson gson = new Gson();
	HttpConnector httpConnector = new HttpConnector();
	/**
	 * Optional converter applied through getSettString. Every fetch method skips the conversion
	 * while it is null.
	 */
	public static SettRenderingEngine sett;
	private static final String UTF_8 = "UTF-8";
	/*
	 * Sends a GET request and returns the first line of the response body,
	 * or an empty string on failure.
	 */
	public static String postDataOnGet(String urlStr)
	{
		String json="";
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			URI uri=new URI(urlStr);
			HttpUriRequest getRequest = new HttpGet(uri);
			getRequest.addHeader("api_kay", "xyz");
			HttpResponse httpResponse= httpClient.execute(getRequest);
			// The body is closed and the client shut down once the line is read.
			try (BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(httpResponse.getEntity().getContent(), UTF_8) )) {
				json = bufferedReader.readLine();
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	} 
	
	
	/**
	 * The category is shifted by two before the URL is built, so cat 0 requests feed category 2. A
	 * body containing "no_connection" is treated the same as an empty one.
	 */
	public News getNews(String language, int cat)
	{
		String json = postDataOnGet(Links.getUrl(language, cat + 2));

		// The &zwj; entity is replaced before the engine runs, so the engine receives the joiner
		// character itself rather than the entity text.
		if( sett!=null && json!=null ) {
			String fixedJson = fixTextErrors(json);
			json = sett.getSettString(fixedJson);
		}

		Log.d("Deserializer", "json="+json);

		if(json != null && json.length() != 0 && !json.contains("no_connection")) {
			try	{
				// A Gson parse error also gives null, so callers cannot tell a bad body from a
				// missing one.
				return gson.fromJson(json, News.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			return null;
		}
	}

    /**
     * Parsed by hand with org.json instead of Gson. Every element of the "News" array needs all
     * seven string fields, because getString throws on a missing key and the whole call then
     * returns null.
     */
    public TopNews getTopNews(String language)
    {
        String json = postDataOnGet(AppConfig.url("https://www.newsfeed.example/newsapp_json_feed.php?lang="+language));

        if( sett!=null && json!=null ) {
            String fixedJson = fixTextErrors(json);
            json = sett.getSettString(fixedJson);
        }

        Log.d("Deserializer", "json="+json);

        if(json != null && json.length() != 0 && !json.contains("no_connection")) {
            try {

                JSONObject obj = new JSONObject(json);
                JSONArray newsArray = obj.getJSONArray("News");
                TopNews topNews = new TopNews();

                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject newsObject = newsArray.getJSONObject(i);

                    TopNewsItem tn = new TopNewsItem();
                    tn.setCatname(newsObject.getString("catname"));
                    tn.setId(newsObject.getString("id"));
                    tn.setImage(newsObject.getString("image"));
                    tn.setNews(newsObject.getString("news"));
                    tn.setDate(newsObject.getString("date"));
                    tn.setTitle(newsObject.getString("title"));
                    tn.setUrl(newsObject.getString("url"));

                    // Here i always equals the list's current size, so this appends items in feed
                    // order.
                    topNews.news.add(i, tn);
                }

                return topNews;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else
        {
            return null;
        }
    }

	/**
	 * Decodes the whole News wrapper and keeps only its first item. Returns null when the list is
	 * absent or empty.
	 */
	public NewsItem getSingleNews(String language, String id)
    {
        String json = postDataOnGet(Links.getSingleNews(language, id));

        if( sett!=null && json!=null ) {
            String fixedJson = fixTextErrors(json);
            json = sett.getSettString(fixedJson);
        }

        Log.d("Deserializer", "json="+json);

        if(json != null && json.length() != 0 && !json.contains("no_connection")) {
            try	{
                News news = gson.fromJson(json, News.class);
                if(news != null && news.news != null && news.news.size() > 0)
                {
                    return news.news.get(0);
                }
                else
                {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else
        {
            return null;
        }
    }

	/**
	 * Same flow as the news fetchers except that the &zwj; replacement is not applied. A missing
	 * category list gives null.
	 */
	public List<VideoCategory> getVideoCategory() {
		String json = Deserializer.postDataOnGet(AppConfig.url("https://www.newsfeed.example/jsonnewsmaincatlist.php"));

		if (Deserializer.sett != null)
			json = Deserializer.sett.getSettString(json);

		Log.d(Deserializer.class.getSimpleName(), "json="+json);

		if(json != null && json.length() != 0 && !json.contains("no_connection")) {
			try	{
				VideoCats videoNews = gson.fromJson(json, VideoCats.class);
				if(videoNews != null && videoNews.getCategories() != null)
				{
					return videoNews.getCategories();
				}
				else
				{
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Fetches one category's video list through the same flow as getVideoCategory. A missing
	 * "newslist" gives null.
	 */
	public ArrayList<VideoItem> getVideoNews(int catId) {
		String json = Deserializer.postDataOnGet(Links.getVideoUrl(catId));

		if (Deserializer.sett != null)
			json = Deserializer.sett.getSettString(json);

		Log.d(Deserializer.class.getSimpleName(), "json="+json);

		if(json != null && json.length() != 0 && !json.contains("no_connection")) {
			try	{
				VideoNews videoNews = gson.fromJson(json, VideoNews.class);
                if(videoNews != null && videoNews.getVideoNewsList() != null)
                {
                    return videoNews.getVideoNewsList();
                }
				else
				{
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Writes the application's in-memory news list for catId to the file named by
	 * generateFilename, then stamps that name with the current time. An IOException jumps to the
	 * catch blocks before the stamp, so the timestamp is written only after a successful write.
	 */
	public static void saveNewsToFile(Context context, int catId )
	{
		try (FileOutputStream fileOutputStream = context.openFileOutput(generateFilename(catId), Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream( fileOutputStream )) {
			// Whatever the application map holds for catId is serialised as it is, null included.
			objectOutputStream.writeObject( ((HiruNewsApplication)context.getApplicationContext()).getAllNews().get(catId) );
			objectOutputStream.flush();
			objectOutputStream.close();
			
			SharedPreferences sharedpreferences=context.getSharedPreferences(SHARED_PREF_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedpreferences.edit();
			// This key is the same name that loadNewsFromFile opens and getUpdateIsNeccessary
			// reads, which keeps the file and its age in step.
			editor.putLong(generateFilename(catId), System.currentTimeMillis());
			editor.apply();
		} catch (FileNotFoundException e) {
			
			Log.d(Deserializer.class.getName(), "File Not found");
			e.printStackTrace();
		} catch (IOException e) {
			
			Log.d(Deserializer.class.getName(), "IO Error");
			e.printStackTrace();
		}
	}


    /**
     * Video counterpart of saveNewsToFile. It uses the "vid_" name both for the file and for its
     * timestamp.
     */
    public static void saveVideoItemsToFile(Context context, int catId )
    {
        try (FileOutputStream fileOutputStream = context.openFileOutput(generateVideoItemFilename(catId), Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( fileOutputStream )) {
            objectOutputStream.writeObject( ((HiruNewsApplication)context.getApplicationContext()).getAllVideos().get(catId) );
            objectOutputStream.flush();
            objectOutputStream.close();

            SharedPreferences sharedpreferences=context.getSharedPreferences(SHARED_PREF_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedpreferences.edit();
            editor.putLong(generateVideoItemFilename(catId), System.currentTimeMillis());
            editor.apply();
        } catch (FileNotFoundException e) {

            Log.d(Deserializer.class.getName(), "File Not found");
            e.printStackTrace();
        } catch (IOException e) {

            Log.d(Deserializer.class.getName(), "IO Error");
            e.printStackTrace();
        }
    }
		
	/**
	 * Reads the cached list for catId back into the application's news map and returns true.
	 * Returns false for a null context, or when the file is missing, corrupt, unreadable or of an
	 * unknown class, and then leaves the map untouched.
	 */
	public static boolean loadNewsFromFile(Context context, int catId){
		ArrayList<NewsItem> data = new ArrayList<>();
		if( context != null )
		{
			try (FileInputStream fileInputStream = context.openFileInput(generateFilename(catId));
				ObjectInputStream objectInputStream = new ObjectInputStream( fileInputStream )) {
				// The cast assumes the file holds the list type that saveNewsToFile wrote.
				data = (ArrayList<NewsItem>) objectInputStream.readObject();
				objectInputStream.close();
				fileInputStream.close();
				
				((HiruNewsApplication) context.getApplicationContext()).getAllNews().put(catId, data);
			} catch (FileNotFoundException e) {
				
				Log.d(Deserializer.class.getName(), "File Not found to read");
				e.printStackTrace();
				return false;
			} catch (StreamCorruptedException e) {
				
				Log.d(Deserializer.class.getName(), "Stream corrupted");
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				
				Log.d(Deserializer.class.getName(), "IO Exception");
				e.printStackTrace();
				return false;
			} catch (ClassNotFoundException e) {
				
				Log.d(Deserializer.class.getName(), "Class not found");
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			return false;
		}
		return true;
	}


    /**
     * Video counterpart of loadNewsFromFile; it reads the "vid_" file into the application's video
     * map.
     */
    public static boolean loadVideoItemsFromFile(Context context, int catId){
        ArrayList<VideoItem> data = new ArrayList<>();
        if( context != null )
        {
            try (FileInputStream fileInputStream = context.openFileInput(generateVideoItemFilename(catId));
                ObjectInputStream objectInputStream = new ObjectInputStream( fileInputStream )) {
                data = (ArrayList<VideoItem>) objectInputStream.readObject();
                objectInputStream.close();
                fileInputStream.close();

                ((HiruNewsApplication) context.getApplicationContext()).getAllVideos().put(catId, data);
            } catch (FileNotFoundException e) {

                Log.d(Deserializer.class.getName(), "File Not found to read");
                e.printStackTrace();
                return false;
            } catch (StreamCorruptedException e) {

                Log.d(Deserializer.class.getName(), "Stream corrupted");
                e.printStackTrace();
                return false;
            } catch (IOException e) {

                Log.d(Deserializer.class.getName(), "IO Exception");
                e.printStackTrace();
                return false;
            } catch (ClassNotFoundException e) {

                Log.d(Deserializer.class.getName(), "Class not found");
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
			
	/**
	 * For example, catId 5 with an active language tag of "si" gives "5si".
	 */
	private static String generateFilename(int catId){
		///Filename with language tag
		return String.valueOf(catId) + AppConfig.ACTIVE_LANG;
	}

    /**
     * Adds a "vid_" prefix, e.g. "vid_5si", so video and news caches for the same category get
     * different names.
     */
    private static String generateVideoItemFilename(int catId){
        ///Filename with language tag
        return "vid_" + String.valueOf(catId) + AppConfig.ACTIVE_LANG;
    }
	
	/**
	 * True once at least UPDATE_INTERVAL milliseconds have passed since the last save. A category
	 * that was never saved reads 0, so it always needs an update, and a null context also gives
	 * true.
	 */
	public static boolean getUpdateIsNeccessary(Context context, int catId){
		final long updateInterval = AppConfig.UPDATE_INTERVAL;
		if(context != null)
		{
			SharedPreferences sharedpreferences = context.getSharedPreferences(SHARED_PREF_CACHE, Context.MODE_PRIVATE);
			Long lastUpdated = sharedpreferences.getLong(generateFilename(catId), 0);
			// For example, with an interval of 600000 and a save 700000 ms ago, 700000 >= 600000,
			// so an update is due.
			return (System.currentTimeMillis() - lastUpdated >= updateInterval);
		}
		else
		{
			return true;//Update !
		}
		
	}



    /**
     * Same freshness rule, keyed by the video file name that saveVideoItemsToFile stamps.
     */
    public static boolean getVideoUpdateIsNeccessary(Context context, int catId){
        final long updateInterval = AppConfig.UPDATE_INTERVAL;
        if(context != null)
        {
            SharedPreferences sharedpreferences = context.getSharedPreferences(SHARED_PREF_CACHE, Context.MODE_PRIVATE);
            Long lastUpdated = sharedpreferences.getLong(generateVideoItemFilename(catId), 0);
            return (System.currentTimeMillis() - lastUpdated >= updateInterval);
        }
        else
        {
            return true;//Update !
        }

    }
	
	/**
	 * Checks Wi-Fi, then mobile data, then whatever network is active, and returns true on the
	 * first connected one. A null context gives false.
	 */
	public static boolean hasConnection(final Context context) {
		if(context != null)
		{
		    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    // Only WiFi 
		    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (wifiNetwork != null && wifiNetwork.isConnected()) {
	            return true;
	        }
	
	        // Only Mobile Data
	        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (mobileNetwork != null && mobileNetwork.isConnected()) {
	            return true;
	        }
	
	        // Others
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        if (activeNetwork != null && activeNetwork.isConnected())
	            return true;
		}
        return false;
	}
	
	
	
	/**
	 * Replaces every HTML zero-width-joiner entity with the U+200D character itself, before any
	 * text conversion.
	 */
	private String fixTextErrors(String json)
	{
		json = json.replaceAll("&zwj;", "\u200D");
		return json;
	}
	
	/**
	 * Turns back-to-back objects into a list. For example, "{a}{b}" becomes {"news":[{a},{b}]}.
	 */
	private String fixJSONText(String json)
	{
		return "{\"news\":["+json.replaceAll("\\}\\{","},{")+"]}";
	}

}
