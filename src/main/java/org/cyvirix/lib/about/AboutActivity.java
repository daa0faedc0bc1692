/*
 * Builds a centred vertical layout in code, with no layout resource, holding two text views: the
 * application's label, and "Version " followed by the package's version name.
 */
package org.cyvirix.lib.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain screen showing the application's name and its version name.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView name = new TextView(this);
        name.setTextSize(22);
        name.setGravity(Gravity.CENTER);
        // The name comes from the application info, loaded through the package manager.
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        layout.addView(name);

        TextView version = new TextView(this);
        version.setTextSize(16);
        version.setGravity(Gravity.CENTER);
        version.setText("Version " + getVersionName());
        layout.addView(version);

        setContentView(layout);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info can't be found, the second line reads just "Version " with
            // nothing after it.
            return "";
        }
    }
}
