/*
 * Lets the user pick a college for the state id passed in the launching intent, fetching the list
 * over HTTP and returning the chosen name and id as the activity result. onCreate shows the
 * progress dialog and sends a GET request whose reply arrives in onResponse, because this activity
 * is the ResponseListener. onResponse fills colleges, builds collegeAdapter and sets the row click
 * handler. Until then collegeAdapter is null, so typing filters nothing. Any keyboard action, a
 * row tap or the settings menu item calls setResult.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;

import common.util.AppUtils;

import app.model2.AppLog;
import app.model2.Option;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCollegeInput extends AppCompatActivity implements ResponseListener {
    public ListView collegeListView;
    public AutoCompleteTextView collegeInput;
    /**
     * Backing list of collegeAdapter. Each response appends to it and does not clear it.
     */
    public ArrayList<Option> colleges;
    public ProgressDialog progressDialog;
    /**
     * Stays 0 unless a list row is tapped, so a typed name is returned with 0 or the last tapped
     * id.
     */
    public int collegeId = 0;
    public ArrayAdapter<Option> collegeAdapter;
    /**
     * Read from the state_id extra and appended as is to the request query.
     */
    public String stateId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_college);
        Toolbar toolbar = findViewById(R.id.toolbar);
        colleges = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        toolbar.setTitle("Search College");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        collegeListView = findViewById(R.id.listcollegesearch);
        try{
            stateId = getIntent().getStringExtra("state_id");
        }catch (Exception e){
            e.printStackTrace();
        }
        collegeInput = findViewById(R.id.id_et_college_name);
        progressDialog.show();
        String url = "https://api.jobportal.example/v0/institutes?state="+stateId;
        LegacyApiRequest apiRequest = new LegacyApiRequest(this, url, "", "GET", 1);
        apiRequest.execute2();
        collegeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter exists only after the first response, so text typed earlier is not
                // applied as a filter until the user types again.
                if (collegeAdapter != null){
                    collegeAdapter.getFilter().filter(editable);
                }
            }
        });
        // Unlike a check on one action id, every editor action, including done or next, tries to
        // submit.
        collegeInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            setResult();
            return false;
        });
    }

    @Override
    public void onResponse(ApiResponse arrayLegacyApiResponse) {
        try {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.cancel();
            }
            // The body is expected to hold a "data" array of objects with id and name fields.
            if (AppUtils.isNotEmpty(arrayLegacyApiResponse)){
                JSONObject jsonObject = new JSONObject(arrayLegacyApiResponse.body);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                ArrayList<Option> options = AppUtils.parseOptions(jsonArray, "id", "name");
                colleges.addAll(options);
                // A fresh adapter is built over colleges on each response and replaces the one the
                // text watcher filters.
                collegeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, colleges);
                collegeListView.setAdapter(collegeAdapter);
                collegeAdapter.notifyDataSetChanged();
                // The click handler is set here because getItem needs the adapter. Reading through
                // the adapter maps a filtered position to the row actually shown.
                collegeListView.setOnItemClickListener((parent, view, position, id) -> {
                        Option option = collegeAdapter.getItem(position);
                        if (option!=null){
                            collegeId = option.id;
                            collegeInput.setText(option.name);
                            setResult();
                        }
                });
            }

        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item returns true and the superclass handler is never called, so only the
        // settings item does anything.
        if (id == R.id.action_settings) {
            setResult();
        }
        return true;
    }

    /**
     * With a non-empty input, sets Collegename and Collegevalue on a RESULT_OK intent and
     * finishes. With an empty input it marks the field with an error and keeps the activity open.
     */
    public final void setResult() {
     try {
         String collegeName = collegeInput.getText().toString();
         AppLog.logTrace("collegeName:", collegeName);
         AppLog.logTrace("collegeId::", collegeId+"");
         if (AppUtils.isNotEmpty(collegeName)) {
             Intent intent = new Intent();
             intent.putExtra("Collegename", collegeInput.getText().toString());
             intent.putExtra("Collegevalue",collegeId);
             setResult(RESULT_OK, intent);
             finish();
         } else {
             collegeInput.setError("Please select College Name");
         }
     }catch (Exception e){
         e.printStackTrace();
     }
    }
}
