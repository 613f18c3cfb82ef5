package app.jobs.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;
import com.jaltanix.jobs.database_manager.LocalFileLoadingHelper;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.JobsListener;
import app.model2.UiMessages;
import app.home.HomeNavigator;
import app.nav.NavItem;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.CursorResultCallback;
import app.storage.DataLoadListener;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists recommended jobs fetched in pages of 50, caches the first page to a local file, and shows
 * that cached copy while the network request runs. Every network load goes through loadJobs. Its
 * reply is checked in onResponse for a non-empty "data" array and handed to AsyncJobParser with
 * this fragment as listener, and notifyJobs passes non-empty results to showJobs. The fields
 * offset, loading, loadingMore and lastPageReached drive paging. Scrolling to the bottom appends a
 * loader row and advances offset, while refresh, a sort change or first visibility reset them.
 * When opened from a push, the first load comes from the cached file and no refresh or scroll
 * listeners are attached.
 */
public class RecommendedJobsFragment extends Fragment implements ResponseListener,
                                                                                                                      CursorResultCallback, CompoundButton.OnCheckedChangeListener, LocalFileLoadingHelper.FilesLoadedListener, JobsListener,DataLoadListener {

    public static final String TAG = RecommendedJobsFragment.class.getSimpleName();
    public TextView subtitleView;
    public ImageView backButton;
    public ProgressDialog progressDialog;
    /**
     * Start index of the page being requested, moved in steps of 50. Only page 0 replaces the list
     * and is written to the cache file.
     */
    public int offset = 0;
    /**
     * Set once a later page comes back empty. It blocks further scroll loads until a reset clears
     * it.
     */
    public boolean lastPageReached = false;
    public Bundle arguments;
    public CandidateProfile userData;
    public JobAdapter adapter;
    /**
     * Set when a loader row is appended for a next page, which tells showJobs to remove that last
     * row before adding results.
     */
    public boolean loadingMore = false;
    public boolean fromPush;
    public HomeNavigator listener;
    public TextView titleView;
    /**
     * True while a request is in flight. It starts true, so scroll paging and sort changes wait
     * for the first result.
     */
    public boolean loading = true;
    public CheckBox sortCheckBox;
    public boolean sortLatest = false;
    /**
     * Makes the reload triggered by becoming visible happen once per fragment instance.
     */
    public boolean loadedOnVisible = false;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayoutManager layoutManager;

    @Override
    public void onResume() {
        super.onResume();
        // The saved, applied and viewed columns are queried on every resume, so statuses changed
        // on other screens reach this list through onResult.
        userData = DataStoreOperations.loadUser(getActivity());
        ArrayList<String> columns = new ArrayList<>();
        columns.add("saved_jobs");
        columns.add("applied_jobs");
        columns.add("viewed_jobs");
        DBQueryAsync dbQueryAsync = new DBQueryAsync(this, getActivity(), columns);
        dbQueryAsync.execute();
    }

    /**
     * Shows the dialog and sends a GET whose reply arrives in onResponse. For example, offset 100
     * with sortLatest gives base + "100&limit=50&aditional_sort=recent", and without sorting only
     * the recent suffix is dropped.
     */
    public void loadJobs() {
        progressDialog.show();
        // The user is reloaded on each call because the base URL is built from user data.
        userData = DataStoreOperations.loadUser(getActivity());
        String URL;
        if (sortLatest) {
            URL = AppUtils.getWebBase(userData) + offset + "&limit=" + 50 + "&aditional_sort=recent";
        } else {
            URL = AppUtils.getWebBase(userData) + offset + "&limit=" + 50;
        }
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = this;
        builder.body = "";
        builder.flags = 2343;
        builder.url = URL;
        builder.method = "GET";
        ApiRequest request = new ApiRequest(builder);
        request.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_job_listing, container, false);
        titleView = v.findViewById(R.id.id_tv_title);
        titleView.setText("Recommended Jobs");
        backButton = v.findViewById(R.id.id_iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From a push, back first checks for a stored user and goes to login instead of
                // home when none exists.
                if (fromPush) {
                    userData = DataStoreOperations.loadUser(getActivity());
                    if (userData == null) {
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        startActivity(intent);
                        return;
                    }
                }
                listener.openHomeFrag(NavItem.OPEN_HOME_FRAGMENT);
            }
        });

        swipeRefresh = v.findViewById(R.id.pull_refresh);
        swipeRefresh.setColorSchemeResources(R.color.Coral);
        CardView sortCardView = v.findViewById(R.id.id_cv);
        sortCardView.setVisibility(View.VISIBLE);
        subtitleView = v.findViewById(R.id.text);
        subtitleView.setText("Showing Popular Jobs");
        sortCheckBox = v.findViewById(R.id.sort);
        sortCheckBox.setOnCheckedChangeListener(this);
        // Disabled until showJobs or the failure path of onResponse re-enables it, so a sort
        // cannot start mid-load.
        sortCheckBox.setEnabled(false);

        RecyclerView rvHomeListing = v.findViewById(R.id.rvHomeListing);
        layoutManager = new LinearLayoutManager(getActivity());
        rvHomeListing.setLayoutManager(layoutManager);
        adapter = new JobAdapter(getActivity());
        adapter.isFromRecommendedPush = fromPush;
        rvHomeListing.setAdapter(adapter);
        userData = FileManager.loadUser(getActivity());
        progressDialog = AppUtils.createProgressDialog(getActivity(), "Loading...", false);

        if (fromPush) {
            // The cached file is read for the push case, and its content arrives in onDataLoaded.
            LocalFileManager localFileManager = new LocalFileManager("Recommended_Jobs.txt", this, getActivity());
            localFileManager.execute();
        }

        // The initial loads only run while offset is still 0.
        if (offset == 0) {
            if (fromPush) {
                // Returns before the refresh and scroll listeners are attached, so a push-opened
                // list neither refreshes nor pages.
                return v;
            }
            ArrayList<String> recommArray = new ArrayList<>();
            recommArray.add("Recommended_Jobs.txt");
            // The cached first page is read in parallel with the network load, and onFilesLoaded
            // parses it.
            LocalFileLoadingHelper localFileServiceHelper = new LocalFileLoadingHelper(recommArray, getActivity(), this);
            localFileServiceHelper.execute();
            loadJobs();
        }

        swipeRefresh.setOnRefreshListener(() -> {
            // Refresh returns to the first page and clears the end-of-list flag so paging can
            // start again.
            offset = 0;
            loading = true;
            lastPageReached = false;
            loadJobs();
        });

        rvHomeListing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false only at the bottom, and paging is considered
                // only there.
                if (recyclerView.canScrollVertically(1)) return;
                if (fromPush) return;
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Prevents duplicate requests: loading is true while a request is in flight,
                    // and lastPageReached is set after an empty page.
                    if (!loading && !lastPageReached) {
                        loadingMore = true;
                        loading = true;
                        ModelJob emptyModelJob = new ModelJob();
                        emptyModelJob.viewType = ListItemType.Loader;
                        ArrayList<ModelJob> jobs = new ArrayList<>();
                        jobs.add(emptyModelJob);
                        adapter.addJobs(jobs);
                        // Scrolls to the new loader row so it is visible. Offset then moves one
                        // page on, for example from 0 to 50.
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                        offset = offset + 50;
                        loadJobs();
                    }
                } else {
                    // Shown on each scroll event at the bottom while offline.
                    UiMessages.showToast(getActivity(), R.string.network_error);
                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            // A missing flag means a normal, non-push open.
            fromPush = arguments.getBoolean("isItFromRecommendedPush", false);
            arguments.getString("title");
        }
    }

    @Override
    public void onDataLoaded(String key, String data) {
        try {
            // Cached data in the push case is read by Gson directly as a ModelJob list, not
            // through the JSON validity check. Empty text or an empty list stops here. Any
            // exception during parsing or enqueueing is logged and not rethrown.
            if (!AppUtils.isNotEmpty(data)) return;
            Gson gson = new Gson();
            ArrayList<ModelJob> modelJobs = gson.fromJson(data, new TypeToken<ArrayList<ModelJob>>() {}.getType());
            if (!AppUtils.isNotEmpty(modelJobs)) return;
            adapter.addJobs(modelJobs);
            WeakReference<Context> contextWeakReference = new WeakReference<>(getActivity());
            Intent intent = new Intent(contextWeakReference.get(), RecommendedJobIntentService.class);
            intent.putExtra("mode", 2366);
            PushModel model = new PushModel();
            model.modelJobs = modelJobs;
            intent.putExtra("push", model);
            intent.putExtra("api_param", "app_push_appeared");
            // The service gets the shown jobs with the "app_push_appeared" parameter after they
            // are added to the adapter.
            RecommendedJobIntentService.enqueueWork(contextWeakReference.get(), intent);
            MyApplication.getInstance().trackEvent("Recomm Push Screen Opened", "Recomm Push Screen Opened", "Recomm Push Screen Opened");
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The dialog is dismissed before the alive check, so it closes whatever follows.
        AppUtils.dismissDialog(getActivity(), progressDialog);
        if (!AppUtils.isActivityAlive(getActivity())) return;
        if (!AppUtils.isNotEmpty(response)) {
            UiMessages.showToast(getActivity(), R.string.unknown_error);
            // A failed next page takes its loader row away and steps back so scrolling retries it.
            if (offset > 0) {
                adapter.removeLastItem();
                offset = offset - 50;
            }
            loading = false;
            swipeRefresh.setRefreshing(false);
            sortCheckBox.setEnabled(true);
            return;
        }
        String mResponse = response.body;
        if (isValidJobResponse(mResponse)) {
            // Only the first page is cached, so the file always holds the start of the list. A
            // page at offset 50 is parsed but not saved.
            if (offset == 0) {
                DataStoreOperations.writeFileAsync("Recommended_Jobs.txt", mResponse, getActivity());
            }
            // The current offset goes to the parser along with the body, and results come back
            // through this fragment's listener methods.
            AsyncJobParser asyncJobParser = new AsyncJobParser(mResponse, getActivity(), true, false, this, offset);
            asyncJobParser.execute();
        } else {
            // A reply with no non-empty "data" array is treated as no jobs. After a page load it
            // ends paging; on a fresh load it shows "No Jobs found."
            showJobs((ArrayList<ModelJob>) null);
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> cursorHashMap) {
        // Merges database statuses into the current list. The adapter is replaced only when both
        // the list and the merge result are non-empty, so an empty map or list leaves it
        // unchanged.
        ArrayList<ModelJob> previousList = adapter.jobs;
        if (AppUtils.isNotEmpty(cursorHashMap)) {
            Cursor saved = cursorHashMap.get("saved_jobs");
            Cursor applied = cursorHashMap.get("applied_jobs");
            Cursor viewedCursor = cursorHashMap.get("viewed_jobs");
            Cursor skippedCursor = cursorHashMap.get("skipped_jobs");
            if (AppUtils.isNotEmpty(previousList)) {
                ArrayList<ModelJob> latestAppliedJobs = AppUtils.mergeJobStatuses(previousList,
                        applied, saved, viewedCursor, skippedCursor, true, false);
                if (AppUtils.isNotEmpty(latestAppliedJobs)) {
                    adapter.clearJobs();
                    adapter.addJobs(latestAppliedJobs);
                }
            }
        }
    }

    /**
     * Every result ends the loading state, stops the spinner and re-enables sorting before any
     * rows change.
     */
    public final void showJobs(ArrayList<ModelJob> modelJobs) {
        loading = false;
        swipeRefresh.setRefreshing(false);
        sortCheckBox.setEnabled(true);
        // The posted call runs after any post already queued, such as the one setUserVisibleHint
        // uses to start the spinner, so the spinner ends up off.
        swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));

        if (modelJobs != null && modelJobs.size() > 0) {
            // Takes away the loader row appended for this page before new rows go in.
            if (loadingMore) adapter.removeLastItem();
            // A first page clears the list. Inserting the reminder and then the header at index 0
            // gives the order header, reminder, jobs. For example, 10 jobs become 12 rows.
            if (offset == 0) {
                adapter.clearJobs();
                userData = DataStoreOperations.loadUser(getActivity());
                if (userData != null && !userData.isEmailVerified) {
                    ModelJob job = new ModelJob();
                    job.isWalkIn = false;
                    job.viewType = ListItemType.EmailVerifyRemainder;
                    modelJobs.add(0, job);
                }
                ModelJob headerJob = new ModelJob();
                headerJob.viewType = ListItemType.Recommended;
                modelJobs.add(0, headerJob);
                adapter.addJobs(modelJobs);
                // too few rows to scroll, so fetch the next page right away
                if (adapter.getItemCount() < 11) {
                    // For example, 8 jobs plus a header give 9 rows. Since 9 is under 11, a loader
                    // row is appended, offset becomes 50 and the next page is requested.
                    loadingMore = true;
                    loading = true;
                    ModelJob emptyModelJob = new ModelJob();
                    emptyModelJob.viewType = ListItemType.Loader;
                    ArrayList<ModelJob> jobs = new ArrayList<>();
                    jobs.add(emptyModelJob);
                    adapter.addJobs(jobs);
                    offset = offset + 50;
                    loadJobs();
                }
            } else {
                // Later pages are appended after the existing rows.
                adapter.addJobs(modelJobs);
            }
        } else {
            if (loadingMore) {
                // An empty page swaps the loader for a final marker row and stops further scroll
                // loads.
                adapter.removeLastItem();
                lastPageReached = true;
                ModelJob emptyModelJob = new ModelJob();
                emptyModelJob.viewType = ListItemType.FinalItem;
                ArrayList<ModelJob> jobs = new ArrayList<>();
                jobs.add(emptyModelJob);
                adapter.addJobs(jobs);
            } else {
                // An empty result outside a page load only shows a toast and leaves the current
                // rows.
                UiMessages.showToast(getActivity(), "No Jobs found.");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeNavigator, or this cast throws on attach.
        listener = (HomeNavigator) context;
    }

    @Override
    public void onFilesLoaded(HashMap<String, String> loadedData) {
        // The cached first page goes through the same validation and parser as a network reply,
        // using the current offset.
        if (!AppUtils.isNotEmpty(loadedData)) return;
        String fileData = loadedData.get("Recommended_Jobs.txt");
        if (!AppUtils.isNotEmpty(fileData)) return;
        if (!isValidJobResponse(fileData)) return;
        AsyncJobParser asyncJobParser = new AsyncJobParser(fileData, getActivity(), true, false, this, offset);
        asyncJobParser.execute();
    }

    /**
     * Returns true only for a JSON object with a non-empty "data" array. Parse errors are logged
     * and give false.
     */
    public final boolean isValidJobResponse(String responseData) {
        try {
            if (!AppUtils.isNotEmpty(responseData)) return false;
            JSONObject responseObj = new JSONObject(responseData);
            if (!AppUtils.isNotEmpty(responseObj)) return false;
            JSONArray resultArray = responseObj.optJSONArray("data");
            return AppUtils.isNotEmpty(resultArray);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() needs the view to be attached, so a hint that arrives before the view exists
        // triggers nothing.
        if (isVisible() && isVisibleToUser) {
            if (!loadedOnVisible) {
                AppLog.logTrace(TAG, "fragment visible");
                offset = 0;
                loading = true;
                lastPageReached = false;

                // Posted so the spinner starts once the layout can show it.
                swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
                loadJobs();
                loadedOnVisible = true;
            }
        }
    }

    @Override
    public void notifyJobs(ArrayList<ModelJob> jobs) {
        // Null or empty lists are dropped here. Only the null call from onResponse reaches
        // showJobs' no-jobs branch.
        if (!AppUtils.isActivityAlive(getActivity())) return;
        if (AppUtils.isNotEmpty(jobs)) {
            showJobs(jobs);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean sortLatest) {
        MyApplication.getInstance().trackEvent("Sorting", "Sorting", "Sorting");
        // A new sort choice is stored and reloaded only when no load is running. The labels below
        // follow the box either way.
        if (!loading) {
            this.sortLatest = sortLatest;
            offset = 0;
            loading = true;
            lastPageReached = false;
            swipeRefresh.setRefreshing(true);

            sortCheckBox.setEnabled(false);
            loadJobs();
        }
        if (sortLatest) {
            subtitleView.setText("Showing Latest Jobs ");
            sortCheckBox.setText("Sort by Popular");
            sortCheckBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            subtitleView.setText("Showing " + "Popular Jobs ");
            sortCheckBox.setText("Sort by Latest");
            sortCheckBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_blue));
        }
    }
}
