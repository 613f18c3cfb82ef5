package com.jaltanix.jobs.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanix.jobs.login.ActivityLogin;

import app.storage.PreferenceStore;

/**
 * First-run introduction: records that the story board was seen, so the splash screen skips it
 * from now on, and goes on to login.
 */
public class ActivityStoryBoarding extends AppCompatActivity {

    /**
     * Never shows anything: the flag is stored first, then login starts and this activity closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before leaving, so the splash screen skips this page on every later start.
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("story_board_completed", true);
        startActivity(new Intent(this, ActivityLogin.class));
        // Closed so that going back from login does not return here.
        finish();
    }
}
