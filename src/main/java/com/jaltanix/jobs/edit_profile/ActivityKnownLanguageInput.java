/*
 * Lets the user keep a list of up to three known languages and save it both to the server and to
 * the locally stored profile. onCreate first fills the on-screen list from the profile's
 * comma-separated knownLanguages string. It then offers dropdown suggestions from a language list
 * loaded through FileManager. Every addition, whether restored from the profile or picked by the
 * user, goes through addItem, which rejects duplicates and anything past three. The save menu
 * action posts the names as a JSON array, and on success onResponse writes them back into the
 * profile as a comma-joined string and closes the screen.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;

import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.profile.SkillsAdapter;
import app.api.ApiUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityKnownLanguageInput extends AppCompatActivity implements ResponseListener {
    public final static String TAG = ActivityKnownLanguageInput.class.getSimpleName();

    /**
     * Holds the chosen languages; its skills list is what addItem checks and what the save and
     * response code read.
     */
    public SkillsAdapter knownLanguagesAdapter;
    /**
     * Loaded in onCreate; onResponse updates and saves it after a successful save.
     */
    public CandidateProfile userData;

    public AutoCompleteTextView languageInput;
    public ProgressDialog progressDialog;
    public ArrayList<Option> languages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_known_language_input);
        // Non-cancellable, so it can't be dismissed while a save is in flight; onResponse and the
        // failure paths in the save action cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        languageInput = findViewById(R.id.id_actv_Languages);
        RecyclerView languagesRecyclerView = findViewById(R.id.id_rv_languages);
        LinearLayoutManager linearlayoutmanagerverticalefile = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        knownLanguagesAdapter = new SkillsAdapter();
        languagesRecyclerView.setLayoutManager(linearlayoutmanagerverticalefile);
        languagesRecyclerView.setAdapter(knownLanguagesAdapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Known Languages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(Color.WHITE);
        userData = DataStoreOperations.loadUser(this);
        String languages = userData.knownLanguages;
        // Stored names are split on commas without trimming, so "English, Hindi" yields " Hindi"
        // with its leading space, while empty pieces such as the middle of "English,,Hindi" are
        // skipped.
        if (AppUtils.isNotEmpty(languages)) {
            try{
                String[] lName = languages.split(",");
                if (lName != null && lName.length > 0) {
                    for (String name : lName) {
                        if (AppUtils.isNotEmpty(name)) {
                            Option option = new Option();
                            option.name = name;
                            // Going through addItem applies the same duplicate and three-item
                            // limits to stored data as to user picks, so a fourth stored name only
                            // produces a toast.
                            addItem(option); // add non-duplicate items
                        }
                    }
                    knownLanguagesAdapter.addSkills(this.languages);
                }}catch (Exception e){
                // A failure while restoring is reported without crashing, and any names added
                // before it stay in the list.
                CrashReporter.report(e, CrashReporter.buildMessage(""), false);
            }
        }
        this.languages = FileManager.loadLanguages(this);
        final ArrayAdapter languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, this.languages);
        languageInput.setAdapter(languageAdapter);
        languageInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Option option = (Option) languageAdapter.getItem(position);
                // The chosen option is added as is; clearing the text lets the next search start
                // from an empty field.
                addItem(option);
                languageInput.setText("");
            }
        });
    }
    /**
     * Adds one option unless a same-named one is already held or three are already held. Names are
     * compared after trimming and lowercasing, so adding "hindi " when "Hindi" is present counts
     * as a duplicate. A failure during the scan is reported and leaves isDuplicate false, so the
     * item still goes on to the count check.
     */
    public final void addItem(Option option) {
        String languageName = option.name;
        boolean isDuplicate = false;
        try{
            ArrayList<Option> languages = knownLanguagesAdapter.skills;
            if (languages != null && languages.size() > 0) {
                for (int i = 0; i < languages.size(); i++) {
                    Option roleItem = languages.get(i);
                    String roleItemName = roleItem.name;
                    if (roleItemName.trim().toLowerCase().equals(languageName.trim().toLowerCase())) {
                        isDuplicate = true;
                        break;
                    }
                }
            }}catch (Exception e){
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        if (!isDuplicate) {
            int selectedCount = knownLanguagesAdapter.getItemCount();
            // A count of 0, 1 or 2 allows one more; at 3 the add is refused, which caps the list
            // at three.
            if (selectedCount <= 2) {
                ArrayList<Option> languages = new ArrayList<>();
                languages.add(option);
                knownLanguagesAdapter.addSkills(languages);
                languageInput.setText("");
            } else {
                UiMessages.showToast(getBaseContext(), "Only 3 Languages allowed.");
            }
        } else {
            UiMessages.showToast(getBaseContext(), "Duplicates not allowed.");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            try {
                ArrayList<Option> languages = knownLanguagesAdapter.skills;
                JSONObject jsonObject = new JSONObject();
                JSONArray languageNames = new JSONArray();
                if (languages != null && languages.size() > 0) {
                    for (Option name : languages) {
                        languageNames.put(name.name);
                    }
                    jsonObject.put("users_languages_known",languageNames);
                    progressDialog.show();
                    LegacyApiRequest request = ApiUtils.buildPostRequest(null,
                            this, jsonObject,
                            ResponseMode.Response, 0,
                            2549, userData);
                    // When no request could be built, the dialog is cancelled here, since no
                    // response will come back to cancel it.
                    if(request!=null)
                        request.execute2();
                    else
                        progressDialog.cancel();
                } else {
                    UiMessages.showToast(this, "Please add known languages.");
                }
            }catch (Exception e){
                progressDialog.cancel();
                CrashReporter.report(e,CrashReporter.buildMessage(""),false);
            }
        }else if(id== android.R.id.home){
            finish();
        }

        return true;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if(!ApiUtils.isAuthValid(response.body)) {
            startActivity(ApiUtils.createLoginIntent(this));
            finish();
            return;
        }
        int status = ApiUtils.parseResponseStatus(response);
        if(status!=1){
            progressDialog.cancel();
            UiMessages.showToast(this,R.string.unknown_error);
            return;
        }
        if(AppUtils.isValidResponse(response)){
            ArrayList<Option> languages = knownLanguagesAdapter.skills;
            // Names pass through a HashSet, so exact repeats collapse and the saved string follows
            // the set's iteration order, not the list order; English then Hindi may be saved as
            // "Hindi,English".
            Set<String> languageNames = new HashSet<>();
            for (Option name : languages){
                languageNames.add(name.name);
            }
            if(languageNames.size()>0){
                String languageAsString = TextUtils.join(",",languageNames);
                if(AppUtils.isNotEmpty(languageAsString)){
                    // The stored profile percentage is replaced only when the response carries
                    // one.
                    String percentage = ApiUtils.getProfilePercentage(response.body);
                    if(AppUtils.isNotEmpty(percentage))
                        userData.profilePercentage = percentage;
                    userData.knownLanguages = languageAsString;
                    DataStoreOperations.saveUser(userData,this);
                }
            }
            // The screen closes on any valid response, even when no names were saved.
            finish();
        }else
            UiMessages.showToast(this,getString(R.string.unknown_error));
        // Reached on both the valid and invalid branches, so the dialog is cleared either way.
        progressDialog.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_for_registration, menu);
        return true;
    }
}
