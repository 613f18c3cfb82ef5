/*
 * Shown when the splash status check returns status 3. It sets the toolbar title and hands the
 * update button's tap to AppUtils.openPlayStore with this activity.
 */
package com.jaltanix.jobs.splash;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;

import common.util.AppUtils;

public class ActivityAppUpdate extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateapp_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Update Available");
        setSupportActionBar(toolbar);

        // This screen offers no other navigation; the button is its only action.
        Button btnupdate = (Button) findViewById(R.id.btnupdate);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(ActivityAppUpdate.this);
            }
        });
    }
}
