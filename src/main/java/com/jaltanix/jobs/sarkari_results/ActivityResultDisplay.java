/*
 * Shows the notices of one recruitment result, fetched by id, grouped into four sections, and lets
 * the user save or unsave the result. The id comes from the "id" intent extra or, via onNewIntent,
 * from the last segment of a VIEW link. makeApiCall sets awaitingResults and sends the request.
 * onResponse parses each object into a SavedJobSummary, sorts it by notification_type, fills the
 * header text views, renders the sections through assignViews and starts a saved_results query.
 * That query's onResult sets the checkbox from local data before attaching the listener.
 * onCheckedChanged then writes the local table and sends a PATCH whose reply also lands in
 * onResponse.
 */
package com.jaltanix.jobs.sarkari_results;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import common.util.AppUtils;

import app.storage.CursorResultCallback;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.ContentItem;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.saved.results.SavedJobSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityResultDisplay extends BaseActivity implements ResponseListener, CompoundButton.OnCheckedChangeListener, CursorResultCallback {

    /**
     * Four section containers, each given a block title in onCreate. assignViews appends one row
     * per entry or hides the whole container.
     */
    public LinearLayout generalUpdateLayout, admitCardLayout, resultLayout, answerKeyLayout;
    public CheckBox saveCheckBox;
    public TextView emptyView, titleView, roleView, companyView, locationView;
    /**
     * resultId is sent to the API and also serves as the key in the saved_results table. The
     * header fields are filled only while still empty, so the first response object carrying a
     * value wins.
     */
    public String resultId, resultUrl, jobTitle, jobRole, companyName, location;
    public CandidateProfile dataStore;
    /**
     * Filled in onResponse by notification_type 1 to 4: general updates, admit cards, answer keys
     * and results.
     */
    public ArrayList<SavedJobSummary> generalUpdates, admitCards, results, answerKeys;
    public ArrayList<String> savedResultIds;
    public ScrollView parentScrollView;
    /**
     * Set by makeApiCall and cleared by the first response that follows. The results request and
     * the save PATCH use the same request code, so this flag is what tells their replies apart.
     */
    private boolean awaitingResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarkari_details);
        super.setViews();
        saveCheckBox = findViewById(R.id.id_cb_save);
        generalUpdateLayout = findViewById(R.id.generalUpdate);
        admitCardLayout = findViewById(R.id.admitCard);
        resultLayout = findViewById(R.id.result);
        answerKeyLayout = findViewById(R.id.answerKey);
        titleView = findViewById(R.id.tvJobTitle);
        roleView = findViewById(R.id.tvJobRole);
        companyView = findViewById(R.id.tvCompanyName);
        locationView = findViewById(R.id.tvLocation);
        emptyView = findViewById(R.id.empty_view);
        parentScrollView = findViewById(R.id.parent_result);
        setBlockTitle("AdmitCard", admitCardLayout);
        setBlockTitle("AnswerKey", answerKeyLayout);
        setBlockTitle("General Update", generalUpdateLayout);
        setBlockTitle("Result", resultLayout);
        generalUpdates = new ArrayList<>();
        admitCards = new ArrayList<>();
        results = new ArrayList<>();
        answerKeys = new ArrayList<>();
        dataStore = DataStoreOperations.loadUser(this);
        // A missing extra gives -1, which becomes "-1", the value makeApiCall treats as no id.
        resultId = String.valueOf(getIntent().getIntExtra("id", -1));
        makeApiCall(resultId);
        // Called by hand so that a VIEW link used to start the activity is handled like one
        // delivered later. When such a link is present, resultId is replaced by the id parsed from
        // it and a request for that id is sent.
        onNewIntent(getIntent());
    }

    public final void makeApiCall(String id) {
        // Nothing is requested for an empty id or "-1", so awaitingResults stays false and no view
        // is filled.
        if (AppUtils.isNotEmpty(id) && !id.equals("-1")) {
            // progressDialog comes from the superclass and may be null, hence the check.
            if (progressDialog != null) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            String url = "https://api.jobportal.example/v1/job-result/?result_type=2&root_id=" + id;
            LegacyApiRequest apiRequest = new LegacyApiRequest((Context) this, url, "", "GET", ResponseMode.Response, 1111);
            awaitingResults = true;
            apiRequest.execute2();
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        cancelProgressBar();
        // Replies to the save PATCH also arrive here; only a pending results request fills the view.
        if (!awaitingResults) {
            return;
        }
        awaitingResults = false;
        if (AppUtils.isNotEmpty(response)) {
            parentScrollView.setVisibility(View.VISIBLE);
            String responseString = response.body;
            if (AppUtils.isNotEmpty(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (AppUtils.isNotEmpty(jsonObject)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("objects");
                        if (AppUtils.isNotEmpty(jsonArray)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (AppUtils.isNotEmpty(object)) {
                                    String createdOn = AppUtils.getString(object, "created_time");
                                    String jobTitle = AppUtils.getString(object, "result_info");
                                    String postName = AppUtils.getString(object, "result_title");
                                    String url = AppUtils.getString(object, "result_url");
                                    // Stays null for any notification_type other than 1 to 4,
                                    // including 0 from optInt when the field is missing, so such
                                    // objects are dropped.
                                    ArrayList<SavedJobSummary> list = null;
                                    int notificationType = object.optInt("notification_type");
                                    if (!AppUtils.isNotEmpty(this.jobTitle)) {
                                        this.jobTitle = AppUtils.getString(object, "recruitment_title");
                                    }
                                    if (!AppUtils.isNotEmpty(jobRole)) {
                                        jobRole = AppUtils.getString(object, "position");
                                    }
                                    if (!AppUtils.isNotEmpty(companyName)) {
                                        companyName = AppUtils.getString(object, "companyname");
                                    }
                                    if (!AppUtils.isNotEmpty(location)) {
                                        location = AppUtils.getString(object, "locations");
                                    }
                                    // The summary fields are reused under other names: title holds
                                    // created_time, company holds the result_info HTML, role holds
                                    // result_url and type holds result_title. assignViews reads
                                    // them back with this same mapping.
                                    SavedJobSummary savedJobSummary = new SavedJobSummary();
                                    savedJobSummary.title = createdOn;
                                    savedJobSummary.company = jobTitle;
                                    savedJobSummary.role = url;
                                    savedJobSummary.type = postName;
                                    // Example: an object with notification_type 2 goes into
                                    // admitCards and ends up under the AdmitCard block.
                                    switch (notificationType) {
                                        case 1:
                                            list = generalUpdates;
                                            break;
                                        case 2:
                                            list = admitCards;
                                            break;
                                        case 3:
                                            list = answerKeys;
                                            break;
                                        case 4:
                                            list = results;
                                            break;
                                    }
                                    if (list != null) {
                                        list.add(savedJobSummary);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            // The saved-state query runs even when parsing threw, so the checkbox is still set up.
            // The answer arrives in onResult.
            ArrayList<String> tableList = new ArrayList<>();
            tableList.add("saved_results");
            DBQueryAsync queryAsync = new DBQueryAsync(this, this, tableList);
            queryAsync.execute();
            // The field is meant here, not the loop's local jobTitle, which only held result_info.
            if (AppUtils.isNotEmpty(jobTitle)) {
                super.setToolbarTitle(jobTitle);
                titleView.setText(jobTitle);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (AppUtils.isNotEmpty(jobRole)) {
                StringBuilder builder = new StringBuilder();
                builder.append("Job Designation: ");
                builder.append(jobRole);
                roleView.setText(builder.toString());
            } else {
                roleView.setVisibility(View.GONE);
            }
            if (AppUtils.isNotEmpty(companyName)) {
                StringBuilder builder = new StringBuilder();
                builder.append("Organization Name :");
                builder.append(companyName);
                companyView.setText(builder.toString());
            } else {
                companyView.setVisibility(View.GONE);
            }
            if (AppUtils.isNotEmpty(location)) {
                StringBuilder builder = new StringBuilder();
                builder.append("Location :");
                builder.append(location);
                locationView.setText(builder.toString());
            } else {
                locationView.setVisibility(View.GONE);
            }
            // When all four lists are empty, the scroll view is hidden and the empty view is shown
            // instead. Otherwise each list fills its own container, so the order of these calls
            // does not matter.
            if (!AppUtils.isNotEmpty(generalUpdates) && !AppUtils.isNotEmpty(admitCards) && !AppUtils.isNotEmpty(results) && !AppUtils.isNotEmpty(answerKeys)) {
                parentScrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                assignViews(answerKeys, answerKeyLayout, "View Answer Key");
                assignViews(results, resultLayout, "View Result");
                assignViews(admitCards, admitCardLayout, "View Admit Card");
                assignViews(generalUpdates, generalUpdateLayout, "View General Update");
            }

        }
    }

    public final void setBlockTitle(String title, LinearLayout linearLayout) {
        ((TextView) linearLayout.findViewById(R.id.block_title)).setText(title);
    }

    /**
     * Inflates one row per non-null entry into layout, using buttonTitle as the button label. An
     * empty or null list hides the container.
     */
    public final void assignViews(ArrayList<SavedJobSummary> types, LinearLayout layout, String buttonTitle) {
        if (AppUtils.isNotEmpty(types)) {
            for (int i = 0; i < types.size(); i++) {
                SavedJobSummary summary = types.get(i);
                if (summary != null) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.layout_item_result_info, null, false);
                    Button buttonView = view.findViewById(R.id.button);
                    buttonView.setText(buttonTitle);
                    View line = view.findViewById(R.id.line);
                    // The divider is hidden on the last row. A single row is that last row, so it
                    // never shows a divider.
                    if (types.size() == 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        if (i == types.size() - 1) {
                            line.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout linkLayout = view.findViewById(R.id.result_block);
                    TextView title = view.findViewById(R.id.title);
                    TextView subtitle = view.findViewById(R.id.outOn);
                    WebView infoView = view.findViewById(R.id.info);
                    infoView.getSettings().setJavaScriptEnabled(true);
                    TextView resultView = view.findViewById(R.id.result_text);
                    if (AppUtils.isNotEmpty(summary.role)) {
                        String text = summary.role;
                        ContentItem contentItem = new ContentItem();
                        try {
                            if (AppUtils.isNotEmpty(text)) {
                                // prefix a scheme so the value can be checked as a web URL
                                if (!text.matches("^\\w+?://.*")) {
                                    text = "http://" + text;
                                }
                                ContentItem.ContentType contentType;
                                if (!Patterns.WEB_URL.matcher(text).matches()) {
                                    text = text.substring("http://".length());
                                    contentType = ContentItem.ContentType.Text;
                                } else {
                                    contentType = ContentItem.ContentType.Url;
                                }
                                contentItem.type = contentType;
                                contentItem.value = text;
                            } else {
                                contentItem = null;
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                            contentItem = null;
                        }
                        if (contentItem != null) {
                            if (contentItem.type == ContentItem.ContentType.Text) {
                                // A text value has nothing to open, so the button is hidden and
                                // the text is shown after the "More about Result: " label.
                                buttonView.setVisibility(View.GONE);
                                if (AppUtils.isNotEmpty(contentItem.value)) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("More about Result: ");
                                    builder.append(contentItem.value);
                                    resultView.setText(builder.toString());
                                } else {
                                    resultView.setVisibility(View.GONE);
                                }

                            } else {
                                // Each row's button keeps its own URL in its tag.
                                resultUrl = contentItem.value;
                                buttonView.setTag(resultUrl);
                                if (!AppUtils.isNotEmpty(resultUrl)) {
                                    buttonView.setVisibility(View.GONE);
                                }
                                resultView.setVisibility(View.GONE);
                            }
                        } else {
                            linkLayout.setVisibility(View.GONE);
                        }
                    } else {
                        linkLayout.setVisibility(View.GONE);
                    }
                    // Every button gets this listener. It opens whatever URL was stored in that
                    // button's tag.
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUrl(getBaseContext(), (String) v.getTag());
                        }
                    });
                    if (AppUtils.isNotEmpty(summary.type)) {
                        title.setText(summary.type);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    try {
                        if (AppUtils.isNotEmpty(summary.title)) {
                            // created_time is taken as seconds and scaled to milliseconds, so
                            // "120" becomes 120000. A value that is not a number throws, and the
                            // catch hides the subtitle.
                            String date = AppUtils.formatDate(Long.parseLong(summary.title) * 1000L);
                            if (AppUtils.isNotEmpty(date)) {
                                subtitle.setText("Announced On:" + date);
                            } else {
                                subtitle.setVisibility(View.GONE);
                            }
                        } else {
                            subtitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        subtitle.setVisibility(View.GONE);
                    }
                    if (AppUtils.isNotEmpty(summary.company)) {
                        // result_info is rendered as HTML in the WebView, whose JavaScript was
                        // enabled above.
                        infoView.loadData(summary.company, "text/html; charset=utf-8", "UTF-8");
                    } else {
                        infoView.setVisibility(View.GONE);
                    }
                    layout.addView(view);

                }
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass still handles the item. Returning false reports it as not consumed.
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            JSONObject data = new JSONObject();
            data.put("result_id", resultId);
            if (isChecked) {
                ContentValues values = new ContentValues();
                values.put("result_id", resultId);
                ArrayList<ContentValues> valuesList = new ArrayList<>();
                valuesList.add(values);
                AppUtils.saveRowsAsync(valuesList, "saved_results", this);
                data.put("status", 1);
            } else {
                data.put("status", 0);
                AppUtils.deleteRow("saved_results", resultId, this, "result_id");
            }
            StringBuilder builder = new StringBuilder();
            builder.append("https://api.jobportal.example/v1/");
            builder.append("user-save-result");
            builder.append("/");
            builder.append(dataStore.userId);
            LegacyApiRequest apiRequest = new LegacyApiRequest((Context) this, builder.toString(), data.toString(), "PATCH", ResponseMode.Response, 1111);
            apiRequest.execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            String dataString = intent.getDataString();
            if (AppUtils.isNotEmpty(dataString)) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    // Takes the text after the first "com/" and lowercases it. The id is whatever
                    // follows the last hyphen, so a path ending in "ssc-result-4521" yields
                    // "4521", and a slug without a hyphen is used whole.
                    String slug = dataString.substring(dataString.indexOf("com/") + 4).toLowerCase();
                    if (AppUtils.isNotEmpty(slug)) {
                        int lastIndex = slug.lastIndexOf("-");
                        String id = slug.substring(lastIndex + 1);
                        resultId = id;
                        makeApiCall(id);
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> response) {
        // Lists the stored result_id values. The checkbox is changed only when that list is
        // non-empty, and is checked when it contains resultId.
        savedResultIds = AppUtils.extractColumn(response.get("saved_results"), "result_id");
        if (AppUtils.isNotEmpty(savedResultIds)) {
            boolean isFound = savedResultIds.contains(resultId);
            saveCheckBox.setChecked(isFound);
        }
        // The listener is attached only after the state is set, so setting it from local data does
        // not itself trigger a save or a PATCH.
        saveCheckBox.setOnCheckedChangeListener(this);
    }
}
