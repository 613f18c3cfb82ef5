/*
 * Shows the signed-in candidate's basic profile and lets them edit it, upload a profile picture
 * and add an Aadhaar number. Each server call goes through LegacyApiRequest with this fragment as
 * listener and an integer flag, and onResponse branches on that flag. Flag 1111 is the Aadhaar
 * status fetched when the view is first created, 5555 saves the Aadhaar number and 88 uploads the
 * picture. The profile is reloaded from local storage in onStart and written back after successful
 * saves, and the dialogs held in fields are shared across these callbacks.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityBasicInfoEdit;
import com.jaltanix.jobs.edit_profile.ActivityEditProfile;
import com.jaltanix.jobs.edit_profile.AsyncGetFilePath;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.ImageUtils;
import app.model2.UiMessages;
import app.model2.Validator;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.PreferenceStore;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBasicInfoFragment extends Fragment implements View.OnClickListener, ResponseListener, ImageCallback {

    public TextView nameText;

    public TextView emailText;

    public TextView mobileText;

    public TextView locationText;

    public TextView fwIdText;

    public TextView aadhaarText;

    public ImageView profileImage;

    /**
     * Holds the Aadhaar input dialog from showAadhaarDialog. It is closed by the close icon and by
     * every server response.
     */
    public AlertDialog dialog;

    /**
     * Loaded from local storage in onStart. uploadFile and the Aadhaar save read it, so they
     * depend on onStart having run.
     */
    public CandidateProfile profile;

    public ProgressBar progressBar;

    public ScrollView scrollView;

    public LinearLayout basicInfoLayout, aadhaarCardLayout;

    public ActivityEditProfile activity;

    public ProgressDialog progressDialog;

    public EditText aadhaarInput;

    /**
     * Set while afterTextChanged edits the text, so the watcher ignores the callbacks its own
     * edits trigger.
     */
    public boolean isFormatting;

    /**
     * pendingDelete, deletePosition and deleteForward carry what beforeTextChanged saw about a
     * deleted dash over to afterTextChanged.
     */
    public boolean pendingDelete;

    public int deletePosition;

    public boolean deleteForward;

    /**
     * Holds the Aadhaar number with dashes removed, from submit until the 5555 response stores and
     * displays it.
     */
    public String aadhaarNumber;

    /**
     * Makes sure the status request is sent once per fragment instance, even when the view is
     * recreated.
     */
    public boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is ActivityEditProfile; checkBuild and checkState are later
        // called on it.
        activity = (ActivityEditProfile) getActivity();
        View view = inflater.inflate(R.layout.layout_edit_profile_basic_info, null, false);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        mobileText = (TextView) view.findViewById(R.id.tv_mobile);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        fwIdText = (TextView) view.findViewById(R.id.tv_fw_id);
        aadhaarText = (TextView) view.findViewById(R.id.tv_aadhaar);
        profileImage = (ImageView) view.findViewById(R.id.imageViewProfile);
        progressBar = (ProgressBar) view.findViewById(R.id.id_pb_loader);
        scrollView = (ScrollView) view.findViewById(R.id.parent);
        FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame);
        frame.setOnClickListener(this);
        basicInfoLayout = (LinearLayout) view.findViewById(R.id.ll_basic_info);
        aadhaarCardLayout = (LinearLayout) view.findViewById(R.id.ll_aadhaar_card);
        basicInfoLayout.setOnClickListener(this);
        aadhaarCardLayout.setOnClickListener(this);
        // One progress dialog is reused for saving, loading and uploading, and its message is
        // changed before each use.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        // When offline, no request is sent: the Aadhaar row is hidden, the spinner is removed, and
        // the scroll view keeps its layout visibility.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (!loaded) {
                loaded = true;
                // The content stays hidden behind the spinner until onResponse, which shows it
                // again for any flag.
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                // Flag 1111 sends the reply to the Aadhaar-status branch of onResponse.
                new LegacyApiRequest(this, "https://api.jobs-portal.example/v1/miscellaneous-updates/?format=json&update_type=10", "", "GET", ResponseMode.Response, 1111).execute2();
            }
        } else {
            aadhaarCardLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the picture frame, both rows, and the submit and close views of the
        // Aadhaar dialog, told apart by view id.
        switch (v.getId()) {
            case R.id.frame:
                // The picker opens at once when checkBuild is false or the storage permission is
                // already held. Otherwise permission is requested with code 11, and
                // onRequestPermissionsResult opens the picker if it is granted.
                if (!activity.checkBuild() || activity.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                }
                break;
            case R.id.ll_aadhaar_card:
                // The terms appear only until accepted. TermsAcceptListener sets this flag and
                // then opens the input dialog.
                boolean terms_accepted = PreferenceStore.open(getActivity(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY")
                        .getBoolean("aadhaar_terms_accepted", false);
                if (terms_accepted) {
                    showAadhaarDialog();
                } else {
                    View terms_layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_terms_conditions, null);
                    TextView terms_text = (TextView) terms_layout.findViewById(R.id.id_tv_terms);
                    terms_text.setText(getString(R.string.terms_aadhaar_card));
                    ImageView close = (ImageView) terms_layout.findViewById(R.id.id_iv_close);
                    Button cancel = (Button) terms_layout.findViewById(R.id.id_b_close);
                    // The close button is relabeled Agree and accepts the terms, while the close
                    // icon only dismisses the dialog.
                    cancel.setText("Agree");
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setView(terms_layout);
                    builder.setCancelable(true);
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    cancel.setOnClickListener(new TermsAcceptListener(this, dialog));
                    close.setOnClickListener(new DialogDismissListener(this, dialog));
                }
                break;
            case R.id.ll_basic_info:
                Intent intent = new Intent(getActivity(), ActivityBasicInfoEdit.class);
                // The editor is started without asking for a result. onStart reloads the profile
                // from storage when this fragment starts again.
                getActivity().startActivity(intent);
                break;
            case R.id.submit:
                aadhaarNumber = aadhaarInput.getText().toString();
                if (AppUtils.isNotEmpty(aadhaarNumber)) {
                    // Dashes added by the watcher are stripped, so 1234-5678-9012 becomes
                    // 123456789012. The second emptiness check catches input made only of dashes.
                    aadhaarNumber = aadhaarNumber.replaceAll("-", "");
                    if (AppUtils.isNotEmpty(aadhaarNumber)) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            try {
                                if (Validator.isValidAadhaar(aadhaarNumber)) {
                                    progressDialog.show();
                                    JSONObject object = new JSONObject();
                                    JSONObject user_additional_object = new JSONObject();
                                    user_additional_object.put("aadhaar_number", aadhaarNumber);
                                    object.put("users_additional_details", user_additional_object);
                                    // When the profile counts as complete, a users object with
                                    // threshold 1 is sent along with the number.
                                    if (ApiUtils.isProfileComplete(profile)) {
                                        JSONObject ob = new JSONObject();
                                        ob.put("threshold", "1");
                                        object.put("users", ob);
                                    }
                                    // Flag 5555 sends the reply to the save branch of onResponse.
                                    // No request is sent when the builder returns null.
                                    LegacyApiRequest request = ApiUtils.buildPostRequest(this, getActivity(), object,
                                            ResponseMode.Response, 5555, 2549, profile);

                                    if (request != null) {
                                        request.execute2();
                                    }
                                } else {
                                    UiMessages.showToast(getActivity(), "Invalid Aadhaar Number." +
                                            "Please enter a valid No.");
                                }
                            } catch (Exception e) {
                                // JSON or validation failures are only logged.
                                AppLog.logException(e);
                            }
                        } else {
                            UiMessages.showToast(getActivity(), R.string.network_error);
                        }
                    } else {
                        UiMessages.showToast(getActivity(), "Please enter Aadhaar number");
                    }
                } else {
                    UiMessages.showToast(getActivity(), "Please enter Aadhaar number");
                }
                break;
            case R.id.close:
                // The null and isShowing checks skip a dialog that was never built or is already
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
        }
    }

    @Override
    public void onResume(String s) {

    }

    @Override
    public void onResponse(ApiResponse response) {
        // Every reply, whatever its flag, first closes the Aadhaar dialog and the progress dialog
        // and swaps the spinner for the content. The activity check avoids touching a dialog of a
        // finishing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        AppUtils.dismissDialog(getActivity(), progressDialog);
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
        scrollView.setVisibility(View.VISIBLE);
        if (AppUtils.isNotEmpty(response)) {
            switch (response.flags) {
                case 5555:
                    // An invalid auth result sends the user to the login screen and finishes the
                    // host activity.
                    if (!ApiUtils.isAuthValid(response.body)) {
                        Intent intent = ApiUtils.createLoginIntent(getActivity());
                        startActivity(intent);
                        getActivity().finish();
                    }
                    int status = ApiUtils.parseResponseStatus(response);
                    // Only status 1 counts as saved. The number is stored in the profile's
                    // workExperienceText field, which showProfile displays in the Aadhaar row.
                    if (status == 1) {
                        UiMessages.showToast(getActivity(), "Aadhaar Number saved successfully");
                        MyApplication.getInstance().trackEvent("Aadhaar saved", "Aadhaar saved", "Aadhaar saved");
                        profile.workExperienceText = aadhaarNumber;
                        DataStoreOperations.saveUser(profile, getActivity());
                        if (AppUtils.isNotEmpty(aadhaarNumber)) {
                            aadhaarText.setText(aadhaarNumber);
                        }
                    } else {
                        UiMessages.showToast(getActivity(), R.string.unknown_error);
                    }
                    break;
                case 88:
                    UiMessages.showToast(getActivity(), "Profile Pic uploaded successfully.");
                    // The reply carries the picture's relative path, which showProfile turns into
                    // a full image URL.
                    String response_profile_path = AppUtils.getJsonString(response.body,
                            "path");
                    if (AppUtils.isNotEmpty(response_profile_path)) {
                        profile.profilePicturePath = response_profile_path;
                        DataStoreOperations.saveUser(profile, getActivity());
                        showProfile(profile);
                    }
                    break;
                case 1111:
                    // Starts at -1, so a missing body, a missing data array or a parse error hides
                    // the Aadhaar row. Only a status of 1 in the first data element shows it.
                    int aadhaar_status = -1;
                    try {
                        if (AppUtils.isNotEmpty(response.body)) {
                            JSONObject jsonObject = new JSONObject(response.body);
                            if (AppUtils.isNotEmpty(jsonObject)) {
                                JSONArray array = AppUtils.getJsonArray(jsonObject, "data");
                                if (AppUtils.isNotEmpty(array)) {
                                    JSONObject status_object = array.optJSONObject(0);
                                    if (AppUtils.isNotEmpty(status_object)) {
                                        aadhaar_status = status_object.optInt("status");
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    // The basic info row is shown in every case once the status reply arrives.
                    basicInfoLayout.setVisibility(View.VISIBLE);
                    if (aadhaar_status == 1) {
                        aadhaarCardLayout.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarCardLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start, so changes saved elsewhere, such as in the basic info editor,
        // appear on return.
        this.profile = DataStoreOperations.loadUser(getActivity());
        showProfile(profile);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared along with the view. OnImage returns early when progressDialog is null, so an
        // image picked after the view is gone is not uploaded.
        progressDialog = null;
        dialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // An empty grantResults, as after an interrupted request, is treated as a
                // rejection.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    UiMessages.showToast(getActivity(), "Rejected");
                }
                break;
        }
    }

    /**
     * Fills the views from a profile and does nothing for a null profile. A failure in the text
     * part does not stop the picture from loading.
     */
    public void showProfile(CandidateProfile profile) {
        if (profile != null) {
            try {
                String name = profile.name;
                String last_name = profile.lastName;
                // The last name is appended with a space only when present, so first name A and
                // last name B give "A B".
                if (AppUtils.isNotEmpty(last_name)) {
                    name += " " + last_name;
                }
                nameText.setText(name);
                emailText.setText(profile.email);
                mobileText.setText(profile.mobileNo);
                String location = profile.currentLocation;
                String subcity = profile.subcityName;
                // Location and subcity are joined as "location - subcity". With no location, the
                // previous text is kept even if a subcity exists.
                if (AppUtils.isNotEmpty(location) &&
                        AppUtils.isNotEmpty(subcity)) {
                    location += " - " + subcity;
                    locationText.setText(location);
                } else {
                    if (AppUtils.isNotEmpty(location)) {
                        locationText.setText(location);
                    }
                }
                fwIdText.setText(profile.fwId);
                // workExperienceText holds the Aadhaar number stored by the 5555 branch of
                // onResponse.
                if (AppUtils.isNotEmpty(profile.workExperienceText)) {
                    aadhaarText.setText(profile.workExperienceText);
                } else {
                    aadhaarText.setText("Please add Aadhaar Number");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

            try {
                if (AppUtils.isNotEmpty(profile.profilePicturePath)) {
                    // The stored path is relative and gets the static host prefix. ic_profile is
                    // passed for both drawable arguments, with a 150 by 150 size.
                    String url = "https://s3.amazonaws.com/static.jobs-portal.example/" + profile.profilePicturePath;
                    AppUtils.loadImage(getActivity(), url, profileImage, R.drawable.ic_profile,
                            R.drawable.ic_profile, 150, 150);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Builds the Aadhaar input dialog, stores it in dialog and sends its submit and close views to
     * onClick.
     */
    public final void showAadhaarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_adhaar_input, null, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(-1);
        toolbar.setTitle("Aadhaar Number.");
        aadhaarInput = (EditText) v.findViewById(R.id.mail);
        // Inserts a dash after every four digits and removes a dash together with its neighbouring digit
        aadhaarInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignores callbacks caused by afterTextChanged's own edits.
                if (isFormatting) {
                    return;
                }
                int _selectionStart = Selection.getSelectionStart(s);
                int _selectionEnd = Selection.getSelectionEnd(s);
                int _length = s.length();
                // A pending delete is recorded only when exactly one dash is removed, nothing is
                // inserted and there is no selection. deleteForward is true when the cursor sat
                // right after the dash, as with backspace.
                if (_length > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && _selectionStart == _selectionEnd) {
                    pendingDelete = true;
                    deletePosition = start;
                    deleteForward = _selectionStart == start + 1;
                } else {
                    pendingDelete = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormatting) {
                    return;
                }
                // The flag is raised before editing s because the delete and append below call
                // this watcher again.
                isFormatting = true;
                if (pendingDelete) {
                    // A dash at position 0 triggers no extra removal.
                    if (deletePosition > 0) {
                        // With backspace, the digit before the removed dash goes: 1234- with the
                        // cursor at the end becomes 1234, then index 3 is removed, leaving 123.
                        // Otherwise the digit that moved into the dash's place is removed.
                        if (deleteForward) {
                            // The bounds checks skip the extra delete if the text is already
                            // shorter than that position.
                            if (deletePosition - 1 < s.length()) {
                                s.delete(deletePosition - 1, deletePosition);
                            }
                        } else {
                            if (deletePosition < s.length()) {
                                s.delete(deletePosition, deletePosition + 1);
                            }
                        }
                    }
                }
                // A dash is appended only when the length is exactly 4 or 9, so 1234 becomes 1234-
                // and 1234-5678 becomes 1234-5678-.
                if (s.length() == 4 || s.length() == 9) {
                    s.append('-');
                }

                isFormatting = false;
            }
        });
        Button submit = (Button) v.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(this);
        builder.setView(v);
        dialog = builder.create();
        dialog.show();
    }

    public final void openImagePicker() {
        // Checked first because a picked image is uploaded straight away.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            UiMessages.showToast(getActivity(), R.string.network_error);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 88 is matched in onActivityResult, which starts resolving the picked
        // image's file path.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                88);
    }

    /**
     * Takes the local path of a chosen image, resizes it and uploads it as the profile picture
     * with flag 88.
     */
    @Override
    public void OnImage(String image_path) {
        try {
            if (AppUtils.isNotEmpty(progressDialog)) {
                progressDialog.cancel();
            }
            if (progressDialog == null) {
                return;
            }
            // A null or empty resized path is treated as an unusable image.
            String path = ImageUtils.resizeImage(image_path);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                uploadFile(UploadType.Image, file, 88);
            } else {
                Toast.makeText(getActivity(), getString(R.string.choose_image_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.logException(e);
            Toast.makeText(getActivity(), "Please choose valid image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the file base64-encoded inside a JSON body, marked as a profile picture or a resume
     * according to type. request_code becomes the response flag that onResponse switches on.
     */
    public final void uploadFile(UploadType type, File file, int request_code) {
        try {
            if (file != null) {
                String type_str = ApiUtils.getSimpleName(file.getName());
                String successString = ImageUtils.encodeBase64(file);
                JSONObject object = new JSONObject();
                object.put("file_name", file.getName());
                // Needs profile to be loaded, which onStart does.
                object.put("uid", profile.userId);
                object.put("type", type_str);
                object.put("content_type", ImageUtils.getMimeType(file.getPath()));
                if (type == UploadType.Image) {
                    object.put("is_profile_pic", 1);
                } else if (type == UploadType.Resume) {
                    object.put("is_resume", 1);
                }
                object.put("file_blob", successString);
                object.put("save_data", 1);
                String url = "https://api.jobs-portal.example/v0/upload_file";
                String data = object.toString();
                progressDialog.show();
                new LegacyApiRequest(this, url, data, "POST", ResponseMode.Response,
                        request_code).execute2();
            } else {
                UiMessages.showToast(getActivity(), "Could not find the filepath of the selected file");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick is only logged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case 88:
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    // AsyncGetFilePath gets this fragment, the upload type and the picked Uri. The
                    // Loading dialog stays up until OnImage cancels it at its start.
                    new AsyncGetFilePath(this, UploadType.Image, uri, getActivity()).execute();
                    break;
            }
        } else {
            AppLog.logMessage("unknown request type", false);
        }
    }
}
