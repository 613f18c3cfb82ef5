/*
 * Shows the home screen as an ordered list of sections, drawn first from a cached "homeJobs.txt"
 * file and then from a network fetch. onCreateView starts the file read, whose result arrives in
 * onDataLoaded, and loadHomeJobs, whose reply arrives in onResponse. Both paths put the raw JSON
 * into the HomeDataLoader's jsonData field and call loadFeatures, and the finished sections come
 * back through setContent into HomeSectionAdapter. The first network reply also triggers one
 * profile request, whose reply stores applied and saved job ids and hands the parsed profile to
 * the hosting activity's UiUpdater. Intent extras can also open a one-off popup, an app update
 * dialog and a payment success dialog.
 */
package app.home.list;

import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.pricing.PaymentSuccessInfo;
import app.pricing.PricingLoader;
import app.storage.DataLoadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ResponseListener, DataLoadListener, HomeDataLoader.HomeHost {

    public static final String TAG = HomeFragment.class.getSimpleName();
    public HomeSectionAdapter homeAdapter;
    public UiUpdater listener;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Kept in a field so the yes and no click handlers can cancel the dialog they sit in; they
     * read it when clicked, not when created.
     */
    public AlertDialog updateDialog = null;
    /**
     * Keeps the update dialog to at most one per fragment instance, even if the view is created
     * again.
     */
    public boolean updateShown = false;
    /**
     * Makes onCreateView start the network fetch only once per instance; later fetches come from
     * pull to refresh.
     */
    public boolean firstLoad = true;
    public HomeDataLoader presenter;
    public CandidateProfile homeData;
    /**
     * Always this fragment; it is passed on to AppUtils.refreshHomeData so replies come back to
     * onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Limits the profile request and the visited flag update to the first home reply this instance
     * handles.
     */
    public boolean visitedRecorded = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public PricingLoader paymentHelper;
    public boolean showCodeManthanPopup = false;
    public boolean showPmSuccess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_job_listing, container, false);
        Intent intent = getActivity().getIntent();
        // When the extra is true, a non-cancelable popup opens; it closes only through its own
        // button.
        showCodeManthanPopup = intent.getBooleanExtra("show_code_manthan_success_pop_up", false);
        if (showCodeManthanPopup) {
            Dialog dialog = new Dialog(getActivity(), R.style.code_manthan_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            View codeManthanView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_code_manthan_success, null);
            dialog.setContentView(codeManthanView);
            TextView textLink = (TextView) codeManthanView.findViewById(R.id.text_link);
            textLink.setOnClickListener(v -> {
                AppUtils.openUrl(getActivity(), "https://www.jobportal.example/online-software-test-series?src=contest-app");
            });
            Window window = dialog.getWindow();
            // The width is set after show(), so it applies to the window as it is actually
            // displayed.
            dialog.show();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            View button = codeManthanView.findViewById(R.id.button);
            button.setOnClickListener(v -> dialog.cancel());
        }

        boolean shouldUpdate = intent.getBooleanExtra("update", false);
        showPmSuccess = intent.getBooleanExtra("showPmSuccessPopUp", false);
        // Built with this fragment as its listener; onDataLoaded handles the "pricingInfo.txt"
        // name by showing the payment dialog.
        paymentHelper = new PricingLoader(this, getActivity());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh);
        refreshLayout.setColorSchemeResources(R.color.Coral);
        // Posted to the view's queue so the spinner starts after the layout has been laid out
        // rather than during inflation.
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));

        RecyclerView list = (RecyclerView) view.findViewById(R.id.rvHomeListing);
        list.setVerticalScrollBarEnabled(false);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
        parent.setBackgroundColor(getResources().getColor(R.color.home_back_ground));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(manager);
        // Reads the cached home JSON; the result comes back in onDataLoaded under the same file
        // name.
        LocalFileManager task = new LocalFileManager("homeJobs.txt", this, getActivity());
        task.execute();
        // Starts with an empty map, so the list has zero rows until setContent supplies sections.
        homeAdapter = new HomeSectionAdapter(new LinkedHashMap<>(), getActivity());
        list.setAdapter(homeAdapter);
        if (shouldUpdate && !updateShown) {
            updateShown = true;
            String updateText = intent.getStringExtra("update_list");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View updateDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_up_update_app, null);
                TextView content = (TextView) updateDialog.findViewById(R.id.id_tv_update_content);
                Button yes = (Button) updateDialog.findViewById(R.id.id_b_yes);
                Button no = (Button) updateDialog.findViewById(R.id.id_b_no);
                RecyclerView updateList = (RecyclerView) updateDialog.findViewById(R.id.id_rv);
                yes.setOnClickListener(v -> {
                    AppUtils.openPlayStore(getActivity());
                    this.updateDialog.cancel();
                });
                no.setOnClickListener(v -> this.updateDialog.cancel());

                // Stays null when the extra is empty or not a JSON array, which selects the plain
                // description text below; for example '["Bug fixes","Faster search"]' gives two
                // numbered rows.
                ArrayList<String> list1 = null;
                try {
                    if (AppUtils.isNotEmpty(updateText)) {
                        JSONArray jsonArray = new JSONArray(updateText);
                        list1 = AppUtils.toStringList(jsonArray);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                if (!AppUtils.isNotEmpty(list1)) {
                    updateList.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    content.setText(getString(R.string.update_description));
                } else {
                    content.setVisibility(View.GONE);
                    updateList.setVisibility(View.VISIBLE);
                    updateList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    updateList.setAdapter(new StringListAdapter(getActivity(), list1));
                }
                String title = getString(R.string.app_update);
                builder.setTitle(title);
                builder.setView(updateDialog);
                // Assigned before show() so the button handlers above find this dialog in the
                // field.
                this.updateDialog = builder.create();
                this.updateDialog.show();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        // Pull to refresh reruns the same fetch; the spinner stops in onResponse.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeJobs();
            }
        });
        if (firstLoad) {
            firstLoad = false;
            loadHomeJobs();
            AppLog.logTrace(TAG, "api call visible");
        }

        // The callbacks onDataLoaded and onResponse use prefs, homeData and presenter, which are
        // only set from here on, so these fields must be set before any of those callbacks runs.
        prefs = getActivity().getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        responseListener = this;
        homeData = DataStoreOperations.loadUser(getActivity());
        presenter = new HomeDataLoader(getActivity(), homeData, this);
        if (showPmSuccess) {
            paymentHelper.load(getActivity());
        }
        return view;
    }

    @Override
    public void onDataLoaded(String name, String jsonData) {
        try {
            switch (name) {
                case "homeJobs.txt":
                    // An empty cache leaves the empty adapter in place until the network reply
                    // fills it.
                    if (!AppUtils.isNotEmpty(jsonData)) return;
                    presenter.jsonData = jsonData;
                    presenter.loadFeatures();
                    break;

                case "pricingInfo.txt":
                    showPaymentSuccessDialog(jsonData);
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Stops the spinner on every reply, including empty or failing ones, before any parsing.
        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
        try {
            if (!AppUtils.isNotEmpty(response)) return;
            int flags = response.flags;
            switch (flags) {
                // Profile reply, the number also passed to buildPostRequest in the 33232 case
                // below.
                case 1881:
                    if (!AppUtils.isNotEmpty(response.body)) return;
                    // A body that fails the auth check sends the user to the login screen and
                    // finishes the hosting activity.
                    if (!ApiUtils.isAuthValid(response.body)) {
                        startActivity(ApiUtils.createLoginIntent(getActivity()));
                        getActivity().finish();
                    }
                    try {
                        String json = response.body;
                        JSONObject object = new JSONObject(json);
                        // getJSONObject throws when "response" is missing; the inner catch logs it
                        // and skips the rest of this case.
                        JSONObject response1 = object.getJSONObject("response");
                        if (!AppUtils.isNotEmpty(response1)) return;
                        JSONArray data = response1.optJSONArray("data");
                        // Only the first entry of "data" is read.
                        if (data != null && data.length() > 0) {
                            JSONObject candidate = data.optJSONObject(0);
                            if (!AppUtils.isNotEmpty(candidate)) return;
                            // Applied ids arrive as a string holding a JSON array, so they are
                            // parsed a second time, unlike saved_jobs below.
                            String appliedJobs = AppUtils.getString(candidate, "applied_job_ids");
                            if (AppUtils.isNotEmpty(appliedJobs)) {
                                JSONArray jobArray = new JSONArray(appliedJobs);
                                if (AppUtils.isNotEmpty(jobArray)) {
                                    // Blank entries are dropped; ["12","","40"] produces rows for
                                    // 12 and 40 only.
                                    ArrayList<String> ids = new ArrayList<>();
                                    for (int i = 0; i < jobArray.length(); i++) {
                                        String value = jobArray.optString(i);
                                        if (AppUtils.isNotEmpty(value)) {
                                            ids.add(value);
                                        }
                                    }
                                    if (AppUtils.isNotEmpty(ids)) {
                                        // Each id becomes one row with the key "job_id", written
                                        // in the background to the "applied_jobs" table.
                                        ArrayList<ContentValues> savd = AppUtils.buildRows("job_id", ids);
                                        AppUtils.saveRowsAsync(savd, "applied_jobs", getActivity());
                                    }
                                }
                            }

                            JSONArray savedJobs=candidate.optJSONArray("saved_jobs");
                            ArrayList<String> saved=new ArrayList<>();
                            // Saved ids follow the same pattern as applied ids but go to the
                            // "saved_jobs" table.
                            if(AppUtils.isNotEmpty(savedJobs)){
                                for(int i=0;i<savedJobs.length();i++){
                                    String value=savedJobs.optString(i);
                                    if(AppUtils.isNotEmpty(value)){
                                        saved.add(value);
                                    }
                                }
                                if(AppUtils.isNotEmpty(saved)){
                                    ArrayList<ContentValues> ids=AppUtils.buildRows("job_id", saved);
                                    AppUtils.saveRowsAsync(ids, "saved_jobs", getActivity());
                                }
                            }

                            // The profile is parsed again from the full body, kept in homeData for
                            // later requests, and passed to the activity.
                            CandidateProfile profile = ApiUtils.parseProfileFromList(json, getActivity());
                            homeData = profile;
                            listener.updateUI(profile);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;

                // Home reply, the number loadHomeJobs passes to its request.
                case 33232:
                    String body = response.body;
                    // Caching the body lets the next launch show these sections before its own
                    // network reply arrives.
                    DataStoreOperations.writeFileAsync("homeJobs.txt", body, getActivity());
                    presenter.jsonData = body;
                    presenter.loadFeatures();
                    try {
                        if (!visitedRecorded) {
                            visitedRecorded = true;
                            // Sent with homeData, which onCreateView loaded from local storage.
                            LegacyApiRequest request = ApiUtils.buildPostRequest(this, getActivity(), null, ResponseMode.Response, 1881, 6626, homeData);
                            if (request != null) {
                                request.execute2();
                            }
                            // The flag is read before it is written, so refreshHomeData runs only
                            // when an earlier handled reply had already set it, never on the
                            // first.
                            boolean userVisited = prefs.getBoolean("visited_home_screen", false);
                            if (userVisited) {
                                AppUtils.refreshHomeData(responseListener, getActivity(), homeData);
                            }
                            prefsEditor.putBoolean("visited_home_screen", true);
                            prefsEditor.apply();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * All views are built before the input is checked; on empty JSON or a null parse result the
     * method returns without showing anything.
     */
    public final void showPaymentSuccessDialog(String jsonData) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_payment_success, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.id_title);
        TextView successHeader = (TextView) view.findViewById(R.id.id_success_header);
        TextView instructionListHeader = (TextView) view.findViewById(R.id.id_instructions_list_header);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.list);
        Button close = (Button) view.findViewById(R.id.button);
        if (!AppUtils.isNotEmpty(jsonData)) {
            return;
        }

        PaymentSuccessInfo info = paymentHelper.parseSuccessInfo(jsonData);
        if (info != null) {
            String titleText = info.title;
            String subTitle = info.subTitle;
            String header = info.instructionsTitle;
            ArrayList<String> instructions = info.instructions;
            // Each text keeps the layout's default when the parsed field is empty.
            if (AppUtils.isNotEmpty(titleText)) {
                title.setText(titleText);
            }

            if (AppUtils.isNotEmpty(subTitle)) {
                successHeader.setText(subTitle);
            }

            if (AppUtils.isNotEmpty(header)) {
                instructionListHeader.setText(header);
            }

            // One inflated row per non-blank instruction, in list order, allowed to wrap over
            // several lines.
            if (AppUtils.isNotEmpty(instructions)) {
                for (String line : instructions) {
                    if (AppUtils.isNotEmpty(line)) {
                        View temp = LayoutInflater.from(getActivity()).inflate(R.layout.item_image_string, null);
                        TextView text = (TextView) temp.findViewById(R.id.id_tv_text);
                        text.setSingleLine(false);
                        text.setText(line);
                        list.addView(temp);
                    }
                }
            }

            // Close is wired after show(); the dialog is non-cancelable, so this button is its
            // only exit.
            dialog.show();
            close.setOnClickListener(v -> dialog.cancel());
        }
    }

    /**
     * Requests the first fifty home items at offset zero; no later pages are requested here.
     */
    public final void loadHomeJobs() {
        refreshLayout.setRefreshing(true);
        Context context = getActivity();
        String url = "https://api.jobportal.example/v5/app-home-page/?offset=0&limit=50";
        ResponseMode mode = ResponseMode.Response;
        LegacyApiRequest request = new LegacyApiRequest(this, url, "", "GET", mode, 33232);
        request.execute2();
    }

    /** The sections built by HomeDataLoader, shown in their order; ends the refresh spinner. */
    public void setContent(LinkedHashMap<Option, ArrayList<Option>> sections) {
        // The whole map is replaced and every row is redrawn.
        homeAdapter.sections = sections;
        homeAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Implemented by the hosting activity; onAttach casts the context to it, so a host without it
     * throws ClassCastException on attach.
     */
    public interface UiUpdater {

        void updateUI(CandidateProfile profile);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (UiUpdater) context;
    }
}
