/*
 * Fills two text views once, in onCreate: the label the system shows for the app, and the
 * installed version name placed into the about_version string. Nothing is kept after that call.
 */
package lk.bhasha.hirunews.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lk.bhasha.hirunews.R;

/**
 * Shows the name and version of the app, as the package manager reports them.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        PackageManager manager = getPackageManager();
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(manager));
        try {
            // Flags 0 asks for no extra package details. If the lookup throws, only the stack
            // trace is printed and the version view keeps its layout text.
            String version = manager.getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
