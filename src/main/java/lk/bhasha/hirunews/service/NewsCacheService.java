/*
 * A background job that serialises a list of news items from the intent into private app storage.
 * The list arrives under "DATA_LIST" and a news-type string under "NEWS_TYPE", and the type names
 * the file. An empty list is not written.
 */
package lk.bhasha.hirunews.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;

public class NewsCacheService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        ArrayList<NewsItemParcelModel> dataList =
                intent.getParcelableArrayListExtra("DATA_LIST");

        String newsType = intent.getStringExtra("NEWS_TYPE");

        if ( dataList.size() != 0 ) {
            writeDataToDirectory(dataList, newsType);
        }
    }


    /**
     * The stored file name is the app-name string followed by the news type. Write errors are only
     * printed, not reported to the caller.
     */
    private void writeDataToDirectory(ArrayList<NewsItemParcelModel> data, String fileName) {
        String prefix = getString(R.string.app_name);
        String fName = prefix + fileName;
        File newFile = new File(getCacheDir(), fileName);
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                openFileOutput(fName, Context.MODE_PRIVATE))) {
            objectOutputStream.writeObject(data);
            objectOutputStream.flush();
            objectOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
