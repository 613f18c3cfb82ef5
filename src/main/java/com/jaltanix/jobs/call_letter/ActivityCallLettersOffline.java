/*
 * Hosts CallLettersFragment in R.id.container under a "Call letters" toolbar and decides where
 * back navigation leads. The toolbar arrow and the back key both go through onBackPressed. It
 * opens HomeActivityNew unless the "profile" extra is true or no network is available, and then
 * finishes.
 */
package com.jaltanix.jobs.call_letter;

import common.util.AppUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import app.soltavo.CallLettersFragment;

public class ActivityCallLettersOffline extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide both R.id.toolbar and R.id.container, which this method looks
        // up.
        setContentView(R.layout.layout_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Call letters");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Show the call letters list in the container
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A recreation restores the fragment itself, so it is added on the first create only.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added with no tag.
            fragmentTransaction.add(R.id.container, new CallLettersFragment(), null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false when absent, so callers that omit it get the home redirect
        // whenever the device is online.
        boolean isProfileRefresh = getIntent().getBooleanExtra("profile", false);
        if (!isProfileRefresh && AppUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, HomeActivityNew.class);
            startActivity(intent);
        }
        // Finishes in every case, so this activity leaves the back stack whether or not home was
        // started.
        finish();
    }
}
