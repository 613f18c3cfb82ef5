package com.jaltanix.jobs.edit_profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.api.ApiUtils;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.profile.TrainingCheckedListener;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Training preferences: one check box per course of the TrainingPreferences asset, grouped by
 * category, at most 5 checked (TrainingCheckedListener). The checked ids are kept comma separated
 * in the stored profile's expectedSalary, where the profile screens read them.
 */
public class ActivityTrainingPreferences extends AppCompatActivity {
    public HashMap<String, Boolean> checkedIds = new HashMap<>();
    public LinkedHashMap<String, LinkedHashMap<String, String>> options;
    public CandidateProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_preferences);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Training Preferences");
        setSupportActionBar(toolbar);
        profile = DataStoreOperations.loadUser(this);
        // Saved ids are split on "," without trimming, so they must match option keys exactly. The
        // save below joins with no spaces to match.
        List<String> saved = profile != null && AppUtils.isNotEmpty(profile.expectedSalary)
                ? Arrays.asList(profile.expectedSalary.split(",")) : new ArrayList<>();
        options = ApiUtils.getTrainingPreferences(this);
        LinearLayout container = findViewById(R.id.id_ll_training);
        // Without the asset data the screen stays empty, and Done then asks for a selection.
        if (options == null) return;
        for (Map.Entry<String, LinkedHashMap<String, String>> category : options.entrySet()) {
            TextView header = new TextView(this);
            header.setText(category.getKey());
            container.addView(header);
            for (Map.Entry<String, String> option : category.getValue().entrySet()) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(option.getValue());
                if (saved.contains(option.getKey())) {
                    checkBox.setChecked(true);
                    // Boxes checked from saved data are recorded before the listener is attached,
                    // so TrainingCheckedListener never sees these setChecked calls.
                    checkedIds.put(option.getKey(), true);
                }
                checkBox.setOnCheckedChangeListener(new TrainingCheckedListener(this, checkBox));
                container.addView(checkBox);
            }
        }
    }

    /** Id of the course shown under name, or null. */
    public String returnId(String name) {
        if (options == null) return null;
        for (LinkedHashMap<String, String> category : options.values()) {
            for (Map.Entry<String, String> option : category.entrySet()) {
                // The first course with that name wins, across all categories.
                if (option.getValue().equals(name)) return option.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_settings) return super.onOptionsItemSelected(item);
        ArrayList<String> ids = new ArrayList<>();
        // HashMap keeps no order, so the saved ids may come out in any order.
        for (Map.Entry<String, Boolean> entry : checkedIds.entrySet()) {
            // Only entries marked true count as checked.
            if (entry.getValue() && entry.getKey() != null) ids.add(entry.getKey());
        }
        if (ids.isEmpty()) {
            UiMessages.showToast(this, "Please select at least one option.");
            return true;
        }
        // With no stored profile nothing is saved, but the screen still closes.
        if (profile != null) {
            profile.expectedSalary = TextUtils.join(",", ids);
            DataStoreOperations.saveUser(profile, this);
        }
        finish();
        return true;
    }
}
