/*
 * Lets the user pick a branch of study for the course whose id arrives in the launching intent,
 * and hands the chosen name and id back as the activity result. onCreate binds branchAdapter to
 * the shared branches list, shows the progress dialog and starts a CachedDataLoader, which calls
 * back into onDataLoaded because this activity is its DataLoadListener. onDataLoaded closes the
 * dialog and appends the branches of the matching course to that same list. Typing filters the
 * adapter. Tapping a row, the keyboard's next action and the settings menu item all end in
 * setResult.
 */
package com.jaltanix.jobs.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;

import common.util.AppUtils;

import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import app.model2.AppLog;
import app.model2.Option;
import app.model2.SpinnerOption;
import app.model2.UiMessages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBranchInput extends AppCompatActivity implements DataLoadListener {

    /**
     * branchId stays 0 until a list row is tapped. courseId falls back to 0 when the intent has no
     * course_id extra.
     */
    public int branchId = 0, courseId = 0;
    /**
     * Backing list of branchAdapter. onDataLoaded appends to this same instance, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    public ArrayList<SpinnerOption> branches = null;
    public ListView branchListView;
    public AutoCompleteTextView branchInput;
    public ProgressDialog progressDialog;
    public ArrayAdapter<SpinnerOption> branchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_branch);
        branchInput = (AutoCompleteTextView) findViewById(R.id.Branchofstudy);
        courseId = getIntent().getIntExtra("course_id", 0);
        branchListView = (ListView) findViewById(R.id.listbranchsearch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Search Branch");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        progressDialog = AppUtils.createProgressDialog(this, "Loading...", false);
        branches = new ArrayList<>();
        branchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, branches);
        branchListView.setAdapter(branchAdapter);
        // Only the next action submits. Returning false leaves the event to the default editor
        // handling.
        branchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                setResult();
            }
            return false;
        });
        progressDialog.show();
        // The file key names the cached branch data. Its contents come back through onDataLoaded.
        CachedDataLoader cachedDataLoader = new CachedDataLoader(this, "Branch.txt");
        cachedDataLoader.load();
        branchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering changes what the list shows, so positions in the click listener below
                // refer to the filtered rows.
                branchAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        branchListView.setOnItemClickListener((parent, view, position, id) -> {
            // The item is read through the adapter, not from branches, so a position in a filtered
            // list maps to the row actually shown.
            SpinnerOption option = branchAdapter.getItem(position);
            if (option != null) {
                branchId = option.id;
                String branchName = option.name;
                branchInput.setText(branchName);
                setResult();
            }
        });
    }

    /**
     * Copies the id and name of each Option into a new SpinnerOption, keeping the order, so two
     * options become two spinner rows. It returns null, not an empty list, when
     * AppUtils.isNotEmpty rejects the input or copying throws.
     */
    public final ArrayList<SpinnerOption> convertInfoChildClass(ArrayList<Option> options) {
        try {
            if (AppUtils.isNotEmpty(options)) {
                ArrayList<SpinnerOption> parsedOptions = new ArrayList<>();
                for (Option option : options) {
                    SpinnerOption spinnerOption = new SpinnerOption();
                    spinnerOption.name = option.name;
                    spinnerOption.id = option.id;
                    parsedOptions.add(spinnerOption);
                }
                return parsedOptions;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_registration, menu);
        return true;
    }

    @Override
    public void onDataLoaded(String fileKey, String data) {
        try {
            if (AppUtils.isNotEmpty(progressDialog)) {
                progressDialog.cancel();
            }
            if (AppUtils.isNotEmpty(data)) {
                // The data is expected as an object whose "data" array holds one entry per course,
                // each with a course_id and a "branches" array of branch_id/branch_name pairs.
                JSONObject jsnobject = new JSONObject(data);
                JSONArray jsonArray = jsnobject.optJSONArray("data");
                // Nothing is added unless AppUtils.isValidId accepts courseId. The loop does not
                // stop at the first match, so every entry with that course_id appends its
                // branches.
                if (AppUtils.isValidId(courseId)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int cId = jsonObject.optInt("course_id");
                        if (cId == courseId) {
                            JSONArray callArray = jsonObject.optJSONArray("branches");
                            if (AppUtils.isNotEmpty(callArray)) {
                                ArrayList<Option> options = AppUtils.parseOptions(callArray, "branch_id", "branch_name");
                                ArrayList<SpinnerOption> spinnerOptions = convertInfoChildClass(options);
                                if (AppUtils.isNotEmpty(spinnerOptions)) {
                                    branches.addAll(spinnerOptions);
                                    branchAdapter.notifyDataSetChanged();
                                    branchListView.setAdapter(branchAdapter);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            setResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the text in the input as Branchname together with branchId as Branchvalue. A name
     * typed without tapping a row is sent with whatever branchId last held. With an empty input
     * the activity stays open and only shows a toast.
     */
    public final void setResult() {
        try {
            String name = branchInput.getText().toString();
            if (AppUtils.isNotEmpty(name)) {
                Intent intent = new Intent();
                intent.putExtra("Branchname", name);
                intent.putExtra("Branchvalue", branchId);
                setResult(RESULT_OK, intent);
                finish();//finishing activity
            } else {
                UiMessages.showToast(this, "Please Select Branch");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
