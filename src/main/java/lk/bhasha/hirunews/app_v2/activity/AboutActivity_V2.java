/*
 * Fills the v2 about layout once, in onCreate: the app's system label first, then the installed
 * version name formatted into the about_version string.
 */
package lk.bhasha.hirunews.app_v2.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lk.bhasha.hirunews.R;

/**
 * Shows the app's name and installed version.
 */
public class AboutActivity_V2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_v2);
        TextView appName = findViewById(R.id.about_v2_app_name_txt);
        TextView version = findViewById(R.id.about_v2_version_txt);

        PackageManager packageManager = getPackageManager();
        appName.setText(getApplicationInfo().loadLabel(packageManager));
        try {
            // If the package lookup throws, only the trace is printed; the name set above stays
            // and the version view keeps its layout text.
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
