/*
 * Shows the user's call letters in a swipe-to-refresh list. The list is filled first from a
 * locally cached JSON file and then from a network request. onResume starts a LocalFileManager
 * read of CallLetters.txt, which answers in onDataLoaded. onCreateView, the refresh gesture, a
 * pending push flag and the first visible hint call fetchCallLetters, whose GET request answers in
 * onResponse. onResponse parses the data array into SoltaVo rows, adds an ad row before every
 * third letter, caches the rows as a SoltaVoStore and hands them to the shared adapter. An empty
 * or failed reply falls through to showEmptyState.
 */
package app.soltavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.jaltanix.jobs.menu_activities.HomeActivity;
import com.google.gson.Gson;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.DataLoadListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both ResponseListener and DataLoadListener, so the network reply and the cache read
 * both come back into this fragment and feed the same adapter.
 */
public class CallLettersFragment extends Fragment implements ResponseListener, DataLoadListener{

    public static final String TAG = CallLettersFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public SoltaVoAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyText;
    public ImageView emptyImage;
    public CandidateProfile profile;
    public SwipeRefreshLayout swipeRefresh;
    public HomeActivity activity;
    /**
     * Set when the host HomeActivity reports a handled push. onCreateView then fetches and clears
     * it, along with the activity's own flag.
     */
    public boolean pendingFetch = false;
    /**
     * Keeps the fetch in setUserVisibleHint to one run per fragment instance. Nothing resets it.
     */
    public boolean apiCalled = false;

    public CallLettersFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the cache asynchronously on every resume. It uses the same file name that
        // onResponse writes, so the last saved list comes back through onDataLoaded.
        new LocalFileManager("CallLetters.txt" ,this, getActivity()).execute();
    }

    /**
     * Requests up to 40 call letters for the loaded profile. Without a network it only shows a
     * toast and returns. Otherwise it turns the refresh spinner on and sends a GET whose reply
     * lands in onResponse.
     */
    public void fetchCallLetters() {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                UiMessages.showToast(getActivity(), R.string.network_error);
                return;
            }

            // post queues the spinner change on the view's message queue instead of applying it in
            // the current call.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });

            // Profile text values are URL encoded, so a name with spaces or '&' keeps the query
            // string intact.
            String urlHandler = "https://api.careers.example/v1/fresher-call-letters/?fid=" + profile.userId + "&limit=40&first_name=" + URLEncoder.encode(String.valueOf(profile.name), "UTF-8") + "&mobile_no=" + URLEncoder.encode(String.valueOf(profile.mobileNo), "UTF-8") + "&username=" + URLEncoder.encode(String.valueOf(profile.fwId), "UTF-8");
            // Passes this fragment as the listener, so the reply is delivered to onResponse.
            new LegacyApiRequest(CallLettersFragment.this, urlHandler, "", "GET", ResponseMode.Response).execute2();
        }catch (Exception e){
            // A null profile or an encoding failure ends here and is only logged, and no request
            // is sent.
            AppLog.logException(e);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_letters, container, false);
        // When the launching intent carries profile=true, fetchCallLetters is called once more
        // near the end of this method.
        final Intent intent = getActivity().getIntent();
        boolean isPushReceived = intent.getBooleanExtra("profile", false);
        try{
            // The cast throws when the host is not a HomeActivity. activity then stays null, and
            // the push-flag check below is skipped.
            activity = (HomeActivity) getActivity();
        }catch (Exception e){
            activity = null;
            AppLog.logException(e);
        }
        progressBar = root.findViewById(R.id.idProgress);
        progressBar.setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.listHomeJobss);
        swipeRefresh = root.findViewById(R.id.swipe_layou);
        emptyText = root.findViewById(R.id.textnopush);
        emptyImage = root.findViewById(R.id.imgnopush);

        adapter = new SoltaVoAdapter(getActivity());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Must be set before any fetchCallLetters call, because the request URL is built from this
        // profile's fields.
        profile = FileManager.loadUser(getActivity());
        MyApplication.getInstance().trackEvent("Call letter tab","Inside Call Letter","Latest Call letter");
        swipeRefresh.setColorSchemeResources(R.color.Coral);

        // With no network the spinner is forced off. The fetch calls below then only show the
        // network toast.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }

        // A push already handled by HomeActivity asks for a fetch here. Both flags are cleared
        // afterwards, so a later view creation does not repeat it for the same push.
        if(activity != null && activity.pushHandled){
            pendingFetch = true;
        }

        if(pendingFetch){
            fetchCallLetters();
            pendingFetch = false;
            activity.pushHandled = false;
        }

        // Pull-to-refresh hides the empty-state views before fetching, so a successful reply is
        // not hidden behind them. Without a network it stops the spinner that the gesture started
        // at once.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
                if (!isNetwork) {
                    UiMessages.showToast(getActivity(), R.string.network_error);
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                fetchCallLetters();
            }
        });
        if(isPushReceived){
            fetchCallLetters();
        }
        // Runs on every view creation, whatever the flags above decided.
        fetchCallLetters();
        return root;
    }

    @Override
    public void onDataLoaded(String key, String result) {
        try {
            if (AppUtils.isNotEmpty(result)) {
                Gson gson = new Gson();
                        SoltaVoStore store = gson.fromJson(result,SoltaVoStore.class);
                if(store != null) {
                    final ArrayList<SoltaVo> soltaVoList = store.items;
                    if (soltaVoList != null && soltaVoList.size() > 0) {
                        adapter.clearAllAds();
                        adapter.addItems(soltaVoList);
                    }
                }
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });

        if (AppUtils.isNotEmpty(response)) {
            String message = response.body;
            if (AppUtils.isNotEmpty(message)) {
                ArrayList<SoltaVo> soltaVoList = null;
                try {
                    //ADDING ADS TO LIST
                    LinkedList<String> linkedList = new LinkedList<>();
                    // Ad entries come from a string array and are handed out in order through a
                    // queue. The queue is refilled when exhausted, so the entries repeat in a
                    // cycle.
                    String[] soltaVoAds = getActivity().getResources().getStringArray(R.array.soltaVoAds);
                    linkedList.addAll(Arrays.asList(soltaVoAds));
                    JSONObject jsonObject1 = new JSONObject(message);
                    // getString returns the data value as text, which is then parsed again as a
                    // JSONArray. A missing key throws and ends up in the catch below.
                    String data = jsonObject1.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    soltaVoList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SoltaVo letter = new SoltaVo();
                        letter.cityName = AppUtils.getString(jsonObject, "city_name");
                        letter.jobId = AppUtils.getString(jsonObject, "job_id");
                        letter.reportingTime = AppUtils.getString(jsonObject, "reporting_time");
                        letter.interviewDateFrom = AppUtils.getString(jsonObject, "interview_date");

                        letter.soltaVoStatus = AppUtils.getString(jsonObject, "call_letter_status");
                        letter.companyName = AppUtils.getString(jsonObject, "company_name");
                        letter.soltaVoId = AppUtils.getString(jsonObject, "call_letter_id");
                        letter.pmStatus = AppUtils.getString(jsonObject, "pm_status");
                        letter.soltaVoTrackerId = AppUtils.getString(jsonObject, "call_letter_tracker_id");
                        letter.jobPosition = AppUtils.getString(jsonObject, "job_position");
                        letter.searchId = AppUtils.getString(jsonObject, "search_id");
                        letter.venue = AppUtils.getString(jsonObject, "venue");
                        letter.landmark = AppUtils.getString(jsonObject, "landmark");
                        letter.contactPerson = AppUtils.getString(jsonObject, "contact_person");
                        letter.interviewType = AppUtils.getString(jsonObject, "interview_type");
                        // optLong gives 0 when tracking_job_id is absent or not a number.
                        letter.trackingJobId = jsonObject.optLong("tracking_job_id");
                        String dateTo = AppUtils.getString(jsonObject, "interview_date_to");
                        String uniqueSoltaVoId = AppUtils.getString(jsonObject, "uniqueid");
                        // These optional fields are only assigned when non-empty, so otherwise
                        // they stay null.
                        if (AppUtils.isNotEmpty(uniqueSoltaVoId)) {
                            letter.uniqueId = uniqueSoltaVoId;
                        }
                        if (AppUtils.isNotEmpty(dateTo)) {
                            letter.interviewDateTo = dateTo;
                        }

                        String dateCondition = AppUtils.getString(jsonObject, "interview_date_condition");
                        if (AppUtils.isNotEmpty(dateCondition)) {
                            letter.dateCondition = dateCondition;
                        }
                        String candidate_test_details = AppUtils.getString(jsonObject, "candidate_test_details");

                        // online_test_details holds a nested JSON string. Its own try block keeps
                        // a malformed value from discarding the letter or the whole list.
                        try{
                            String online_test_details = AppUtils.getString(jsonObject, "online_test_details");

                            if(AppUtils.isNotEmpty(online_test_details)){
                                JSONObject test_details = new JSONObject(online_test_details);
                                if(AppUtils.isNotEmpty(test_details)){
                                    String test_id = AppUtils.getString(test_details, "test_id");
                                    String schedule_id = AppUtils.getString(test_details, "schedule_id");
                                    String ceat_url = AppUtils.getString(test_details, "ceat_url");
                                    if(AppUtils.isNotEmpty(test_id))
                                        letter.testId = test_id;
                                    if(AppUtils.isNotEmpty(schedule_id))
                                        letter.scheduleId = schedule_id;
                                    if(AppUtils.isNotEmpty( ceat_url))
                                        letter.ceatUrl = ceat_url;
                                }
                            }
                        }catch (Exception e){
                            AppLog.logException(e);
                        }

                        // candidate_test_details is parsed the same way, and only test_link is
                        // taken from it.
                        try{
                            if(AppUtils.isNotEmpty(candidate_test_details)){
                                JSONObject test_details = new JSONObject(candidate_test_details);
                                if(AppUtils.isNotEmpty(test_details)){
                                    String test_link = AppUtils.getString(test_details, "test_link");
                                    if(AppUtils.isNotEmpty(test_link))
                                        letter.testLink = test_link;
                                }
                            }
                        }catch (Exception e){
                            AppLog.logException(e);
                        }

                        String termsAndConditions = AppUtils.getString(jsonObject, "terms_and_conditions");
                        if (AppUtils.isNotEmpty(termsAndConditions)) {
                            letter.termsAndConditions = termsAndConditions;
                        }
                        // Adds an ad row before letters 3, 6, 9 and so on. For five letters the
                        // list becomes L0 L1 L2 Ad L3 L4, so rows.size() can exceed the letter
                        // count.
                        if(i !=0 && i%3 == 0) {
                            SoltaVo letter1 = new SoltaVo();
                            letter1.viewType = ListItemType.Adview;
                            if(linkedList.isEmpty()){
                                linkedList.addAll(Arrays.asList(soltaVoAds));
                            }
                            // Ad rows carry their entry in companyName and set no other data
                            // field.
                            letter1.companyName = linkedList.poll();
                            soltaVoList.add(letter1);
                        }
                        letter.viewType = ListItemType.CallListingView;
                        soltaVoList.add(letter);
                    }
                } catch (Exception e) {
                    // Any failure outside the nested try blocks drops the whole list, so a partly
                    // parsed reply is never shown or cached.
                    AppLog.logException(e);
                    soltaVoList = null;
                }
                if (soltaVoList != null && soltaVoList.size() > 0) {
                    Gson g =  new Gson();

                    SoltaVoStore store = new SoltaVoStore();
                    store.items = soltaVoList;

                    String result = g.toJson(store);
                    if (AppUtils.isNotEmpty(result)) {
                        // Saved under the name that onResume reads, so the next resume shows this
                        // list before the network answers.
                        DataStoreOperations.writeFileAsync("CallLetters.txt", result, getActivity());
                    }
                    // Undoes the GONE that showEmptyState may have set earlier.
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.clearAllAds();
                    adapter.addItems(soltaVoList);
                    return;
                }
            }
        }
        // Reached on a null response, an empty body, a parse failure or a data array with no
        // letters.
        showEmptyState();
    }

    /**
     * Keeps rows already shown, from the cache or an earlier reply, and only shows an error toast.
     * The placeholder text and image appear only when the adapter has no items.
     */
    public void showEmptyState() {
        if (adapter.getItemCount() > 0) {
            UiMessages.showToast(getActivity(),R.string.unknown_error);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("You will receive Call letters once you start applying for Jobs");
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_soltavo_place_holder);
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser && (!apiCalled)) {
            AppLog.logTrace(CallLettersFragment.TAG, "api call visible");
            fetchCallLetters();
            apiCalled = true;

        }
    }
}
