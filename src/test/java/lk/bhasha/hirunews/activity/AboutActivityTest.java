/*
 * Builds both about screens, AboutActivity and AboutActivity_V2, and checks that each shows the
 * same app name and version line. Each screen uses its own view ids for these. No server is
 * started, because neither check waits on a download.
 */
package lk.bhasha.hirunews.activity;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.activity.AboutActivity_V2;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    // Both about screens show the app's name and installed version.
    @Test
    public void nameAndVersion() {
        // setup() runs the activity through resume, so its views are filled in before they are
        // read.
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Hiru News", ((TextView) a.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
        // The second screen is built in the same test, so both have to agree on the name and on
        // the version string.
        Activity v2 = Robolectric.buildActivity(AboutActivity_V2.class).setup().get();
        assertEquals("Hiru News", ((TextView) v2.findViewById(R.id.about_v2_app_name_txt)).getText().toString());
        assertEquals("Version 1.0", ((TextView) v2.findViewById(R.id.about_v2_version_txt)).getText().toString());
    }
}
