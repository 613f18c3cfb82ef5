package com.jaltanix.jobs.edit_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.profile.SkillListAdapter;
import common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Skills editor. Extra "skills" (comma separated) fills the list; a skill is added by picking or
 * typing it. Done returns the list as "skills" (", " joined) to the caller when a "mode" is given
 * (registration 6758, mandatory details 6759, recommended inputs 1144); from the profile (no mode)
 * it saves users_additional_details.skills (request 2549) and keeps it in the stored profile.
 */
public class ActivitySkillsEdit extends AppCompatActivity implements ResponseListener {
    public int mode;
    public ArrayList<String> skills = new ArrayList<>();
    public SkillListAdapter adapter;
    public AutoCompleteTextView skillInput;
    public CandidateProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Skills");
        setSupportActionBar(toolbar);
        mode = getIntent().getIntExtra("mode", 0);
        profile = DataStoreOperations.loadUser(this);
        String given = getIntent().getStringExtra("skills");
        // given is a String, so the String overload of isNotEmpty applies and the text "null"
        // counts as empty. The stored skills are a fallback only in profile mode (mode 0).
        if (!AppUtils.isNotEmpty(given) && mode == 0 && profile != null) given = profile.skills;
        if (AppUtils.isNotEmpty(given)) {
            // The split is on bare commas, and addSkill trims each part and drops blanks and
            // repeats. For example, "Java, java ,, SQL" gives Java and SQL.
            for (String skill : given.split(",")) addSkill(skill);
        }
        // The adapter wraps this same list, so each addSkill followed by notifyDataSetChanged
        // shows up at once.
        adapter = new SkillListAdapter(this, skills);
        ((ListView) findViewById(R.id.id_lv_skills)).setAdapter(adapter);
        skillInput = findViewById(R.id.id_actv_skills);
        // Suggestions are read once, when the screen is created.
        skillInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, readSkillNames()));
        skillInput.setOnItemClickListener((parent, view, position, id) -> {
            addSkill(parent.getItemAtPosition(position).toString());
            skillInput.setText("");
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.id_b_add).setOnClickListener(v -> {
            addSkill(skillInput.getText().toString());
            skillInput.setText("");
            adapter.notifyDataSetChanged();
        });
    }

    /** Adds the trimmed skill unless it is blank or already listed (case ignored). */
    public void addSkill(String skill) {
        String name = skill == null ? "" : skill.trim();
        if (name.isEmpty()) return;
        for (String s : skills) if (s.equalsIgnoreCase(name)) return;
        skills.add(name);
    }

    /** Skill names from the Skills.txt data file: "data" holds names or objects with a name. */
    public ArrayList<String> readSkillNames() {
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(AppUtils.readFileText("Skills.txt", this)).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // An entry is either a plain string or an object with "name", falling back to
                // "skill_name". Entries that are blank or the text "null" are skipped.
                String name = item == null ? data.optString(i) : item.optString("name", item.optString("skill_name"));
                if (AppUtils.isNotEmpty(name)) names.add(name);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return names;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_settings) return super.onOptionsItemSelected(item);
        // Text still in the box is added first, so a skill typed without pressing Add is kept on
        // Done.
        addSkill(skillInput.getText().toString());
        if (skills.isEmpty()) {
            UiMessages.showToast(this, "Please add at least one skill.");
            return true;
        }
        // For example, ["Java","SQL"] gives "Java, SQL". Splitting on "," and trimming reads this
        // back unchanged.
        String joined = android.text.TextUtils.join(", ", skills);
        if (mode != 0) {
            setResult(RESULT_OK, new Intent().putExtra("skills", joined));
            finish();
            return true;
        }
        try {
            JSONObject payload = new JSONObject().put("users_additional_details", new JSONObject().put("skills", joined));
            // When no request is built, nothing is sent and the screen stays open.
            LegacyApiRequest request = ApiUtils.buildPostRequest(this, this, payload, ResponseMode.Response, 1111, 2549, profile);
            if (request != null) request.execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return true;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Any status other than 1 leaves the stored profile and the screen unchanged.
        if (ApiUtils.parseResponseStatus(response) != 1) {
            UiMessages.showToast(this, R.string.unknown_error);
            return;
        }
        profile.skills = android.text.TextUtils.join(", ", skills);
        DataStoreOperations.saveUser(profile, this);
        setResult(RESULT_OK, new Intent().putExtra("skills", profile.skills));
        finish();
    }
}
