/*
 * Shows a paged list of job results, either every result of one notification type or only the
 * user's saved results, chosen by the intent extras. Pages of 20 rows come from makeApiCall and
 * are added to the adapter in onResponse. Each added page triggers a local query of the
 * saved_results table, and onResult marks each row as saved or not. Reaching the bottom of the
 * list adds a loader row, moves offset forward by 20 and asks for the next page. The loading flag
 * keeps one request in flight, and reachedEnd stops paging once a page comes back empty.
 */
package com.jaltanix.jobs.sarkari_results;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.api.ApiUtils;
import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.saved.results.ListItem;
import app.saved.results.SavedResultsAdapter;
import app.storage.CursorResultCallback;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the network listener and the local-query callback, so server pages and saved-flag
 * cursors update the same adapter and the same paging fields.
 */
public class ActivitySarkariList extends AppCompatActivity implements ResponseListener,CursorResultCallback {

    //  RecyclerView to show list of jobs.
    public RecyclerView recyclerView;

    /**
     * Kept as a field so the scroll listener can jump to the newly added loader row.
     */
    public LinearLayoutManager layoutManager;

    public ProgressDialog progressDialog;

    /**
     * Holds every row loaded so far; onResult and onResume read its items list.
     */
    public SavedResultsAdapter adapter;
    /**
     * Its userId is placed into the saved-results request URL built in onCreate.
     */
    public CandidateProfile userProfile;

    //  To keep count of offset which will help to call next batch of data.
    public int offset = 0;

    /**
     * Set only when a scroll load returns no rows; after that, the scroll listener no longer asks
     * for pages.
     */
    public boolean reachedEnd = false;

    //  To show 'Loading More' list item.
    public boolean loadingMore = false;

    //  To help make only one request to server for data at a time
    public boolean loading = true;

    /*  To show 'Saved Results' list. This flag will help finding that if it is
        activity to show all jobs or only saved jobs.         */
    public boolean showSavedResults = false;

    /**
     * Ends with the offset parameter, so makeApiCall only has to append the offset value and the
     * page size.
     */
    public String apiUrl;
    /**
     * Holds the single table name passed to DBQueryAsync; onResult reads the cursor stored under
     * the same key.
     */
    public ArrayList<String> tableNames = new ArrayList<>();

    //  To show 'Empty' message if no data found.
    public LinearLayout emptyView;
    public TextView emptyTextView;
    public ImageView emptyImageView;
    public int jobType;

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, and the toolbar home button goes through here as well.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_job_listing);

        recyclerView = (RecyclerView) findViewById(R.id.idRvIndex);
        tableNames.add("saved_results");
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyImageView = (ImageView) findViewById(R.id.empty_image_view);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // A missing "type" extra gives -1, which the all-results branch turns into 1.
        jobType = getIntent().getIntExtra("type", -1);
        showSavedResults = getIntent().getBooleanExtra("savedResults", false);

        String title = getIntent().getStringExtra("title");

        userProfile = DataStoreOperations.loadUser(this);

        if (!showSavedResults) {
            if (jobType == -1) {
                jobType = 1;
            }

            // The notification type is fixed here; each request then appends only the offset and
            // the limit.
            apiUrl = "https://api.jobboard.example/v1/job-result/?result_type=2&notification_type=" + jobType + "&offset=";

        } else {
            apiUrl = "https://api.jobboard.example/v1/user-save-result/" + userProfile.userId + "?detail_flag=1&offset=";
            // Saved mode ignores any title extra.
            title = "Saved Results";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);


        // The adapter receives the mode flag, so it can tell saved rows from all-results rows.
        adapter = new SavedResultsAdapter(this, showSavedResults);
        recyclerView.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        // Cannot be dismissed by the user, so the first load keeps the screen blocked until a
        // response arrives.
        progressDialog.setCancelable(false);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false once the list cannot move further down. This
                // event fires on every scroll while at the bottom, so the guards below stop
                // repeated loads.
                if (!recyclerView.canScrollVertically(1)) {
                    // The network is checked before any paging state changes, so an offline scroll
                    // leaves offset and the flags as they were.
                    if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                        UiMessages.showToast(getBaseContext(), R.string.network_error);
                        return;
                    }
                    if (!loading && !reachedEnd) {
                        loadingMore = true;
                        //  To add 'Loading more' view.
                        loading = true;

                        ListItem item = new ListItem();
                        item.type = ListItemType.Loader;

                        ArrayList<ListItem> list = new ArrayList<>();
                        list.add(item);

                        adapter.addResults(list);

                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);

                        // Steps through pages as 0, 20, 40 and so on. onLoadFailed steps it back
                        // by 20 when a scroll load fails.
                        offset = offset + 20;
                        makeApiCall();
                    }
                }
            }
        });

        // The first load starts at offset 0 with loading already true, so scrolling cannot add a
        // page before this response arrives.
        progressDialog.show();
        offset = 0;
        loading = true;
        reachedEnd = false;
        makeApiCall();


    }

    @Override
    public void onResponse(ApiResponse response) {
        // Cleared first, so every response path, including failures, lets the next scroll load
        // run.
        loading = false;
        if (AppUtils.isNotEmpty(response)) {
            if (AppUtils.isNotEmpty(response.body)) {

                try {
                    JSONObject object = new JSONObject(response.body);
                    if (AppUtils.isNotEmpty(object)) {

                        // The rows sit under "data" in saved mode and under "objects" otherwise.
                        JSONArray array = object.optJSONArray(showSavedResults ? "data" : "objects");
                        ArrayList<ListItem> results = ApiUtils.parseJobs(array);


                        AppUtils.dismissDialog(this, progressDialog);
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.cancel();
                        }

                        if (AppUtils.isNotEmpty(results)) {

                            // A response for offset 0 replaces whatever rows the adapter held.
                            if (offset == 0) {
                                adapter.clearResults();
                            }

                            // The loader row added by the scroll listener is removed before the
                            // new page is appended, so it does not stay in the middle of the list.
                            if (loadingMore) {
                                adapter.removeLoader();
                            }
                            adapter.addResults(results);
                            // After rows are added, the saved_results table is queried; onResult
                            // then rebuilds the adapter with the saved flags set.
                            new DBQueryAsync(this, this, tableNames).execute();


                        } else {
                            // An empty page after scrolling ends paging and adds a final row. An
                            // empty first page shows the empty state instead.
                            if (loadingMore) {

                                adapter.removeLoader();

                                reachedEnd = true;

                                ListItem item = new ListItem();
                                item.type = ListItemType.FinalItem;

                                ArrayList<ListItem> list = new ArrayList<>();
                                list.add(item);

                                adapter.addResults(list);
                            } else {
                                notifyNoJobs();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or adapter error is logged and handled like a failed load.
                    AppLog.logException(e);
                    onLoadFailed();
                }

            } else {
                // A missing body counts as a failed load and also shows the empty state.
                onLoadFailed();
                notifyNoJobs();
            }
        }else{
            onLoadFailed();
            notifyNoJobs();
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> results) {

        ArrayList<ListItem> items = adapter.items;

        Cursor cursorSaved = results.get("saved_results");

        ArrayList<ListItem> itemList = new ArrayList<>();
        try {
            if (AppUtils.isNotEmpty(items)) {

                // extractColumn gives the saved result_id values as strings. A null result becomes
                // an empty list, so every row is then marked unsaved.
                ArrayList<String> ids = AppUtils.extractColumn(cursorSaved, "result_id");
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                for(ListItem item : items){
                    // resultId is turned into a string so it matches the string ids, for example
                    // 57 matches "57".
                    item.saved = ids.contains("" +item.resultId);
                    itemList.add(item);
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The adapter is only replaced when at least one row was marked; otherwise it stays as it
        // was.
        if (AppUtils.isNotEmpty(itemList)) {
            adapter.clearResults();
            adapter.addResults(itemList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The user is reloaded, and the saved flags are queried again, so the rows reflect changes
        // made on other screens.
        userProfile = DataStoreOperations.loadUser(this);

        ArrayList<ListItem> list = adapter.items;
        // With no rows loaded there is nothing to mark, so the query is skipped.
        if (list != null && list.size() > 0) {

            new DBQueryAsync(this, this, tableNames).execute();

        }
    }

    /**
     * Make api call to get list of jobs from server.
     */
    public final void makeApiCall() {

        // An offset of 40, for example, gives apiUrl + "40&limit=20". The limit of 20 matches the
        // step the scroll listener adds to offset.
        new LegacyApiRequest((ResponseListener) this, apiUrl + offset + "&limit=20","", "GET",
                ResponseMode.Response).execute2();
    }

    // Closes the loading dialog and, for a failed scroll load, removes the loader row and steps
    // the offset back so the same page is asked for again.
    private void onLoadFailed() {
        AppUtils.dismissDialog(this, progressDialog);
        if (loadingMore) {
            adapter.removeLoader();
            offset = offset - 20;
        }
    }

    // To show 'Empty' layout if no results found.
    public final void notifyNoJobs() {
        // Saved mode swaps the list for the empty layout. All-results mode only shows a toast and
        // leaves the list visible.
        if (showSavedResults) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyTextView.setText("You have not saved any result yet.");
            emptyImageView.setImageResource(R.drawable.ic_saved_jobs);

        } else {
            UiMessages.showToast(this, "No Jobs results found.");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every menu item, not only for home.
        return true;
    }
}
