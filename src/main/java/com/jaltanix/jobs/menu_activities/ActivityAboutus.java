/*
 * Shows an About screen with a toolbar whose back arrow closes the activity, a version line built
 * from a fixed version string, and a button that passes a fixed web address to AppUtils.openUrl.
 */
package com.jaltanix.jobs.menu_activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.util.AppUtils;
import com.jaltanix.jobs.R;
import support.crash.CrashReporter;

public class ActivityAboutus extends AppCompatActivity {

    public Toolbar toolbar;

    public TextView descriptionText;
    public TextView versionText;
    public Button goButton;
    public String version = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        goButton = (Button) findViewById(R.id.btngo);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("About us");
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        // Registered after setSupportActionBar, because the action bar's toolbar wrapper installs
        // its own navigation listener. A listener set earlier would be replaced, so this order is
        // what lets the arrow finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        descriptionText = (TextView) findViewById(R.id.textdesc1);
        versionText = (TextView) findViewById(R.id.textversion);
        // The shown version is this literal, not read from the package; the feedback screen's
        // subject line carries the same literal.
        version = "2.8";
        // The label is formed by appending the version to what buildMessage returns for the
        // prefix.
        versionText.setText(CrashReporter.buildMessage( "App Version :").append(version).toString());

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(getBaseContext(), "http://www.careerboard.example");
            }
        });
    }
}
