/*
 * Checks that NewsCacheService.onHandleWork writes the intent's DATA_LIST to a file named after
 * the app name followed by NEWS_TYPE. The test reads the file back with Java serialisation to
 * check the count, the order and the fields.
 */
package lk.bhasha.hirunews.service;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsCacheServiceTest {

    // DATA_LIST is written to the app's files as "<app name><NEWS_TYPE>".
    @Test
    public void writesListToCacheFile() throws Exception {
        // create() attaches the service to a context, which getFilesDir needs.
        NewsCacheService service = Robolectric.buildService(NewsCacheService.class).create().get();
        ArrayList<NewsItemParcelModel> list = new ArrayList<>(Arrays.asList(
                new NewsItemParcelModel("101", "First", null, "Body one", "2024-06-20 07:05:00", "u1"),
                new NewsItemParcelModel("102", "Second", null, "Body two", "2024-06-19 08:10:00", "u2")));
        // Called directly rather than enqueued, so the file is complete when the call returns.
        service.onHandleWork(new Intent().putParcelableArrayListExtra("DATA_LIST", list).putExtra("NEWS_TYPE", "_local"));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(service.getFilesDir(), "Hiru News_local")))) {
            // The list and its items must be Serializable for readObject to rebuild them.
            ArrayList<?> saved = (ArrayList<?>) in.readObject();
            assertEquals(2, saved.size());
            assertEquals("Second", ((NewsItemParcelModel) saved.get(1)).getTitle());
            assertEquals("Body one", ((NewsItemParcelModel) saved.get(0)).getNews());
        }
    }
}
