/*
 * Fetches current weather for a latitude/longitude pair, caches it and passes it to a
 * WeatherDataFetchListener. doInBackground builds an OkHttp GET from the map's "lat" and "lan"
 * entries and runs it synchronously on the task's worker thread. It pulls temperature, condition
 * and icon out of the JSON, writes them to CacheManager_V2 and then calls the listener. Failures
 * use the same callback with null.
 */
package lk.bhasha.hirunews.app_v2.api;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

import lk.bhasha.hirunews.app_v2.listeners.WeatherDataFetchListener;
import lk.bhasha.hirunews.app_v2.models.WhetherDataModel;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.config.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApiRequest extends AsyncTask<Object, Object, Object> {
    private final WeatherDataFetchListener<WhetherDataModel> apiResponseListener;
    private final Context context;
    private final Map<String,String> latLang;

    public WeatherApiRequest(Context context,Map<String,String> latLang,WeatherDataFetchListener<WhetherDataModel> apiResponseListener){
        this.context = context;
        this.apiResponseListener = apiResponseListener;
        this.latLang = latLang;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // execute() below blocks, which is acceptable only because this runs off the main thread;
        // the listener is therefore also called on the worker thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(AppConfig.url("https://rapidapi.p.rapidapi.com/weather?lat="+latLang.get("lat")+"&lon="+latLang.get("lan")+"&lang=null&units=%22metric%22%20or%20%22imperial%22"))
                .get()
                .addHeader("x-rapidapi-host", "community-open-weather-map.p.rapidapi.com")
                .addHeader("x-rapidapi-key", "YOUR_RAPIDAPI_KEY")
                .build();
        // try-with-resources closes the response and releases its connection on both the success
        // path and the exception path.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                JSONObject json = new JSONObject(response.body().string());
                // temp is read as a string and converted below; the int cast truncates toward
                // zero, e.g. 300.65 K gives 27.5 and then 27.
                String temperature = new JSONObject(json.get("main").toString()).getString("temp");
                JSONArray weatherArray = new JSONArray(json.get("weather").toString());
                JSONObject weatherObject = new JSONObject(weatherArray.get(0).toString());
                // Kelvin to Celsius
                int convertedTemp = (int)(Float.parseFloat(temperature) - 273.15F);
                WhetherDataModel model = new WhetherDataModel(String.valueOf(convertedTemp),weatherObject.getString("main"),weatherObject.getString("icon"));
                // The cache is written before the listener runs, so a listener that reads the
                // cache already sees this model.
                writeCacheFile(model);
                apiResponseListener.onDataFetchSuccess(model);
            }
            else
                apiResponseListener.onDataFetchSuccess(null);
        } catch (IOException | JSONException e) {
            // A non-2xx reply, an I/O error or missing JSON keys all end in
            // onDataFetchSuccess(null); null is the only failure signal the listener gets.
            apiResponseListener.onDataFetchSuccess(null);
            e.printStackTrace();
        }
        return null;
    }

    private void writeCacheFile(WhetherDataModel model){
        CacheManager_V2.getInstance(context).writeWeatherDataCache(model);
    }
}
