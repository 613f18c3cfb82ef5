/*
 * Runs the job search screen: the user fills in a keyword, location, sub-location, course, branch,
 * experience and job types, and the screen turns them into a query URL for ActivityJobs. onCreate
 * wires the views and starts SearchPresenter, which hands back the option lists through
 * notifyStaticData. The picker dialogs report choices through onUserSelect, the clear icons reset
 * them in onClick, and search() reads these shared fields to build the URL. Each search is written
 * to the search_history table through insertIntoHistoryTable and notifyIds. onResume reads that
 * table back through getCursorFromTable to fill the recent-search list. The category tabs skip the
 * form and open fixed queries through navigateToResultPage.
 */
package com.jaltanix.jobs.job_search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DBDataReadHelper;
import com.jaltanix.jobs.database_manager.DBInsertHelper;
import com.jaltanix.jobs.database_manager.DBUpdateHelper;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.api.DialogUtils;
import app.model.FilterField;
import app.model2.AppLog;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.search.SearchHistoryAdapter;
import app.search.VisibilityTextWatcher;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySearch extends AppCompatActivity implements View.OnClickListener, UserSelectListener, CompoundButton.OnCheckedChangeListener, DBInsertHelper.InsertIdsListener, SearchPresenter.StaticDataListener, DBDataReadHelper.CursorResultListener {

    public EditText qualificationView, branchView;
    public AutoCompleteTextView skillView, locationView, subLocationView, experienceView, jobTypeView;
    public TextView itSoftwareTab;
    /**
     * Option lists for the pickers, filled by notifyStaticData and null until it runs.
     * subLocations is replaced each time a location is picked, and branches is rebuilt each time a
     * course is picked.
     */
    public ArrayList<Option> subLocations, locations, qualifications, branches, experiences;
    /**
     * searchTerms collects the human-readable parts joined into historyTitle. keywords collects
     * the lowercase letter-only words from refineString, sent as customKeyword. search() empties
     * both at its start; branchNames starts with the placeholder and is rebuilt on each course
     * pick.
     */
    public ArrayList<String> searchTerms, branchNames, keywords;
    public RelativeLayout branchLayout, experienceLayout, jobTypeLayout, subLocationLayout;
    /**
     * Selection state written by onUserSelect, set back to null by the clear icons and read by
     * search(). qualification and branch start as empty strings rather than null, and courseId and
     * branchId hold option ids as strings.
     */
    public String qualification = "", jobType, location, subLocationId, subLocation, branchId, branch = "", historyTitle, experienceText, courseId = null;
    public SearchHistoryAdapter recentSearchAdapter;
    @SuppressLint("ClickableViewAccessibility")
    public RecyclerView recentSearchList;
    public LinearLayoutManager recentLayoutManager;
    public LinearLayout recentHistoryLayout;
    /**
     * Numeric codes of the ticked job-type boxes, added and removed by onCheckedChanged. The
     * dialog's OK handler turns them into labels, and search() joins them into the job_type
     * parameter.
     */
    public HashSet<Integer> jobTypeIds;
    public String[] skillSuggestions;
    /**
     * -1 means no experience chosen. search() sends a positive value as a parameter, but 0 only
     * adds a fresher label to the title.
     */
    public int experienceId = -1;
    /**
     * Built in onCreate and cancelled by notifyStaticData once the option lists have arrived.
     */
    public ProgressDialog loadingDialog;

    /**
     * Rebuilt on every tap of the job-type field, and cancelled by its own OK button.
     */
    public AlertDialog jobTypeDialog = null;
    /**
     * Sub-location lists keyed by location id as a string; the Location case of onUserSelect uses
     * it to narrow subLocations.
     */
    public LinkedHashMap<String, ArrayList<Option>> subLocationsByLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiity_search_light);

        // Created before any listener is attached, because the click, check and callback handlers
        // below all write into these collections.
        jobTypeIds = new HashSet<>();
        searchTerms = new ArrayList<>();
        branches = new ArrayList<>();
        subLocations = new ArrayList<>();
        branchNames = new ArrayList<>();
        branchNames.add("Select Branch");
        keywords = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search Your Jobs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stays up until notifyStaticData cancels it, so the pickers are not used before their
        // lists exist.
        loadingDialog = AppUtils.createProgressDialog(this, "Loading...", true);

        skillView = (AutoCompleteTextView) findViewById(R.id.edtsearchskill);

        locationView = (AutoCompleteTextView) findViewById(R.id.edtsearchlocation);
        locationView.setOnClickListener(this);

        experienceView = (AutoCompleteTextView) findViewById(R.id.id_act_exp);
        jobTypeView = (AutoCompleteTextView) findViewById(R.id.id_act_job_type);
        subLocationView = (AutoCompleteTextView) findViewById(R.id.id_act_sub_location);
        subLocationView.setOnClickListener(this);

        itSoftwareTab = (TextView) findViewById(R.id.id_tv_it_software_jobs);
        itSoftwareTab.setOnClickListener(this);

        View tvItGovtJob = findViewById(R.id.id_tv_it_govt_jobs);
        tvItGovtJob.setOnClickListener(this);

        View tvItCoreTech = findViewById(R.id.id_tv_it_core_technical);
        tvItCoreTech.setOnClickListener(this);

        View tvItBpo = findViewById(R.id.id_tv_it_bpo);
        tvItBpo.setOnClickListener(this);

        View tvItHardware = findViewById(R.id.id_tv_it_hardware);
        tvItHardware.setOnClickListener(this);

        View tvSales = findViewById(R.id.id_tv_sales);
        tvSales.setOnClickListener(this);

        View tvBank = findViewById(R.id.id_tv_bank);
        tvBank.setOnClickListener(this);

        qualificationView = (EditText) findViewById(R.id.tvQualification);
        qualificationView.setOnClickListener(this);

        branchView = (EditText) findViewById(R.id.id_spn_branch);
        branchView.setOnClickListener(this);

        TextView advancedSearchView = (TextView) findViewById(R.id.id_tv_advanced_search);
        advancedSearchView.setPaintFlags(advancedSearchView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        MyApplication.getInstance().trackScreenView("Job Search", this);

        experienceView.setOnClickListener(this);
        jobTypeView.setOnClickListener(this);

        ImageView clearKeyword = (ImageView) findViewById(R.id.id_iv_close_keyword);
        ImageView clearQualification = (ImageView) findViewById(R.id.id_iv_close_qualification);
        ImageView clearBranch = (ImageView) findViewById(R.id.id_iv_close_branch);
        ImageView closeLocation = (ImageView) findViewById(R.id.id_iv_close_location);
        ImageView closeSubLocation = (ImageView) findViewById(R.id.id_iv_close_sub_location);
        ImageView clearExperience = (ImageView) findViewById(R.id.id_iv_close_sub_exp);
        ImageView clearJobType = (ImageView) findViewById(R.id.id_iv_close_job_type);

        branchLayout = (RelativeLayout) findViewById(R.id.id_rl_branch);
        experienceLayout = (RelativeLayout) findViewById(R.id.id_rl_exp);
        jobTypeLayout = (RelativeLayout) findViewById(R.id.id_rl_job_type);
        subLocationLayout = (RelativeLayout) findViewById(R.id.id_rl_sub_location);

        // Each editable field gets a watcher bound to its own clear icon, and every icon then
        // routes to onClick, which resets the matching selection state.
        skillView.addTextChangedListener(new VisibilityTextWatcher(clearKeyword));
        qualificationView.addTextChangedListener(new VisibilityTextWatcher(clearQualification));
        branchView.addTextChangedListener(new VisibilityTextWatcher(clearBranch));
        locationView.addTextChangedListener(new VisibilityTextWatcher(closeLocation));
        subLocationView.addTextChangedListener(new VisibilityTextWatcher(closeSubLocation));
        experienceView.addTextChangedListener(new VisibilityTextWatcher(clearExperience));
        jobTypeView.addTextChangedListener(new VisibilityTextWatcher(clearJobType));

        clearKeyword.setOnClickListener(this);
        clearQualification.setOnClickListener(this);
        clearBranch.setOnClickListener(this);
        closeLocation.setOnClickListener(this);
        closeSubLocation.setOnClickListener(this);
        clearExperience.setOnClickListener(this);
        clearJobType.setOnClickListener(this);

        // With no network a toast is shown first, and search() is called in both cases.
        findViewById(R.id.btnsetsearch).setOnClickListener(view -> {
            if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                UiMessages.showToast(getBaseContext(), R.string.network_error);
            }
            search();
        });

        // The current mode is read from the branch and sub-location rows. If both are visible, the
        // advanced rows are hidden and the branch, experience and job-type choices are reset. If
        // both are gone, the rows are shown. Any mixed state changes nothing.
        advancedSearchView.setOnClickListener(v -> {

            if (branchLayout.getVisibility() == View.VISIBLE && subLocationLayout.getVisibility() == View.VISIBLE) {
                advancedSearchView.setText("Advanced Search");
                subLocationLayout.setVisibility(View.GONE);
                branchLayout.setVisibility(View.GONE);
                experienceLayout.setVisibility(View.GONE);
                jobTypeLayout.setVisibility(View.GONE);
                subLocationView.setText("");
                branchView.setText("");
                branch = null;
                experienceId = -1;
                jobTypeIds.clear();
            } else if (branchLayout.getVisibility() == View.GONE && subLocationLayout.getVisibility() == View.GONE) {
                advancedSearchView.setText("Basic Search");

                subLocationLayout.setVisibility(View.VISIBLE);
                branchLayout.setVisibility(View.VISIBLE);
                experienceLayout.setVisibility(View.VISIBLE);
                jobTypeLayout.setVisibility(View.VISIBLE);
            }
        });

        // The keyboard's search action on the sub-location, keyword and location fields runs the
        // same search() as the button; any other action falls through to the default handling.
        subLocationView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        skillView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        locationView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        // The list starts empty; getCursorFromTable fills it each time onResume reads the history
        // table.
        recentSearchList = (RecyclerView) findViewById(R.id.id_rv_recentSearch);
        recentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentSearchList.setNestedScrollingEnabled(false);
        recentSearchList.setLayoutManager(recentLayoutManager);
        recentSearchAdapter = new SearchHistoryAdapter(this, false);
        recentSearchList.setAdapter(recentSearchAdapter);
        recentHistoryLayout = (LinearLayout) findViewById(R.id.id_ll_recent_history);

        // Loads the static option lists in the background and calls notifyStaticData on this
        // activity when they are ready.
        new SearchPresenter(this, this).execute();
    }


    /**
     * The history is reread on every resume, so a search made before opening ActivityJobs shows up
     * in the list on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        String[] projection = {"current_time", "title", "url"};
        // Reads the three columns getCursorFromTable looks up by name, newest first, passing "5"
        // as the row limit.
        DBDataReadHelper recentSearchRead = new DBDataReadHelper(this, "search_history", this, projection, null, "current_time DESC", null, "5");
        recentSearchRead.execute();
    }

    @Override
    public void getCursorFromTable(Cursor data) {

        ArrayList<Option> options = new ArrayList<>();
        if (data != null && data.getCount() > 0) {
            recentHistoryLayout.setVisibility(View.VISIBLE);
            long createdTime;
            String title = null, url = null;
            for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
                url = data.getString(data.getColumnIndex("url"));
                AppLog.logTrace("urllll", url);
                title = data.getString(data.getColumnIndex("title"));
                createdTime = data.getLong(data.getColumnIndex("current_time"));
                options.add(new Option(title, url, String.valueOf(createdTime)));
            }
            // Newest searches first, at most five of them
            Collections.sort(options, (a1, a2) -> Long.valueOf(a2.extra).compareTo(Long.valueOf(a1.extra)));
            ArrayList<Option> options2 = new ArrayList<>();
            for (int i = 0; i < 5 && i < options.size(); i++) {
                options2.add(options.get(i));
            }

            // The adapter's old rows are cleared before the new ones are added, so each resume
            // replaces the list instead of appending to it.
            if (AppUtils.isNotEmpty(recentSearchAdapter.items)) {
                recentSearchAdapter.items.clear();
            }
            recentSearchAdapter.addItems(options2);
            data.close();
        } else {
            recentHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves the pickers, the clear icons, the job-type field and the category tabs,
     * told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQualification: {
                // The picker opens only after notifyStaticData has supplied the qualification
                // list; before that a tap does nothing.
                if (AppUtils.isNotEmpty(qualifications)) {
                    DialogUtils.showFilterDialog(this, FilterField.Qualifications, qualifications, this);
                }
            }
            break;
            case R.id.id_spn_branch: {
                // Branches depend on the course, so the branch picker opens only when the course
                // field holds text other than the "Select Course" placeholder. It shows the list
                // rebuilt by the last course pick in onUserSelect.
                String mQualificaton = qualificationView.getText().toString();
                if (AppUtils.isNotEmpty(mQualificaton) && !mQualificaton.equals("Select Course")) {
                    DialogUtils.showLocationPicker(this, FilterField.Branch, this.branches, this);
                } else {
                    UiMessages.showToast(this, "Please Enter Course.");
                }
            }
            break;
            case R.id.id_iv_close_keyword: {
                skillView.setText("");
            }
            break;
            case R.id.id_iv_close_qualification: {
                // Clearing the course also clears the branch text and name, because the branch
                // list belongs to the course.
                qualification = null;
                courseId = null;
                qualificationView.setText("");
                branchView.setText("");
                branch = null;
            }
            break;
            case R.id.id_iv_close_branch: {
                branch = null;
                branchId = null;
                branchView.setText("");
            }
            break;

            // A fresh dialog is inflated on every tap, and its boxes are ticked from jobTypeIds,
            // so the set outlives the dialog.
            case R.id.id_act_job_type: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View layout = layoutInflater.inflate(R.layout.layout_job_type, null);
                // Opening the dialog clears the shown label. The OK button, or closing the dialog
                // any other way, rebuilds it from jobTypeIds, which keeps its earlier contents, so
                // the old ticks are shown again.
                jobTypeView.setText("");
                jobType = "";
                CheckBox fullTime = (CheckBox) layout.findViewById(R.id.id_cb_full_time);
                CheckBox partTime = (CheckBox) layout.findViewById(R.id.id_cb_partTime);
                CheckBox internShip = (CheckBox) layout.findViewById(R.id.id_cb_internship);
                CheckBox apprenticeShip = (CheckBox) layout.findViewById(R.id.id_cb_apprenticeship);
                View ok = layout.findViewById(R.id.id_b_okay);

                // Rebuilds the label from the set codes, not from the boxes: 1, 2, 3 and 6 map to
                // labels and any other code adds none. Labels follow the HashSet's iteration
                // order. For example, ticking Full Time and Internship gives {1, 3} and shows
                // "Full Time,InternShip".
                ok.setOnClickListener(v2 -> {
                    jobTypeDialog.cancel();

                    ArrayList<String> jbtps = new ArrayList<>();
                    if (jobTypeIds != null && jobTypeIds.size() > 0) {
                        for (Integer jt : jobTypeIds) {
                            switch (jt) {
                                case 1: {
                                    jbtps.add("Full Time");
                                }
                                break;
                                case 2: {
                                    jbtps.add("Part Time");
                                }
                                break;
                                case 3: {
                                    jbtps.add("InternShip");
                                }
                                break;
                                case 6: {
                                    jbtps.add("Apprenticeship");
                                }
                                break;
                            }
                        }
                    }

                    // With nothing ticked, jobType becomes null and the field stays empty, as it
                    // was cleared when the dialog opened.
                    String jbts = AppUtils.isNotEmpty(jbtps) ? TextUtils.join(",", jbtps) : null;

                    jobType = jbts;
                    if (AppUtils.isNotEmpty(jobType)) {
                        jobTypeView.setText(jobType);
                    }
                });

                // The boxes are ticked before their listeners are attached, so restoring old ticks
                // does not call onCheckedChanged.
                fullTime.setChecked(jobTypeIds.contains(new Integer(1)));
                partTime.setChecked(jobTypeIds.contains(new Integer(2)));
                internShip.setChecked(jobTypeIds.contains(new Integer(3)));
                apprenticeShip.setChecked(jobTypeIds.contains(new Integer(6)));

                fullTime.setOnCheckedChangeListener(this);
                partTime.setOnCheckedChangeListener(this);
                internShip.setOnCheckedChangeListener(this);
                apprenticeShip.setOnCheckedChangeListener(this);

                alertDialogBuilder.setView(layout);
                jobTypeDialog = alertDialogBuilder.create();
                // Closing the dialog without OK still runs the OK handler, so the label always
                // matches jobTypeIds after the dialog goes away.
                jobTypeDialog.setOnCancelListener(d -> ok.callOnClick());
                jobTypeDialog.show();
            }

            break;
            case R.id.id_act_sub_location: {
                // Shows subLocations, which the last location pick narrowed to that location or
                // set to all sub-locations.
                DialogUtils.showLocationPicker(this, FilterField.SubLocation, subLocations, this);
            }
            break;
            case R.id.id_act_exp: {
                if (AppUtils.isNotEmpty(experiences)) {
                    DialogUtils.showFilterDialog(this, FilterField.Experience, experiences, this);
                }
            }
            break;
            case R.id.edtsearchlocation: {
                DialogUtils.showLocationPicker(this, FilterField.Location, locations, this);
            }
            break;
            case R.id.id_iv_close_job_type: {
                // The ids are cleared too, or search() would still send job_type with the field
                // empty.
                jobType = null;
                jobTypeView.setText("");
                jobTypeIds.clear();
            }
            break;
            case R.id.id_iv_close_location: {
                // A sub-location belongs to its location, so clearing the location also clears the
                // sub-location text, name and id.
                location = null;
                locationView.setText("");
                subLocationView.setText("");
                subLocation = null;
                subLocationId = null;
            }
            break;
            case R.id.id_iv_close_sub_location: {
                subLocationView.setText("");
                subLocationId = null;
            }
            break;
            case R.id.id_iv_close_sub_exp: {
                experienceText = null;
                // With experienceId back at -1, search() sends no experience parameter and adds no
                // fresher label.
                experienceId = -1;
                experienceView.setText("");
            }
            break;
            // The category tabs ignore the form and open a fixed result list.
            case R.id.id_tv_bank:
            case R.id.id_tv_sales:
            case R.id.id_tv_it_bpo:
            case R.id.id_tv_it_core_technical:
            case R.id.id_tv_it_govt_jobs:
            case R.id.id_tv_it_hardware:
            case R.id.id_tv_it_software_jobs:
                navigateToResultPage(v);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; false is returned for every item, including
        // home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        loadingDialog = null;
        super.onDestroy();
    }

    public final void search() {
        // Per-search state is emptied first, so terms and keywords from an earlier search do not
        // leak into this one.
        keywords.clear();
        searchTerms.clear();
        historyTitle = null;
        try {
            String keyword = skillView.getText().toString();
            // Location and sub-location are reread from the field text, overwriting what the
            // picker stored, so typed text is searched as well.
            location = locationView.getText().toString();
            subLocation = subLocationView.getText().toString();
            String experienceTxt = experienceView.getText().toString();
            String jobTyp = jobTypeView.getText().toString();
            // The placeholder entries count as no selection.
            if (AppUtils.isNotEmpty(branch) && branch.equals("Select Branch")) {
                branch = null;
            }


            if (AppUtils.isNotEmpty(qualification) && qualification.equals("Select Course")) {
                qualification = null;
            }

            // At least one field or selection must be filled in; otherwise a toast is shown and
            // nothing is stored or opened.
            if (!AppUtils.isNotEmpty(keyword) && !AppUtils.isNotEmpty(location) && !AppUtils.isNotEmpty(qualification) && !AppUtils.isNotEmpty(subLocation) && !AppUtils.isNotEmpty(branch) && !AppUtils.isNotEmpty(jobTyp) && !AppUtils.isNotEmpty(experienceTxt)) {
                UiMessages.showToast(this, "Please enter a keyword.");
                return;
            }

            // The keyword becomes part of the history title and is split into words for
            // customKeyword.
            if (AppUtils.isNotEmpty(keyword)) {
                searchTerms.add(keyword);
                refineString(keyword);
            }

            String searchQUrl = "https://api.jaltanix.com/v0/jobs/?app=1";
            int locationId = -1;

            // When getCityId finds an id for the typed name, it is sent as city_ids. Otherwise the
            // name's words go into customKeyword; for example, an unlisted "New Delhi" adds "new"
            // and "delhi".
            if (AppUtils.isNotEmpty(location)) {
                locationId = AppUtils.getCityId(locations, location);
                searchTerms.add(location);
                if (AppUtils.isNotEmpty(locationId)) {
                    searchQUrl += "&city_ids=" + locationId;
                } else {
                    refineString(location);
                }
            }

            // A branch with a known id is sent as branch_id; a branch name without an id is
            // searched by its words.
            if (AppUtils.isNotEmpty(branch)) {
                searchTerms.add(branch);
                if (AppUtils.isNotEmpty(branchId)) {
                    searchQUrl += "&branch_id=" + branchId;
                } else {
                    refineString(branch);
                }
            }

            // The same rule applies to the course: courseId if present, otherwise its words.
            if (AppUtils.isNotEmpty(qualification)) {
                searchTerms.add(qualification);
                if (AppUtils.isNotEmpty(courseId)) {
                    searchQUrl += "&course_id=" + courseId;
                } else {
                    refineString(qualification);
                }
            }

            // Both the text and a picked id are needed; typed sub-location text with no pick adds
            // nothing to the URL or the title.
            if (AppUtils.isNotEmpty(subLocation, subLocationId)) {
                searchTerms.add(subLocation);
                searchQUrl += "&sublocaiton_id=" + subLocationId;
            }

            // Words from every field that lacked an id are joined with commas; for example,
            // keyword "Java Developer" and an unlisted location "Pune" give "java,developer,pune".
            if (AppUtils.isNotEmpty(keywords)) {
                String keywrds = TextUtils.join(",", keywords);
                if (AppUtils.isNotEmpty(keywrds)) {
                    searchQUrl += "&customKeyword=" + keywrds;
                }
            }

            // Any positive id is sent; 0 is not sent and only adds "0(Fresher)" to the title
            // below.
            if (experienceId > 0) {
                searchQUrl += "&experience=" + experienceId;
                if (AppUtils.isNotEmpty(experienceText)) {
                    searchTerms.add(experienceText);
                }
            }

            if (experienceId == 0) {
                searchTerms.add("0(Fresher)");
            }

            // The URL carries the numeric codes from jobTypeIds, while the title gets the readable
            // label built by the job-type dialog.
            if (AppUtils.isNotEmpty(jobTypeIds)) {
                if (AppUtils.isNotEmpty(jobType)) {
                    searchTerms.add(jobType);
                }
                String jts = TextUtils.join(",", jobTypeIds);
                if (AppUtils.isNotEmpty(jts)) {
                    searchQUrl += "&job_type=" + jts;
                }
            }

            if (AppUtils.isNotEmpty(searchTerms)) {
                // For example, keyword "java" and location "Pune" give the title "java, Pune",
                // which is also the key notifyIds uses to update an existing row.
                historyTitle = TextUtils.join(", ", searchTerms);
            }

            // The URL always ends with the offset parameter left without a value.
            searchQUrl += "&aditional_sort=recent&offset=";

            // The history row is written before ActivityJobs starts, so onResume can show it when
            // the user comes back.
            insertIntoHistoryTable(searchQUrl, historyTitle);

            Intent intent = new Intent(getBaseContext(), ActivityJobs.class);
            intent.putExtra("url", searchQUrl);
            intent.putExtra("title", historyTitle);
            intent.putExtra("search", true);
            startActivity(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Writes one history row stamped with the current time; the insert helper reports the outcome
     * to notifyIds.
     */
    public final void insertIntoHistoryTable(String url, String title) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("current_time", System.currentTimeMillis());
        values.put("title", title);
        values.put("url", url);
        contentValues.add(values);
        DBInsertHelper insertHelper = new DBInsertHelper(this, "search_history", contentValues, this);
        insertHelper.execute();
    }

    @Override
    public void notifyIds(ArrayList<Long> rowIds) {
        if (!AppUtils.isNotEmpty(rowIds)) {
            return;
        }
        long rowId = rowIds.get(0);
        // The search is already stored: refresh its timestamp instead
        if (rowId == -1) {
            ContentValues values = new ContentValues();
            values.put("current_time", System.currentTimeMillis());
            ArrayList<ContentValues> contentValues = new ArrayList<>();
            contentValues.add(values);
            // The row to update is matched on the historyTitle field, not on the argument passed
            // to insertIntoHistoryTable, so it takes whatever title the latest search() left
            // there.
            DBUpdateHelper updateHelper = new DBUpdateHelper(this, "search_history", contentValues, "title", historyTitle);
            updateHelper.execute();
        }
    }

    @Override
    public void notifyStaticData(ArrayList<Option> locations, ArrayList<Option> subLocations, ArrayList<Option> qualifications, ArrayList<Option> experiences, String[] skills, LinkedHashMap<String, ArrayList<Option>> subLocationMap) {
        this.locations = locations;
        this.subLocations = subLocations;
        this.qualifications = qualifications;
        this.experiences = experiences;
        this.skillSuggestions = skills;
        subLocationsByLocation = subLocationMap;

        // Keyword suggestions are attached only when the array is non-null and non-empty.
        if (skillSuggestions != null && skillSuggestions.length > 0) {
            ArrayAdapter<String> skillsAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.text, this.skillSuggestions);
            skillView.setAdapter(skillsAdapter);
        }

        // The progress dialog is cancelled only while the activity is not finishing.
        if (!isFinishing() && AppUtils.isNotEmpty(loadingDialog)) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onUserSelect(Dialog dialog, Option option, FilterField filterField, Option oldOption) {
        dialog.cancel();
        ArrayList<Option> subloctions;
        switch (filterField) {
            case Qualifications: {
                this.qualification = option.name;
                // Picking a course resets the branch, because the branch list is rebuilt below for
                // the new course.
                this.courseId = option.id + "";
                qualificationView.setText(qualification);
                branchView.setText("");
                this.branch = null;
                if (AppUtils.isNotEmpty(qualification) && !qualification.equals("Select Course")) {
                    // Load the branches of the selected course from Branch.txt
                    Context context = getBaseContext();
                    String selectedCourseId = this.courseId;
                    ArrayList<Option> branchOptions = new ArrayList<>();
                    try {
                        // Branch.txt holds a "data" array of courses, each with a "course_id" and
                        // a "branches" array of "branch_id"/"branch_name" objects. The first
                        // course whose id matches and whose branches are non-empty is used. No
                        // match leaves an empty list; a missing file, missing "data", or a parse
                        // error gives null.
                        String branchJson = AppUtils.readFileText("Branch.txt", context);
                        if (AppUtils.isNotEmpty(branchJson)) {
                            JSONObject root = new JSONObject(branchJson);
                            if (AppUtils.isNotEmpty(root)) {
                                JSONArray courses = root.optJSONArray("data");
                                if (AppUtils.isNotEmpty(courses)) {
                                    for (int i = 0; i < courses.length(); i++) {
                                        JSONObject course = courses.optJSONObject(i);
                                        if (AppUtils.isNotEmpty(course)) {
                                            String id = AppUtils.getString(course, "course_id");
                                            if (AppUtils.isNotEmpty(id) && id.equals("" + selectedCourseId)) {
                                                JSONArray branchArray = course.optJSONArray("branches");
                                                if (AppUtils.isNotEmpty(branchArray)) {
                                                    branchOptions = AppUtils.parseOptions(branchArray, "branch_id", "branch_name");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    branchOptions = null;
                                }
                            } else {
                                branchOptions = null;
                            }
                        } else {
                            branchOptions = null;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                        branchOptions = null;
                    }
                    // When branches were found, a "Select Branch" option with id -2 is put in
                    // front as the picker's placeholder.
                    this.branches = branchOptions;
                    if (AppUtils.isNotEmpty(this.branches)) {
                        Option selectBranch = new Option();
                        selectBranch.id = -2;
                        selectBranch.name = "Select Branch";
                        this.branches.add(0, selectBranch);
                    }
                    // branchNames is rebuilt from the names in branches, and it becomes null when
                    // there are no branches.
                    if (AppUtils.isNotEmpty(branchNames)) {
                        this.branchNames.clear();
                    }
                    ArrayList<String> names = null;
                    if (AppUtils.isNotEmpty(this.branches)) {
                        names = new ArrayList<>();
                        for (Option branchOption : this.branches) {
                            names.add(branchOption.name);
                        }
                    }
                    this.branchNames = names;
                    if (AppUtils.isNotEmpty(branchNames)) {
                        this.branchNames.add(0, "Select Branch");
                    }
                }
            }
            break;
            case Experience: {
                this.experienceText = option.name;
                // The option id becomes experienceId: 0 marks a fresher and positive ids are sent
                // by search().
                this.experienceId = option.id;
                this.experienceView.setText(experienceText);
            }
            break;
            case SubLocation:
                // Only the text and id are stored here; search() rereads the sub-location name
                // from the field.
                this.subLocationView.setText(option.name);
                this.subLocationId = "" + option.id;
                break;
            case Branch:
                this.branch = option.name;
                // The id lets search() send branch_id instead of splitting the branch name into
                // words.
                this.branchId = option.id + "";
                this.branchView.setText(branch);
                break;
            case Location: {
                this.location = option.name;
                // The option id, as a string, is the key into subLocationsByLocation.
                String locationId = "" + option.id;
                this.locationView.setText(location);
                this.subLocationView.setText("");
                this.subLocation = null;
                this.subLocationId = null;
                subloctions = null;
                // The picked location's own sub-locations are used when the map has a non-empty
                // list for it.
                if (AppUtils.isNotEmpty(locationId) && subLocationsByLocation != null && subLocationsByLocation.size() != 0) {
                    ArrayList<Option> locationSubLocations = subLocationsByLocation.get(locationId);
                    if (locationSubLocations != null && locationSubLocations.size() != 0) {
                        subloctions = locationSubLocations;
                    }
                }
                subLocations = subloctions;
                if (subloctions == null) {
                    // With no list for this location, the sub-location picker falls back to every
                    // sub-location, built by a presenter that is created only for this helper
                    // call.
                    subLocations = new SearchPresenter(this, this).getAllSubLocations(subLocationsByLocation);
                }
            }
            break;
        }
    }

    /**
     * Replaces each run of non-letters with a space, lowercases the result, splits on spaces and
     * appends the words to keywords. For example, "Sr. Java-Dev" gives "sr", "java", "dev". Any
     * failure is only logged.
     */
    public final void refineString(String term) {
        try {
            String[] split = term.replaceAll("[^a-zA-Z]+", " ").toLowerCase().split(" ");
            Collections.addAll(keywords, split);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Integer type = null;
        switch (buttonView.getId()) {
            case R.id.id_cb_apprenticeship:
                type = new Integer(6);
                break;
            case R.id.id_cb_full_time:
                type = new Integer(1);
                break;
            case R.id.id_cb_internship:
                type = new Integer(3);
                break;
            case R.id.id_cb_partTime:
                type = new Integer(2);
                break;
        }

        if (type != null) {
            if (isChecked) {
                jobTypeIds.add(type);
            } else {
                jobTypeIds.remove(type);
            }
        }
    }

    /**
     * Each tab has its own fixed query URL and title; the launch-mode extra is always set, and the
     * title is sent to the analytics tracker. Any other id falls back to an unfiltered URL with
     * the customTitle flag.
     */
    private void navigateToResultPage(View v) {
        Intent intent = new Intent(this, ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12343);
        String url = null;
        String title = null;
        switch (v.getId()) {
            case R.id.id_tv_it_software_jobs:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&category_slug=it-software&aditional_sort=recent&offset=";
                title = "IT Software";
                break;
            case R.id.id_tv_it_govt_jobs:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&category_slug=Govt-Sector&aditional_sort=recent&offset=";
                title = "Govt";
                break;
            case R.id.id_tv_it_core_technical:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&category_slug=Core-Technical&aditional_sort=recent&offset=";
                title = "Core technical";
                break;
            case R.id.id_tv_it_bpo:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&category_slug=BPO&aditional_sort=recent&offset=";
                title = "BPO";
                break;
            case R.id.id_tv_it_hardware:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&job_role=11&aditional_sort=recent&offset=";
                title = "IT Hardware";
                break;
            case R.id.id_tv_sales:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&job_role=10&aditional_sort=recent&offset=";
                title = "Sales and Marketing";
                break;
            case R.id.id_tv_bank:
                url = "https://api.jaltanix.com/v0/jobs/?app=1&category_slug=Bank&aditional_sort=recent&offset=";
                title = "Bank";
                break;
            default:
                intent.putExtra("customTitle", true);
                url = "https://api.jaltanix.com/v0/jobs/?app=1&offset=";
                title = "jobs";
                break;
        }
        MyApplication.getInstance().trackEvent(title, title, title);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
