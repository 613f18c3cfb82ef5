/*
 * Lets a signed-in candidate edit first and last name, mobile number, city, sub-location, birth
 * date and gender, then posts them and updates the stored profile on success. onCreate loads the
 * stored CandidateProfile into the widgets and copies its city and sub-location into cityId,
 * subLocationId and subLocationName. Picking a city or sub-location through onDataLoaded and
 * onUserSelect replaces those fields. The save button in onClick validates the form and sends a
 * request built by ApiUtils. onResponse then copies the form and those fields into the profile,
 * saves it and closes the screen. The shared ProgressDialog is shown before each network or
 * loading step and cancelled by the matching callback.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.google.android.material.snackbar.Snackbar;

import common.util.AppUtils;
import app.model.FilterField;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.profile.BirthDateSetListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityBasicInfoEdit extends AppCompatActivity implements View.OnClickListener, UserSelectListener, ResponseListener, DataLoadListener
{
    public static final String TAG = ActivityBasicInfoEdit.class.getSimpleName();
    public EditText firstNameEdit, mobileEdit, locationEdit, lastNameEdit, passwordEdit, subLocationEdit;
    public AutoCompleteTextView usernameEdit, dobEdit;
    public Spinner genderSpinner;
    public View snackbarAnchor;
    public Toolbar toolbar;
    public DatePickerDialog datePicker;
    public ProgressDialog progressDialog;
    /**
     * mobileNumber, location and firstName are captured by the save tap and read again in
     * onResponse. cityId, subLocationId and subLocationName start from the stored profile and
     * change only in onUserSelect.
     */
    public String mobileNumber, location, firstName, cityId, subLocationId, subLocationName;
    public CandidateProfile profile;
    /**
     * Raw text of the SubLocations.txt asset, read once in onCreate and parsed for one city at a
     * time in onUserSelect.
     */
    public String subLocationsJson;
    /**
     * Index 0 is a placeholder, and the selected index itself is what gets sent and stored as the
     * gender.
     */
    public ArrayList<String> genderOptions;
    /**
     * Stays null until a city is picked in onUserSelect, so tapping the sub-location field before
     * that does nothing.
     */
    public ArrayList<Option> subLocations;

    /**
     * Returning an empty string drops the inserted text, and returning null keeps it. The test
     * asks whether the whole inserted text appears inside the listed characters, so typing '#'
     * alone is dropped, while pasting 'ab#' is kept because 'ab#' is not a substring of the list.
     */
    public InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            if (src != null && "~#^|$%&*!@()+_-".contains("" + src)) {
                return "";
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Not cancelable, so Back cannot dismiss it while a save or city load runs; each callback
        // cancels it instead.
        progressDialog = new ProgressDialog(ActivityBasicInfoEdit.this);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        setContentView(R.layout.activity_baisc_info_modified);
        profile = DataStoreOperations.loadUser(ActivityBasicInfoEdit.this);
        cityId = profile.cityId;
        subLocationId = profile.subcityId;
        location=profile.currentLocation;

        subLocationName = profile.subcityName;

        genderOptions = new ArrayList<>();
        genderOptions.add("Select Gender");
        genderOptions.add("Male");
        genderOptions.add("Female");

        // Validation snackbars from onClick are anchored to this view.
        snackbarAnchor = findViewById(R.id.snackbarPosition);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Basic Info");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);

        usernameEdit = (AutoCompleteTextView) findViewById(R.id.edtusername);
        passwordEdit = (EditText) findViewById(R.id.edtpassword);
        firstNameEdit = (EditText) findViewById(R.id.edtfirstname);
        lastNameEdit = (EditText) findViewById(R.id.edtlastname);
        mobileEdit = (EditText) findViewById(R.id.edtmobilenumber);
        locationEdit = (EditText) findViewById(R.id.edtlocation);
        subLocationEdit = (EditText)findViewById(R.id.edtsublocation);
        dobEdit = (AutoCompleteTextView) findViewById(R.id.edtdob);
        dobEdit.setOnClickListener(this);

        genderSpinner = (Spinner) findViewById(R.id.spngender);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // The picker opens on today's date. Any failure while building it is only logged, and
            // datePicker then stays null.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            BirthDateSetListener dateDialogListener = new BirthDateSetListener(this);
            datePicker = new DatePickerDialog(this, dateDialogListener, year, month, day);
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }

        // LengthFilter caps typed or pasted input at 10 characters, the same length the save check
        // demands.
        InputFilter[] mobileFilter = new InputFilter[1];
        mobileFilter[0] = new InputFilter.LengthFilter(10);
        mobileEdit.setFilters(mobileFilter);

        ((Button) findViewById(R.id.btnstep1)).setOnClickListener(this);
        // setFilters replaces any filters from the layout with just the special-character filter.
        firstNameEdit.setFilters(new InputFilter[]{specialCharFilter});

        // Both fields act as buttons: in onClick a tap loads the city list or opens the
        // sub-location chooser.
        locationEdit.setOnClickListener(this);
        subLocationEdit.setOnClickListener(this);


        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped as the user types. setText re-enters this method, but the
                // second pass finds no spaces, so it does not loop, and setSelection puts the
                // cursor back at the end: 'Ann a' becomes 'Anna' with the cursor after the last
                // letter.
                String s1 = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(s1)) {
                    firstNameEdit.setText(s1);
                    firstNameEdit.setSelection(s1.length());
                }
                // Clears the error background that onClick sets when the field was empty.
                if (s1.length() > 0) {
                    firstNameEdit.setBackgroundResource(R.drawable.edt_reg_back);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping and error reset as the first-name watcher.
                String s1 = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(s1)) {
                    lastNameEdit.setText(s1);
                    lastNameEdit.setSelection(s1.length());
                }
                if (s1.length() > 0) {
                    lastNameEdit.setBackgroundResource(R.drawable.edt_reg_back);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MyApplication.getInstance().trackScreenView("EditBasic Info Screen", ActivityBasicInfoEdit.this);

        // The back arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 10) {
                    mobileEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                } else {
                    mobileEdit.setBackgroundResource(R.drawable.edt_reg_back);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error background once the field has text, such as after a city is
                // picked.
                int sLength = locationEdit.getText().length();
                if (sLength > 0)
                    locationEdit.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });

        dobEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error background once a date has been written into the field.
                int sLength = dobEdit.getText().length();
                if (sLength > 0)
                    dobEdit.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });

        // Paints the text of the spinner's selected view black; getView does not cover the
        // dropdown rows, which come from getDropDownView.
        ArrayAdapter<String> spinneradapterr = new ArrayAdapter<String>(getBaseContext(),
                R.layout.spinner_text, genderOptions) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.black1));
                return view;
            }
        };

        subLocationsJson = AppUtils.readAssetFile("SubLocations.txt", getBaseContext());

        genderSpinner.setAdapter(spinneradapterr);
        try {

            firstNameEdit.setText(profile.name);
            // the stored place stays unless another is picked (onResponse stores these)
            cityId = profile.cityId; subLocationId = profile.subcityId; subLocationName = profile.subcityName;
            lastNameEdit.setText(profile.lastName);
            mobileEdit.setText(profile.mobileNo);
            usernameEdit.setText(profile.email);

            // Location text is filled only when the stored value is non-empty. The save tap later
            // compares the field against it to choose city_id.
            if (AppUtils.isNotEmpty(profile.currentLocation))
                locationEdit.setText(profile.currentLocation);

            String subLocationNameSave = profile.subcityName;

            // Without a stored sub-location the field starts hidden. onUserSelect shows it again
            // once a city with sub-locations is picked.
            if ((AppUtils.isNotEmpty(subLocationNameSave) ))
            {
                subLocationEdit.setText(subLocationNameSave);
            }
            else
            {
                subLocationEdit.setVisibility(View.GONE);
            }

            String display;
            // The assignment inside the condition runs only when the DOB check passes. If either
            // step fails the field stays empty and shows the hint, which onClick then rejects as a
            // missing DOB.
            if (ApiUtils.hasValidDob(profile) && AppUtils.isNotEmpty(display = ApiUtils.toDisplayDate(profile.dob))) {
                dobEdit.setText(display);
            } else {
                dobEdit.setHint("Enter DOB");
            }
            if (profile.genderId != null) {
                // profile.genderId holds the spinner position as a string, for example "2" for Female. A
                // non-numeric value throws here and is caught below, which leaves the rest of the
                // setup already done.
                genderSpinner.setSelection(Integer.parseInt(profile.genderId));
            }
        } catch (Exception e) {
            // Any failure here is only logged, so widgets filled before it keep their values and
            // later ones stay at their layout defaults.
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnstep1:

                try {
                    // Without a network only a toast is shown, and no field is validated.
                    if (AppUtils.isNetworkAvailable(ActivityBasicInfoEdit.this)) {
                        String selectedCityId = null;
                        // All whitespace is removed from the first name. The last name is sent as
                        // typed and is stripped only when stored in onResponse.
                        firstName = firstNameEdit.getText().toString().replaceAll("\\s", "");
                        usernameEdit.getText().toString().trim();
                        mobileNumber = mobileEdit.getText().toString().trim();
                        location = locationEdit.getText().toString().trim();
                        String birthday = dobEdit.getText().toString();
                        String lastname = lastNameEdit.getText().toString();

                        // Each branch below checks one field in order, marks it with the error
                        // background and prepares a message, so only the first failing field is
                        // reported per tap. Duration 0 is Snackbar.LENGTH_LONG.
                        Snackbar snackbar = null;

                        if (!AppUtils.isNotEmpty(firstName)) {
                            firstNameEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Enter First Name", 0);
                            snackbar.setTextColor(0xFFFF9933);

                        } else if (!AppUtils.isNotEmpty(lastname)) {
                            lastNameEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Enter Last Name", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (!AppUtils.isNotEmpty(mobileNumber)) {
                            mobileEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Enter Mobile Number", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (!(mobileNumber.length() == 10)) {
                            mobileEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Enter 10 digit Mobile Number", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (!AppUtils.isNotEmpty(location)) {
                            locationEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Choose Location", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (!AppUtils.isNotEmpty(birthday)) {
                            dobEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Choose DOB", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (String.valueOf(genderSpinner.getSelectedItemPosition()).equals("0")) {
                            snackbar = Snackbar.make(snackbarAnchor, "Choose Your Gender", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        } else if (AppUtils.isNotEmpty(mobileNumber)) {

                            // city_id is the stored id when the location text matches the stored
                            // one, and the current cityId otherwise. If selectedCityId is null,
                            // JSONObject.put with a null value removes the key.
                            if((AppUtils.isNotEmpty(location, profile.currentLocation)) && (location.equals(profile.currentLocation)))
                            {
                                selectedCityId = profile.cityId;
                            }
                            else
                            {
                                selectedCityId = this.cityId;
                            }

                            // Example body with Male chosen and no sub-location stored or picked:
                            // {"users": {"last_name": ..., "gender": "1", "mobile_no": ...,
                            // "first_name": ..., "city_id": ..., "current_sublocation_id": 0,
                            // "current_location": ...}}.
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("last_name", lastname);
                            jSONObject.put("gender", String.valueOf(genderSpinner.getSelectedItemPosition()));
                            // dob is sent only when ApiUtils turns the displayed date into a
                            // non-empty value. Otherwise the key is left out.
                            String birthdayValue = ApiUtils.toApiDate(dobEdit.getText().toString());
                            if (AppUtils.isNotEmpty(birthdayValue))
                                jSONObject.put("dob", birthdayValue);

                            jSONObject.put("mobile_no", mobileNumber);
                            jSONObject.put("first_name", firstName);
                            jSONObject.put("city_id", selectedCityId );

                            // A missing sub-location is sent as the number 0 rather than left out.
                            if(AppUtils.isNotEmpty(subLocationId))
                                jSONObject.put("current_sublocation_id", subLocationId);
                            else
                                jSONObject.put("current_sublocation_id", 0);

                            jSONObject.put("current_location", location);

                            // threshold is added only when ApiUtils reports the stored profile as
                            // complete.
                            if (ApiUtils.isProfileComplete(profile))
                                jSONObject.put("threshold", "1");

                            JSONObject jSONObject1 = new JSONObject();
                            jSONObject1.put("users", jSONObject);

                            jSONObject1.toString();
                            // This dialog is cancelled by onResponse, or right away when no
                            // request could be built.
                            progressDialog.show();
                            LegacyApiRequest v1Request = ApiUtils.buildPostRequest(null, this, jSONObject1, ResponseMode.Response, 0, 2549, profile);
                            if (v1Request != null) {
                                v1Request.execute2();
                            } else {
                                progressDialog.cancel();
                            }
                            // This break leaves the switch early, skipping snackbar.show(), which
                            // would otherwise dereference a null snackbar on this path.
                            break;
                        } else {
                            mobileEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                            snackbar = Snackbar.make(snackbarAnchor, "Enter valid Mobile No", 0);
                            snackbar.setTextColor(0xFFFF9933);
                        }
                        snackbar.show();
                    } else {
                        UiMessages.showToast(ActivityBasicInfoEdit.this, R.string.network_error);
                    }

                } catch (Exception e) {
                    // Any failure in validation or request building is only logged.
                    AppLog.logMessage("" + e.toString(), false);
                }
                break;

            case R.id.edtdob:
                // Opens the picker built in onCreate.
                datePicker.show();
                break;

            case R.id.edtlocation:

                // The city list comes back through onDataLoaded, which cancels this dialog and
                // opens the city chooser.
                if (AppUtils.isNetworkAvailable(getBaseContext())) {
                    progressDialog.show();
                    new CachedDataLoader(this, "Cities.txt").load();
                }
                else
                {
                    UiMessages.showToast(ActivityBasicInfoEdit.this,R.string.network_error);
                }
                break;

            case R.id.edtsublocation:
                // Does nothing until onUserSelect has produced a sub-location list for a picked
                // city.
                if (AppUtils.isNotNull(subLocations))
                {
                    DialogUtils.showFilterDialog(this, FilterField.SubLocation, subLocations,ActivityBasicInfoEdit.this);
                }
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Cancelled before any checks, so the dialog goes away on every outcome, including an
        // exception below.
        if (AppUtils.isNotNull(progressDialog)) {
            progressDialog.cancel();
        }
        try {
            if (AppUtils.isNotNull(response)) {

                // A failed auth check sends the user to the login screen and closes this one
                // without saving.
                if (ApiUtils.isAuthValid(response.body)) {
                    int status = ApiUtils.parseResponseStatus(response);
                    // Only status 1 counts as success. Any other value leaves the stored profile
                    // unchanged.
                    if (status == 1) {
                        // firstName, mobileNumber and location come from the last save tap. The
                        // other values are read from the widgets or the place fields at this
                        // point.
                        profile.name = firstName;
                        profile.lastName = lastNameEdit.getText().toString().replaceAll("\\s", "");
                        profile.mobileNo = mobileNumber;

                        String birthdayValue = ApiUtils.toApiDate(dobEdit.getText().toString());
                        if (AppUtils.isNotEmpty(birthdayValue))
                            profile.dob = birthdayValue;

                        profile.genderId = genderSpinner.getSelectedItem().toString();

                        // Gender is stored as the spinner position, which onCreate later passes to
                        // setSelection.
                        profile.genderId = String.valueOf(genderSpinner.getSelectedItemPosition());

                        profile.currentLocation = location;

                        // The place fields hold the stored values unless onUserSelect replaced
                        // them in this session.
                        profile.cityId = this.cityId;

                        profile.subcityName = this.subLocationName;

                        profile.subcityId = this.subLocationId;

                        // The completion percentage is replaced only when the response carries a
                        // non-empty one.
                        String percentage = ApiUtils.getProfilePercentage(response.body);
                        if (AppUtils.isNotEmpty(percentage))
                            profile.profilePercentage = percentage;

                        // Saved before finish, so a later loadUser returns the edited values.
                        DataStoreOperations.saveUser(profile, getBaseContext());

                        finish();
                    } else {
                        UiMessages.showToast(ActivityBasicInfoEdit.this, R.string.unknown_error);
                    }
                } else {
                    startActivity(ApiUtils.createLoginIntent(ActivityBasicInfoEdit.this));
                    finish();
                }
            } else {
                UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onUserSelect(Dialog dialog, Option option, FilterField type,Option mathItem)
    {
        // The chooser dialog is closed first for both kinds of pick.
        dialog.cancel();

        if (type == FilterField.Location) {
            // A new city clears the chosen sub-location, both its text and its id, so a
            // sub-location of the previous city is not sent with the new one.
            location = option.name;
            // option.id is concatenated into a string, as cityId is held as text.
            cityId = option.id + "";

            locationEdit.setText(location);
            subLocationEdit.setText("");

            subLocationId = null;
            subLocationName = null;

            // A city option with id 12 gives cityId "12", which parses to 12 and selects that
            // city's entries from subLocationsJson. subLocations is reassigned only for a positive
            // id.
            int cityIdOption = AppUtils.parseInt(cityId);
            if(cityIdOption > 0)
            {
                subLocations = ApiUtils.parseSubLocations(subLocationsJson, cityIdOption);
            }

            // When a list was obtained, the sub-location chooser opens straight away and the field
            // is shown. Otherwise the field is hidden.
            if (AppUtils.isNotNull(subLocations))
            {
                DialogUtils.showFilterDialog(this, FilterField.SubLocation, subLocations, this);
                subLocationEdit.setVisibility(View.VISIBLE);
            }
            else
            {
                subLocationEdit.setVisibility(View.GONE);
            }
        }
        else if (type == FilterField.SubLocation)
        {
            // A sub-location pick sets only the name and id used by the next save, and cityId is
            // left as it is.
            subLocationName = option.name;
            subLocationId = option.id + "";
            subLocationEdit.setVisibility(View.VISIBLE);
            subLocationEdit.setText(subLocationName);
        }
    }

    @Override
    public void onDataLoaded(String assetFileName, String json)
    {
        if (AppUtils.isNotNull(progressDialog))
        {
            progressDialog.cancel();
        }

        // The loaded text is parsed as a city list and shown in a Location chooser, and the pick
        // returns through onUserSelect.
        ArrayList<Option> cities = ApiUtils.getCityList(json);
        DialogUtils.showFilterDialog(this,FilterField.Location,cities,this);

    }
}
