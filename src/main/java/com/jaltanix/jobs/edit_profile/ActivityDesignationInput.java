/*
 * Lets the user pick or type a current job role and returns it to the calling screen with result
 * code 4. onCreate shows a progress dialog and starts loading the Designations.txt data.
 * onDataLoaded fills the list from that data, and typing then filters the list. The result carries
 * the role under "designationname" and a value under "designationvalue": the picked name for a
 * list tap, or the empty default for the menu action and the keyboard Next action.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;

import common.util.AppUtils;
import app.model2.AppLog;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDesignationInput extends AppCompatActivity implements DataLoadListener
{
    public AutoCompleteTextView designationInput;
    public ArrayAdapter<String> adapter;
    public ProgressDialog progressDialog;
    /**
     * designationValue is never reassigned here, so the menu and Next exits always send an empty
     * value.
     */
    public String typedText, designationValue = "";
    public ListView designationList;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Sends whatever is in the field, whether or not it matches a list entry.
        if (id == R.id.action_settings) {

            Intent data = new Intent();
            data.putExtra("designationname", designationInput.getText().toString());
            data.putExtra("designationvalue", designationValue);
            setResult(4, data);
            finish();
        }

        // Returns true for every item, so all menu clicks count as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchdesignation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Current Job Role");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        progressDialog = AppUtils.createProgressDialog(ActivityDesignationInput.this,"Loading...",false);

        designationList = (ListView)findViewById(R.id.listdesignation);
        designationInput = (AutoCompleteTextView) findViewById(R.id.enrollcurrentdesignation);
        designationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                typedText = s.toString();
                // adapter is null until onDataLoaded runs, so text typed before the list loads
                // filters nothing.
                if (typedText != null && adapter != null)
                {
                    adapter.getFilter().filter(typedText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        designationInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Uses typedText rather than the field, so the name is null if nothing has been
                // typed yet. Returning false lets the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Intent data = new Intent();
                    data.putExtra("designationname", typedText);
                    data.putExtra("designationvalue", designationValue);
                    setResult(4, data);
                    finish();
                }
                return false;
            }
        });

        progressDialog.show();

        new CachedDataLoader(this,"Designations.txt").load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
            getMenuInflater().inflate(R.menu.menu_for_registration, menu);
            return true;
    }

    @Override
    public void onDataLoaded(String assetFileName, String json)
    {
        if (AppUtils.isNotNull(progressDialog))
        {
            progressDialog.cancel();
        }

        try
        {
            if(AppUtils.isNotEmpty(json))
            {
                JSONObject object = new JSONObject(json);
                // optJSONArray gives null when "data" is missing or not an array. The names come
                // from its "designation_name" entries through AppUtils.extractField.
                JSONArray data = object.optJSONArray("data");
                ArrayList<String> names = AppUtils.extractField(data,"designation_name");
                adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
                designationList.setAdapter(adapter);

                designationList.setOnItemClickListener((parent,v,pos,id)->
                {
                    // The name is read from the tapped row's text view, so it is the entry shown
                    // after filtering, not a position in the full list.
                    String name = ((TextView) v.findViewById(android.R.id.text1)).getText().toString();
                    designationInput.setText(name);
                    designationList.setVisibility(View.GONE);
                    Intent data1 = new Intent();
                    data1.putExtra("designationname", name);
                    data1.putExtra("designationvalue", name);
                    setResult(4, data1);
                    finish();

                });

            }
        } catch (Exception any) {
            // A malformed file is only logged, and no adapter is set if parsing failed.
            AppLog.logException(any);
        }
    }
}
