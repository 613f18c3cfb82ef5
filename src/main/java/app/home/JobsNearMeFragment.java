/*
 * Shows a paged list of jobs near the user's coordinates, filtered by a radius chosen on a
 * six-step bar and by an optional job role. onCreateView reads the coordinates from the fragment
 * arguments or from GPSTracker, wires the views, and starts three loads together: the cached first
 * page through LocalFileLoadingHelper, the role list (flag 2222) and the first job page (flag
 * 1111) through ApiRequest. onResponse routes each answer by its flag. Job pages go through
 * parseJobsResponse and AsyncJobParser to notifyJobs and then showJobs. The fields jobOffset,
 * isLoading, isLoadingMore and endReached are shared by the scroll listener, onResponse and
 * showJobs, and together they keep one page request in flight at a time.
 */
package app.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileLoadingHelper;
import com.jaltanix.jobs.home_page_ui.GPSTracker;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.home.adapters.JobRolesAdapter;
import app.jobs.ui.JobAdapter;
import app.model.FilterField;
import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.JobsListener;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsNearMeFragment extends Fragment implements View.OnClickListener, ResponseListener, JobsListener, LocalFileLoadingHelper.FilesLoadedListener, JobRolesAdapter.ItemClickListener, UserSelectListener {

    private ImageView circleFirst,circleSecond,circleThird,circleFourth,circleFifth,circleSixth, closeIcon, searchIcon, homeIcon, backIcon;
    private LinearLayout headerLayout;
    /**
     * Taken from the fragment arguments, then replaced by the GPSTracker fix when location
     * permission is already granted; every fetchJobs call reads them at the moment it is made.
     */
    public double latitude,longitude;
    private RecyclerView jobsRecycler,rolesRecycler;
    JobRolesAdapter jobRolesAdapter;
    private LinearLayoutManager jobsLayoutManager;
    private ProgressDialog progressDialog;
    /**
     * jobOffset advances in steps of 50 to match the limit=50 sent by fetchJobs; radiusKm starts
     * at 5, the distance of the first step circle.
     */
    public int jobOffset = 0, radiusKm = 5;
    /**
     * isLoading starts true so the scroll listener cannot page before the first page arrives.
     * isLoadingMore means a Loader placeholder row sits at the end of the adapter and must be
     * removed when the answer comes. endReached stops paging after an empty follow-up page.
     */
    private boolean endReached = false, isLoadingMore = false, isLoading = true;
    private JobAdapter jobAdapter;
    public TextView locationText,distanceText,jobCountText,stepJobCountText, jobRoleText,jobRoleBorderText,titleView;
    private View lineSecond,lineThird,lineFourth,lineFifth,lineSixth,bottomSheet;
    private SwipeRefreshLayout refreshLayout;
    GPSTracker gpsTracker;
    HomeNavigator navigator;
    public RelativeLayout jobRoleLayout, jobRoleBorderLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * While null, fetchJobs leaves job_role out of the URL, so jobs of every role are returned.
     */
    public Option selectedRole;
    public String selectedRoleName = null;
    View rootView;
    JobsNearMeFragment self;
    /**
     * Null when Job_Roles.txt is missing, empty or unparseable, and an empty list when the file
     * parses but has no data entries.
     */
    public ArrayList<Option> roleOptions;
    /** Experience choices for the role with id 9; none are loaded in this screen. */
    public ArrayList<Option> experienceOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_jobs_near, container, false);
         self = this;
        jobAdapter = new JobAdapter(getActivity());
        // Arguments are read first, so a later GPS fix overwrites these values.
        Bundle bundle = this.getArguments();
        if (bundle != null){
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
        }

        jobCountText = rootView.findViewById(R.id.id_job_count);
        jobRoleText = rootView.findViewById(R.id.id_tv_jobRole);

        // With no host activity there is nothing to build against, and the half-initialised view
        // is dropped by returning null.
        FragmentActivity activity = getActivity();
        if (activity == null){
            return null;
        }

        try {
            // Permission is requested only when neither fine nor coarse location is granted. The
            // answer arrives later in onRequestPermissionsResult under request code 1, so the
            // first fetch below still uses the argument coordinates.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
                    .checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);

            } else {
                // If tracking is disabled, the coordinates from the arguments stay in place and
                // the settings alert is shown instead.
                gpsTracker = new GPSTracker(getActivity(), getActivity());
                if (gpsTracker.isGPSTrackingEnabled) {
                    latitude = gpsTracker.getLatitude();
                    longitude = gpsTracker.getLongitude();

                } else {
                    gpsTracker.showSettingsAlert();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // One dialog is shared by both network requests. fetchJobs shows it, and onResponse
        // dismisses it for each answer.
        progressDialog = AppUtils.createProgressDialog(getActivity(), "Loading...", false);
        locationText = rootView.findViewById(R.id.show_location);
        titleView = rootView.findViewById(R.id.id_tv_title);
        titleView.setText("Jobs Near Me");
        headerLayout = rootView.findViewById(R.id.id_ll);
        headerLayout.setVisibility(View.VISIBLE);
        searchIcon = rootView.findViewById(R.id.id_iv_search);
        homeIcon = rootView.findViewById(R.id.id_tv_home);

        backIcon = rootView.findViewById(R.id.id_iv_back);
        backIcon.setVisibility(View.VISIBLE);
        // The back icon leads to the profile screen, and the search icon opens ActivitySearch.
        backIcon.setOnClickListener(new ProfileClickListener(self));
        searchIcon.setOnClickListener(new SearchClickListener(self));
        homeIcon.setOnClickListener(new OpenHomeClickListener(self));

        CardView stepCard = rootView.findViewById(R.id.layout_stepView);
        stepJobCountText = rootView.findViewById(R.id.id_job_count);

        circleFirst = stepCard.findViewById(R.id.id_iv_circleFirst);
        circleFirst.setOnClickListener(this);
        lineSecond = stepCard.findViewById(R.id.id_hl_second);
        circleSecond = stepCard.findViewById(R.id.id_iv_circleSecond);
        circleSecond.setOnClickListener(this);
        lineThird = stepCard.findViewById(R.id.id_hl_third);
        circleThird = stepCard.findViewById(R.id.id_iv_circleThird);
        circleThird.setOnClickListener(this);
        lineFourth = stepCard.findViewById(R.id.id_hl_fourth);
        circleFourth = stepCard.findViewById(R.id.id_iv_circleFourth);
        circleFourth.setOnClickListener(this);
        lineFifth = stepCard.findViewById(R.id.id_hl_fifth);
        circleFifth = stepCard.findViewById(R.id.id_iv_circleFifth);
        circleFifth.setOnClickListener(this);
        lineSixth = stepCard.findViewById(R.id.id_hl_sixth);
        circleSixth = stepCard.findViewById(R.id.id_iv_circleSixth);
        circleSixth.setOnClickListener(this);

        jobsRecycler = rootView.findViewById(R.id.id_rv);
        jobsLayoutManager = new LinearLayoutManager(getActivity());
        jobsRecycler.setLayoutManager(jobsLayoutManager);
        jobsRecycler.setAdapter(jobAdapter);
        refreshLayout = rootView.findViewById(R.id.pull_refresh);
        refreshLayout.setColorSchemeResources(R.color.Coral);

        distanceText = rootView.findViewById(R.id.id_tv_km);
        jobRoleBorderText = rootView.findViewById(R.id.id_tv_jobRoleBorder);
        jobRoleBorderLayout = rootView.findViewById(R.id.id_rl_jr_border);
        jobRoleLayout = rootView.findViewById(R.id.id_rl_jr);

        closeIcon = rootView.findViewById(R.id.id_iv_close);
        closeIcon.setOnClickListener(new ExperienceClickListener(self));

         bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateCallback(self));

        rolesRecycler = rootView.findViewById(R.id.id_rv_jobsRole);
        // Roles are laid out three per row, and the adapter reports taps back to this fragment as
        // its ItemClickListener.
        GridLayoutManager rolesLayoutManager = new GridLayoutManager(getActivity(),3);
        rolesRecycler.setLayoutManager(rolesLayoutManager);
        jobRolesAdapter = new JobRolesAdapter(getActivity(),this);
        rolesRecycler.setAdapter(jobRolesAdapter);


        ArrayList<Option> processedRoles = null;
        // The role list bundled as Job_Roles.txt is parsed into options keyed by role_id and
        // role_name, with url as extra data.
        String rawRoleData = AppUtils.readFileText("Job_Roles.txt", getActivity());
        if (AppUtils.isNotEmpty(rawRoleData)){
            try {
                JSONObject jData = new JSONObject(rawRoleData);
                JSONArray dataArray = jData.optJSONArray("data");
                if (AppUtils.isNotEmpty(dataArray)){
                   processedRoles = AppUtils.parseOptions(dataArray,"role_id","role_name","url");
                } else {
                   processedRoles = new ArrayList<>();
                }
            }catch (Exception e){
                AppLog.logException(e);
            }
        }
        this.roleOptions = processedRoles;

        // Each new view restarts paging at offset 0, so the cached page, the role list and the
        // first network page are all requested together.
        jobOffset = 0;
        endReached = false;
        isLoading = true;
        // Always true here, because jobOffset was just set to 0.
        if (jobOffset == 0) {
            ArrayList<String> files = new ArrayList<>();
            files.add("JobsNearMe.txt");
            // The cached page loads in the background and comes back through onFilesLoaded,
            // usually before the network page, so the list is not empty while waiting.
            new LocalFileLoadingHelper(files, getActivity(), this).execute();

            progressDialog.show();
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = this;
            // Flag 2222 marks the role-list request, and onResponse uses it to pick the branch
            // that fills jobRolesAdapter.
            builder.flags = 2222;
            builder.url = "https://api.v2.jobsportal.example/portal/v0/home-page" + "?sections=jobrole";
            builder.method = "GET";
            builder.body = "";
            builder.apiVersion = 2;
            ApiRequest apiRequest = new ApiRequest(builder);
            apiRequest.send();
            fetchJobs(latitude,longitude,radiusKm,selectedRole);
        }

        // Pull-to-refresh restarts from offset 0 with the current radius and role. showJobs then
        // clears the adapter because the offset is 0.
        refreshLayout.setOnRefreshListener(() -> {
            jobOffset = 0;
            isLoading = true;
            endReached = false;
            fetchJobs(latitude,longitude,radiusKm,selectedRole);
        });

        jobsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is on screen.
                if (!recyclerView1.canScrollVertically(1)) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // These flags let only one page request run at a time and stop requests
                        // once an empty page has marked the end.
                        if (!isLoading && !endReached) {
                            isLoadingMore = true;
                            isLoading = true;
                            // A Loader row is appended as a placeholder and scrolled into view.
                            // onResponse or showJobs removes it when the page arrives or fails.
                            ModelJob loaderItem = new ModelJob();
                            loaderItem.viewType = ListItemType.Loader;
                            ArrayList<ModelJob> modelJobs = new ArrayList<>();
                            modelJobs.add(loaderItem);
                            jobAdapter.addJobs(modelJobs);
                            jobsLayoutManager.scrollToPosition(jobAdapter.getItemCount() - 1);
                            // Each page asks for the next 50 jobs, for example offset 0, then 50,
                            // then 100.
                            jobOffset = jobOffset + 50 ;
                            fetchJobs(latitude, longitude,radiusKm,selectedRole);
                        }
                    } else {
                        UiMessages.showToast(getActivity(),R.string.network_error);
                    }
                }
            }
        });

        // LinkMovementMethod is what lets the ClickableSpan appended below receive taps.
        locationText.setMovementMethod(LinkMovementMethod.getInstance());

        // This empty-state message is shown in place of the list when a first page has no jobs,
        // followed by a tappable "here" link.
        String texts="No Jobs Found !Try changing the distance/location near you.You can also browse jobs ";
        SpannableString text1=new SpannableString(texts);
        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Black)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationText.setText(text1);

        SpannableString text2 = new SpannableString("here");

        // Tapping "here" opens ActivitySearch, so the user can browse jobs without the distance
        // filter.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), ActivitySearch.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the profile_short colour with no underline.
                ds.setColor(getResources().getColor(R.color.profile_short));
                ds.setUnderlineText(false);
            }
        };
        text2.setSpan(clickableSpan, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationText.append(text2);
        return rootView;
    }
    
    /**
     * Builds the jobs URL from the given coordinates, radius and role together with the current
     * jobOffset, and sends it tagged with flag 1111. The answer arrives in onResponse.
     */
    public void fetchJobs(double lat, double lon, int radiusKm, Option selectedRole){
        progressDialog.show();
        // Returns only when AppUtils.isNotEmpty rejects all three of lat, lon and radiusKm. If any
        // one of them passes, the request goes out.
        if (!AppUtils.isNotEmpty(lat) && !AppUtils.isNotEmpty(lon) && !AppUtils.isNotEmpty(radiusKm)) {
            return;
        }
        String reqUrl = "";
        // For a role with id 7, radius 10 and offset 50, the URL carries
        // geo_distance=10km&job_role=7&offset=50&limit=50. Without a role, the job_role part is
        // left out.
        if (selectedRole!= null){
            reqUrl = "https://api.jobsportal.example/v0/jobs/?app=1&current_lat=" + lat + "&current_lon=" + lon + "&geo_distance=" + radiusKm + "km&job_role=" + selectedRole.id + "&offset=" + jobOffset + "&limit=50&aditional_sort=recent";
        }else {
            reqUrl = "https://api.jobsportal.example/v0/jobs/?app=1&current_lat=" + lat + "&current_lon=" + lon + "&geo_distance=" + radiusKm + "km&offset=" + jobOffset + "&limit=50&aditional_sort=recent";
        }
        ApiRequest.Builder builder = new ApiRequest.Builder();
        // Flag 1111 marks job-page requests, and onResponse uses it for paging and caching.
        builder.flags = 1111;
        builder.body = "";
        builder.method = "GET";
        builder.url = reqUrl;
        builder.listener = this;
        ApiRequest apiRequest = new ApiRequest(builder);
        apiRequest.send();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the request made in onCreateView.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the stored coordinates are updated here, and no new fetch is made. The
                    // new fix is used by the next refresh, scroll page or radius change.
                    gpsTracker = new GPSTracker(getActivity(), getActivity());

                    if(gpsTracker.isGPSTrackingEnabled){
                        latitude = gpsTracker.getLatitude();
                        longitude = gpsTracker.getLongitude();

                    }else{
                        gpsTracker.showSettingsAlert();
                    }

            } else {
                Toast.makeText(getActivity(), "You need to grant permission", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The dialog is dismissed before the liveness check, so it does not stay up after the
        // activity has gone.
        AppUtils.dismissDialog(getActivity(), progressDialog);
        if (!AppUtils.isActivityAlive(getActivity())) return;
        // A missing response gets a generic error toast, but an empty body returns silently.
        if (!AppUtils.isNotEmpty(response)) {
            UiMessages.showToast(getActivity(),R.string.unknown_error);
            return;
        }
        String body = response.body;
        if (!AppUtils.isNotEmpty(body)) return;

        // Any status other than 1 counts as a failure. For a job page, a pending Loader row is
        // removed and the offset rolls back, for example from 100 to 50, so the next scroll asks
        // for the same page again.
        int status = AppUtils.getIntField(body, "status");
        if (status != 1) {
            if (response.flags == 1111) {
                if (isLoadingMore) {
                    jobAdapter.removeLastItem();
                    isLoadingMore = false;
                    jobOffset = jobOffset - 50;
                }
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        // Dispatches on the flag set when the request was built: 1111 for job pages, 2222 for the
        // role list.
        int code = response.flags;
        switch (code){
            case 1111:{
                // parseJobsResponse also updates the job count text, and returns false when the
                // data array is missing or empty.
                boolean success = parseJobsResponse(body);
                if (success){
                    if (jobOffset == 0){
                        // Only the first page is cached. onFilesLoaded replays it on the next
                        // visit.
                        DataStoreOperations.writeFileAsync("JobsNearMe.txt",body,getActivity());
                    }
                    // The body is parsed off the main thread at the current offset, with this
                    // fragment as its JobsListener. Jobs come back through notifyJobs.
                    AsyncJobParser parser = new AsyncJobParser(body,getActivity(),false,false,this,jobOffset);
                    parser.execute();
                }else {
                    // A null list takes showJobs down its empty branch: either the end-of-list
                    // row, or the "No Jobs Found" message on a first page.
                    showJobs((ArrayList<ModelJob>) null);
                }
                break;
            }
            case 2222:{
                // Stays null when the body is not JSON. It becomes a one-entry map even when the
                // role array could not be parsed, in which case the entry's value is null.
                HashMap<String, ArrayList<Option>> result = null;
                try {
                    JSONObject jData = new JSONObject(body);
                    if (AppUtils.isNotEmpty(jData)){
                        JSONObject dataObj = jData.optJSONObject("data");
                        JSONArray jobroleArray = AppUtils.getJsonArray(dataObj, "jobrole_based_aggregation");
                        ArrayList<Option> sortedData = null;
                        // home_page_display_order is mapped into each Option's order, and the list
                        // is sorted ascending by that order. The id sent as job_role is the role's
                        // own, the job_role of its url.
                        ArrayList<Option> parsedData = AppUtils.parseOptions(jobroleArray, "home_page_display_order", "label", "icon_url", "url");
                        if (parsedData != null){
                            for (Option role : parsedData) role.id = AppUtils.parseInt(Uri.parse(role.extra).getQueryParameter("job_role"));
                            // Collections.sort is stable, so roles with equal display orders keep
                            // their response order; orders 3, 1, 2 come out as 1, 2, 3.
                            Collections.sort(parsedData, new Comparator<Option>() {
                                public int compare(Option o1, Option o2) {
                                    return Integer.compare(o1.order, o2.order);
                                }
                            });
                            sortedData=parsedData;
                        }else {
                            sortedData=null;
                        }
                        result = new HashMap<>();
                        result.put("jobRoles", sortedData);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    result = null;
                }

                // Only a null or empty map counts as a failure here. A map holding a null list
                // still clears the adapter and leaves it empty.
                if (!AppUtils.isNotEmpty(result)){
                    UiMessages.showToast(getActivity(),R.string.unknown_error);
                    break;
                }
                jobRolesAdapter.clear();
                List<Option> jobRoles = result.get("jobRoles");
                if (AppUtils.isNotEmpty(jobRoles)){
                    jobRolesAdapter.addRoles(jobRoles);
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeNavigator, or this cast throws ClassCastException;
        // the click listeners reach navigation through this field.
        navigator = (HomeNavigator) context;
    }

    @Override
    public void onFilesLoaded(HashMap<String, String> cache) {
        if (!AppUtils.isNotEmpty(cache)) return;
        String filename = "JobsNearMe.txt";
        String cachedData = cache.get(filename);
        if (!AppUtils.isNotEmpty(cachedData)) return;
        boolean success = parseJobsResponse(cachedData);
        if (!success) return;
        // The cached page is parsed at offset 0, so it fills the list as a first page, which the
        // network's first page then replaces.
        AsyncJobParser parser = new AsyncJobParser(cachedData,getActivity(),true,true,this,0,true,true,true);
        parser.execute();
    }

    /**
     * Returns true only when the body is JSON with a non-empty data array. Invalid JSON, or a body
     * without a metadata object (so jMetadata is null), throws inside the try and ends as false
     * after logging.
     */
    private boolean parseJobsResponse(String body) {
        try {
            // check if data is valid
            if (!AppUtils.isNotEmpty(body)) return false;
            // convert raw response to json object
            JSONObject jBody = new JSONObject(body);
            if (!AppUtils.isNotEmpty(jBody)) return false;
            // fetch metadata object
            JSONObject jMetadata = jBody.optJSONObject("metadata");
            //fetch and handle total result count
            int totalJobs = jMetadata.optInt("total_result");
            // A total_result of 120 shows as "120 Jobs within", and the radius text next to it
            // completes the phrase.
            jobCountText.setText(totalJobs+" Jobs within");
            // fetch and check jobs from data array is valid
            JSONArray jobs = jBody.optJSONArray("data");
            boolean result = AppUtils.isNotEmpty(jobs);
            return result;
        }catch (Exception e){
            AppLog.logException(e);
        }
        return false;
    }

    @Override
    public void notifyJobs(ArrayList<ModelJob> jobs) {
        if (!AppUtils.isActivityAlive(getActivity())) return;
        // Empty parser results are dropped here, so an empty page reaches showJobs only as the
        // null passed from onResponse.
        if (!AppUtils.isNotEmpty(jobs)) return;
        showJobs(jobs);
    }

    /**
     * Ends any loading state, then merges a page into the adapter. Offset 0 replaces the list, and
     * a later offset appends. An empty or null page either closes the list with a FinalItem row
     * after a follow-up request, or shows the empty-state text for a first page.
     */
    private void showJobs(ArrayList<ModelJob> jobs){
        isLoading = false;
        refreshLayout.setRefreshing(false);
        // A second stop is posted to the layout's message queue, so it runs after the work already
        // queued on the UI thread.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(false);
        });
        if (jobs != null && (jobs.size() > 0)) {
            locationText.setVisibility(View.GONE);
            jobsRecycler.setVisibility(View.VISIBLE);
            // The Loader row from the scroll listener or the prefetch below must go before real
            // rows are appended, or it would sit in the middle of the list.
            if (isLoadingMore) {
                jobAdapter.removeLastItem();
                isLoadingMore = false;
            }
                if (jobOffset == 0) {
                    jobAdapter.clearJobs();
                    jobAdapter.addJobs(jobs);
                    // A short first page triggers an immediate request for the next one. For
                    // example, 8 rows is fewer than 11, so a Loader row is added, the offset
                    // becomes 50 and fetchJobs runs without waiting for a scroll.
                    if (jobAdapter.getItemCount() < 11) {
                        isLoadingMore = true;
                        isLoading = true;
                        ModelJob loaderItem = new ModelJob();
                        loaderItem.viewType = ListItemType.Loader;
                        ArrayList<ModelJob> modelJobs = new ArrayList<>();
                        modelJobs.add(loaderItem);
                        jobAdapter.addJobs(modelJobs);
                        jobOffset = jobOffset + 50;
                        fetchJobs(latitude, longitude,radiusKm,selectedRole);
                    }
                } else {
                    jobAdapter.addJobs(jobs);
                }
        }else {
            // An empty follow-up page swaps the Loader for a FinalItem row and sets endReached,
            // which stops further scroll paging.
            if (isLoadingMore) {
                jobAdapter.removeLastItem();
                isLoadingMore = false;
                endReached = true;
                ModelJob loaderItem = new ModelJob();
                loaderItem.viewType = ListItemType.FinalItem;
                ArrayList<ModelJob> modelJobs = new ArrayList<>();
                modelJobs.add(loaderItem);
                jobAdapter.addJobs(modelJobs);
            }else {
                // An empty first page hides the list and shows the "No Jobs Found" text with its
                // search link.
                jobsRecycler.setVisibility(View.GONE);
                locationText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Circle n of the six sets radius 5 × n km and colours the lines and circles from two up
        // to n blue, with the rest grey. For example, the fourth circle sets 20 km with steps two
        // to four blue. Each tap restarts paging from offset 0, so showJobs replaces the list.
        switch (v.getId()){
            case R.id.id_iv_circleFirst:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSecond.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleThird.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFourth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFifth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSixth.setBackgroundResource(R.drawable.hollow_grey_circle);
                jobOffset = 0;
                endReached = false;
                // The URL is built from the literal radius passed here, so storing radiusKm after
                // the call still gives the same request; later pages and refreshes read the stored
                // value.
                fetchJobs(latitude,longitude,5,selectedRole);
                radiusKm = 5;
                distanceText.setText(": 5 km");
                break;
            case R.id.id_iv_circleSecond:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSecond.setBackgroundResource(R.drawable.blue_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleThird.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFourth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFifth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSixth.setBackgroundResource(R.drawable.hollow_grey_circle);
                jobOffset = 0;
                endReached = false;
                fetchJobs(latitude,longitude,10,selectedRole);
                radiusKm = 10;
                distanceText.setText(": 10 km");
                break;
            case R.id.id_iv_circleThird:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSecond.setBackgroundResource(R.drawable.blue_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleThird.setBackgroundResource(R.drawable.blue_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFourth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFifth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSixth.setBackgroundResource(R.drawable.hollow_grey_circle);
                jobOffset = 0;
                endReached = false;
                fetchJobs(latitude,longitude,15,selectedRole);
                radiusKm = 15;
                distanceText.setText(": 15 km");
                break;
            case R.id.id_iv_circleFourth:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSecond.setBackgroundResource(R.drawable.blue_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleThird.setBackgroundResource(R.drawable.blue_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleFourth.setBackgroundResource(R.drawable.blue_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleFifth.setBackgroundResource(R.drawable.hollow_grey_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSixth.setBackgroundResource(R.drawable.hollow_grey_circle);
                jobOffset = 0;
                endReached = false;
                fetchJobs(latitude,longitude,20,selectedRole);
                radiusKm = 20;
                distanceText.setText(": 20 km");
                break;
            case R.id.id_iv_circleFifth:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSecond.setBackgroundResource(R.drawable.blue_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleThird.setBackgroundResource(R.drawable.blue_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleFourth.setBackgroundResource(R.drawable.blue_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleFifth.setBackgroundResource(R.drawable.blue_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.light_grey));
                circleSixth.setBackgroundResource(R.drawable.hollow_grey_circle);
                jobOffset = 0;
                endReached = false;
                fetchJobs(latitude,longitude,25,selectedRole);
                radiusKm = 25;
                distanceText.setText(": 25 km");
                break;
            case R.id.id_iv_circleSixth:
                lineSecond.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSecond.setBackgroundResource(R.drawable.blue_circle);
                lineThird.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleThird.setBackgroundResource(R.drawable.blue_circle);
                lineFourth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleFourth.setBackgroundResource(R.drawable.blue_circle);
                lineFifth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleFifth.setBackgroundResource(R.drawable.blue_circle);
                lineSixth.setBackgroundColor(getResources().getColor(R.color.profile_short));
                circleSixth.setBackgroundResource(R.drawable.blue_circle);
                jobOffset = 0;
                endReached = false;
                fetchJobs(latitude,longitude,30,selectedRole);
                radiusKm = 30;
                distanceText.setText(": 30 km");
                break;
        }
    }

    @Override
    public void onUserSelect(Dialog dialog, Option option, FilterField field, Option subOption) {
        dialog.cancel();
        switch (field){
            case JobRoles:{
                if (option!=null){
                    // The option is kept for later pages, refreshes and radius changes, and its
                    // name is shown in the bordered role chip in place of the plain role layout.
                    selectedRole = option;
                    selectedRoleName = option.name;
                    jobRoleBorderLayout.setVisibility(View.VISIBLE);
                    jobRoleLayout.setVisibility(View.GONE);
                    jobRoleBorderText.setText(selectedRoleName);
                    // The chosen role is kept, so later pages, refreshes and radius changes use it.
                    jobOffset = 0;
                    endReached = false;
                    fetchJobs(latitude, longitude,radiusKm, option);
                }else {
                    // Clearing the role restores the plain role layout but does not reload. The
                    // next refresh, scroll page or radius change fetches without job_role.
                    selectedRole = null;
                    selectedRoleName = null;
                    jobRoleBorderLayout.setVisibility(View.GONE);
                    jobRoleLayout.setVisibility(View.VISIBLE);
                }
                // The bottom sheet is collapsed whether a role was chosen or cleared.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
        }
    }
}
