/*
 * Stores news lists under caller-chosen keys, plus one weather record, in app-private files using
 * Java serialization, so NewsItem and WhetherDataModel must be serializable. Every method starts
 * its own thread and returns at once. Writes give no result. Reads hand the object to a listener
 * on that background thread, so any UI work must move back to the main thread. Each file name
 * joins the app_name string with the key, so writer and reader must pass the same key. Calls run
 * in no fixed order against each other.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.listeners.CacheDataReadListener;
import lk.bhasha.hirunews.app_v2.listeners.WeatherDataFetchListener;
import lk.bhasha.hirunews.app_v2.models.WhetherDataModel;
import lk.bhasha.hirunews.model.NewsItem;

public class CacheManager_V2 {
    /**
     * One instance per process. The context from the first getInstance call is kept and used for
     * every later file operation, and contexts passed afterwards are ignored.
     */
    private static CacheManager_V2 INSTANCE;
    private String TAG = CacheManager_V2.class.getSimpleName();
    private final Context context;

    private CacheManager_V2(Context context) {
        this.context = context;
    }


    public static CacheManager_V2 getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CacheManager_V2(context);
        }
        return INSTANCE;
    }

    /**
     * Failures here are only printed. A null list is written as a null object, which
     * ReadNewsCacheData then reports as null.
     */
    public void writeDataCache(final String cacheKey, final ArrayList<NewsItem> newsList) {
        new Thread() {
            @Override
            public void run() {
                // One file per cache key, named as the app name followed by the key. A write
                // replaces the earlier file for that key.
                String fileName = context.getResources().getString(R.string.app_name) + cacheKey;
                // MODE_PRIVATE truncates an existing file, so the new list fully replaces the old
                // one.
                try (FileOutputStream file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                     ObjectOutputStream oos = new ObjectOutputStream(file)) {
                    oos.writeObject(newsList);
                    oos.flush();
                    oos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * The receiver is called once when an object is read. If the file is missing, unreadable or
     * cannot be deserialized, the exception is printed and the receiver is not called, so a caller
     * must not wait on a reply.
     */
    public void ReadNewsCacheData(final String cacheKey, final CacheDataReadListener<ArrayList<NewsItem>> cacheReceiver) {
        new Thread() {
            @Override
            public void run() {
                String fileName = context.getResources().getString(R.string.app_name) + cacheKey;
                try (FileInputStream newsDataInputStream = context.openFileInput(fileName);
                     ObjectInputStream newsObj = new ObjectInputStream(newsDataInputStream)) {
                    Object newsObject = newsObj.readObject();

                    ArrayList<NewsItem> newsList;
                    if (newsObject != null) {
                        // Unchecked cast: whatever object was stored under this key is passed on
                        // as a list of NewsItem.
                        newsList = (ArrayList<NewsItem>) newsObject;
                        if (newsList != null) {
                            Log.i(TAG, String.valueOf(newsList.size()));
                        }
                        cacheReceiver.onCacheRead(newsList);
                    } else {
                        cacheReceiver.onCacheRead(null);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * A single slot: every call overwrites the same _weather file, unlike the keyed news cache.
     */
    public void writeWeatherDataCache(WhetherDataModel whetherDataModel) {
        new Thread() {
            @Override
            public void run() {
                String fileName = context.getResources().getString(R.string.app_name) + "_weather";
                try (FileOutputStream file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                     ObjectOutputStream oos = new ObjectOutputStream(file)) {
                    oos.writeObject(whetherDataModel);
                    oos.flush();
                    oos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Unlike ReadNewsCacheData, each caught failure reports null, including a missing file before
     * the first write, so callers treat null as no cached weather.
     */
    public void readWeatherCacheData(WeatherDataFetchListener<WhetherDataModel> dataFetchListener) {
        new Thread() {
            @Override
            public void run() {
                String fileName = context.getResources().getString(R.string.app_name) + "_weather";
                try (FileInputStream weatherDataInputStream = context.openFileInput(fileName);
                     ObjectInputStream weatherObj = new ObjectInputStream(weatherDataInputStream)) {
                    Object data = weatherObj.readObject();

                    if (data != null) {
                        WhetherDataModel whetherDataModel = (WhetherDataModel) data;
                        dataFetchListener.onDataFetchSuccess(whetherDataModel);
                    } else {
                        dataFetchListener.onDataFetchSuccess(null);
                    }
                } catch (FileNotFoundException e) {
                    dataFetchListener.onDataFetchSuccess(null);
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    dataFetchListener.onDataFetchSuccess(null);
                    e.printStackTrace();
                } catch (IOException e) {
                    dataFetchListener.onDataFetchSuccess(null);
                    e.printStackTrace();
                }

            }
        }.start();
    }

}
