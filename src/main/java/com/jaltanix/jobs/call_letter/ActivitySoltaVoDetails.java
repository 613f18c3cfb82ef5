/*
 * Shows a call letter: the candidate's stored profile, the interview details, a QR code of the
 * letter's unique id, a terms dialog, and consider-later and reject actions. onCreate fills the
 * interview fields from the "SoltaVo" extra, or, when online without that extra, requests
 * call-letters/<id>/ so that onResponse fills the same views from JSON. Both paths call
 * setCommonData for the profile fields and returnDate for the interview date text. Both actions go
 * through SoltaVoPresenter, and the activity implements its SoltaVoView methods showError,
 * showDownloadLimitPopUp and updateStatus.
 */
package com.jaltanix.jobs.call_letter;

import common.util.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.soltavo.SoltaVo;
import app.soltavo.CancelActionClickListener;
import app.soltavo.CancelViewClickListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.api.ApiUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Shows a call letter with the candidate's stored profile, taken from the "SoltaVo" extra when
 * present, otherwise fetched from the server by the "id" extra.
 */
public class ActivitySoltaVoDetails extends AppCompatActivity implements ResponseListener, View.OnClickListener, SoltaVoPresenter.SoltaVoView {
    public static final String TAG = ActivitySoltaVoDetails.class.getSimpleName();
    /**
     * These views are bound in onCreate before setCommonData first runs, and both data paths write
     * to them.
     */
    public TextView tvName, tvFwId, tvDob;
    public ImageView ivProfilePic;
    public TextView tvEmail, tvQualification, tvCurrentLocation, tvMarks, tvYearOfPassOut, tvMobile, tvCollege, tvPosition, tvCompanyName, tvVenue, tvVenueLocation, tvTestDate, tvReportingTime, tvContactPerson;
    public ProgressDialog progressDialog;
    /**
     * Created first in onCreate, with this activity as both the Context and the view.
     */
    public SoltaVoPresenter presenter;
    /**
     * Set only from the "SoltaVo" extra; while it is null, the terms dialog and both action
     * buttons do nothing.
     */
    public SoltaVo soltaVo;
    /**
     * Read by onClick to build the status JSON; assigned at the end of onCreate and again by every
     * setCommonData call.
     */
    public CandidateProfile candidateProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_letter_details);
        presenter = new SoltaVoPresenter(this, this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        tvName = findViewById(R.id.idName);
        tvFwId = findViewById(R.id.idFwId);
        tvDob = findViewById(R.id.idDob);
        ivProfilePic = findViewById(R.id.idProfilePic);
        tvEmail = findViewById(R.id.idEmail);
        tvQualification = findViewById(R.id.idQualification);
        tvCurrentLocation = findViewById(R.id.idCurrentLocation);
        tvMarks = findViewById(R.id.idMarks);
        tvYearOfPassOut = findViewById(R.id.idYearOfPassOut);
        tvMobile = findViewById(R.id.idMobile);
        tvCollege = findViewById(R.id.idCollege);
        tvPosition = findViewById(R.id.idPosition);
        tvCompanyName = findViewById(R.id.idCompanyName);
        tvVenue = findViewById(R.id.idVenue);
        tvVenueLocation = findViewById(R.id.idVenueLocation);
        tvTestDate = findViewById(R.id.idTestDate);
        tvReportingTime = findViewById(R.id.idReportingTime);
        tvContactPerson = findViewById(R.id.idContactPerson);
        TextView idTvSoltaVo = findViewById(R.id.id_tv_call_letter_id);
        ImageView qr = findViewById(R.id.id_qr);
        TextView termsAndCondition = findViewById(R.id.id_tv_terms_condition);
        Intent intent = getIntent();
        // Used only when there is no SoltaVo extra, to build the server URL.
        String soltaVoId = intent.getStringExtra("id");
        soltaVo = (SoltaVo) intent.getSerializableExtra("SoltaVo");
        View rejectButton = findViewById(R.id.id_tv_reject);
        View considerLaterButton = findViewById(R.id.id_tv_consider_later);
        // Listeners are attached on both paths; onClick ignores clicks when soltaVo is null.
        rejectButton.setOnClickListener(this);
        considerLaterButton.setOnClickListener(this);
        if (soltaVo != null) {
            setCommonData();
            String jobPosition = soltaVo.jobPosition;
            String cityName = soltaVo.cityName;
            String interviewDateFrom = soltaVo.interviewDateFrom;
            String interviewDateTo = soltaVo.interviewDateTo;
            String reportingTime = soltaVo.reportingTime;
            String contactPerson = soltaVo.contactPerson;
            String landmark = soltaVo.landmark;
            String companyName = soltaVo.companyName;
            String venue = soltaVo.venue;
            String soltaVoUniqueId = soltaVo.uniqueId;
            // The QR view stays hidden unless a bitmap is built below.
            int visibility = View.GONE;
            if (AppUtils.isNotEmpty(soltaVoUniqueId)) {
                idTvSoltaVo.setText(soltaVoUniqueId);
                Bitmap bitmap = null;
                try {
                    // Render the QR code matrix into a black-and-white bitmap
                    BitMatrix matrix = new MultiFormatWriter().encode(soltaVoUniqueId, BarcodeFormat.QR_CODE, 150, 150, null);
                    int w = matrix.getWidth();
                    int h = matrix.getHeight();
                    // Row-major layout: pixel (x, y) sits at index y * w + x, so with w = 150,
                    // point (3, 2) is index 303.
                    int[] pixels = new int[w * h];
                    for (int y = 0; y < h; y++) {
                        int offset = y * w;
                        for (int x = 0; x < w; x++) {
                            pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    // An ARGB_8888 bitmap is filled from the array with a stride of w, one matrix
                    // row per bitmap row.
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                } catch (Exception e) {
                    AppLog.logException(e);
                    bitmap = null;
                }
                if (bitmap != null) {
                    qr.setImageBitmap(bitmap);
                    visibility = View.VISIBLE;
                }
            } else idTvSoltaVo.setVisibility(View.GONE);
            qr.setVisibility(visibility);
            // Both extra dates go through AppUtils.formatDate before returnDate combines them
            // according to dateCondition.
            String interviewDate = returnDate(AppUtils.formatDate(interviewDateFrom),
                    AppUtils.formatDate(interviewDateTo), soltaVo.dateCondition);
            tvPosition.setText(jobPosition);
            // For example, venue "Hall A" with landmark "Gate 2" shows "Hall A LandMark: Gate 2";
            // an empty landmark shows the venue alone.
            tvVenue.setText(AppUtils.isNotEmpty(landmark) ? (venue + " LandMark: " + landmark) : (venue));
            tvVenueLocation.setText(cityName);
            tvTestDate.setText(interviewDate);
            tvReportingTime.setText(reportingTime);
            tvContactPerson.setText(contactPerson);
            tvCompanyName.setText(companyName);
            // Title order: the company name, then the job position, then a fixed label.
            if (AppUtils.isNotEmpty(companyName)) {
                getSupportActionBar().setTitle(companyName);
            } else if (AppUtils.isNotEmpty(jobPosition)) {
                getSupportActionBar().setTitle(jobPosition);
            } else {
                getSupportActionBar().setTitle("Call Letter Details");
            }
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                UiMessages.showToast(this, "No local data found calling server for data");
                // For example, id "15" gives ".../call-letters/15/".
                String url = "https://api.jobportal.example/v1/call-letters/" + soltaVoId + "/";
                // GET with a null body; the dialog is shown just before the request runs and
                // cancelled in onResponse.
                LegacyApiRequest apiRequest = new LegacyApiRequest((Context) this, url, null, "GET", ResponseMode.Response);
                progressDialog.show();
                apiRequest.execute2();
            } else {
                // Offline with no extra, setCommonData is not called here, so the views keep their
                // layout contents.
                UiMessages.showToast(this, "No offline data found please enable internet and click Refresh");
            }
        }

        termsAndCondition.setOnClickListener((v) -> {
            // soltaVo is set only from the extra; when the data came from the server it stays
            // null and there are no terms to show.
            if (soltaVo == null) return;
            String termsAndCondition1 = soltaVo.termsAndConditions;
            // Inflated with no parent; the dialog takes the view through setView below.
            View view = getLayoutInflater().inflate(R.layout.layout_call_letter_terms, null);
            WebView wv = view.findViewById(R.id.id_wv_terms);
            wv.getSettings().setJavaScriptEnabled(true);
            // The terms HTML is loaded with JavaScript enabled on this WebView.
            wv.loadData(termsAndCondition1, "text/html", "UTF-8");
            ImageView ivClose = view.findViewById(R.id.id_iv_close);
            Button bClose = view.findViewById(R.id.id_b_close);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(view);
            alertDialogBuilder.setCancelable(true);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Both close controls are given the dialog they belong to.
            bClose.setOnClickListener(new CancelViewClickListener(this, alertDialog));
            ivClose.setOnClickListener(new CancelActionClickListener(this, alertDialog));
        });
        // Loaded last so that onClick has a profile on every path, even when setCommonData already
        // loaded one.
        candidateProfile = DataStoreOperations.loadUser(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow behaves like the back key.
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Cancelled first; a null or empty body leaves the views unchanged and shows no toast.
        progressDialog.cancel();
        if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {
            // Profile fields are filled before parsing, so they still appear if the JSON fails to
            // parse.
            setCommonData();
            String body = response.body;
            try {
                JSONObject object = new JSONObject(body);
                if (AppUtils.isNotEmpty(object)) {
                    String jobRole = AppUtils.getString(object, "job_position");
                    String location = AppUtils.getString(object, "location");
                    String dateFrom = AppUtils.getString(object, "interview_date");
                    String reportingTime = AppUtils.getString(object, "reporting_time");
                    String contactPerson = AppUtils.getString(object, "contact_person");
                    String landmark = AppUtils.getString(object, "landmark");
                    String companyName = AppUtils.getString(object, "company_name");
                    String venue = AppUtils.getString(object, "venue");
                    String dateTo = AppUtils.getString(object, "interview_date_to");
                    String dateToFormatted = null;
                    try {
                        // interview_date_to is read as epoch seconds and multiplied by 1000 to get
                        // milliseconds, for example 90 becomes 90000; a missing or non-numeric
                        // value throws, is caught, and leaves dateToFormatted null.
                        long timeStamp = Long.parseLong(dateTo) * 1000;
                        Date date = new Date(timeStamp);
                        // Uses the device's default locale and time zone.
                        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy");
                        dateToFormatted = format.format(date);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    String condition = AppUtils.getString(object, "interview_date_condition");
                    // dateFrom goes through AppUtils.formatDate while dateTo was formatted just
                    // above; returnDate falls back to dateFrom when no other text is available.
                    String interviewDate = returnDate(AppUtils.formatDate(dateFrom), dateToFormatted, condition);
                    tvPosition.setText(jobRole);
                    tvVenue.setText(AppUtils.isNotEmpty(landmark) ? (venue + " LandMark: " + landmark) : (venue));
                    tvVenueLocation.setText(location);
                    tvTestDate.setText(interviewDate);
                    tvReportingTime.setText(reportingTime);
                    tvContactPerson.setText(contactPerson);
                    tvCompanyName.setText(companyName);
                    if (AppUtils.isNotEmpty(companyName)) {
                        getSupportActionBar().setTitle(companyName);
                    } else if (AppUtils.isNotEmpty(jobRole)) {
                        getSupportActionBar().setTitle(jobRole);
                    } else {
                        getSupportActionBar().setTitle("Call Letter Details");
                    }
                }
            } catch (Exception e) {
                AppLog.logMessage(new StringBuilder("").append(e.getMessage()).toString(), false);
            }
        }
    }

    /**
     * Reloads the profile from DataStoreOperations on every call and writes it into the views, so
     * the views must already be bound; the displayed name is name and lastName joined by one
     * space.
     */
    public final void setCommonData() {
        candidateProfile = DataStoreOperations.loadUser(this);
        String name = candidateProfile.name + " " + candidateProfile.lastName;
        String email = candidateProfile.email;
        String dob = candidateProfile.dob;
        String fwId = candidateProfile.fwId;
        String qualification = candidateProfile.hqCourseName;
        String location = candidateProfile.currentLocation;
        String marks = candidateProfile.hqAggregateMarks;
        String year = candidateProfile.hqYearPassout;
        String mobile = candidateProfile.mobileNo;
        String college = candidateProfile.hqCollegeName;
        // The date of birth is converted by ApiUtils.toDisplayDate before display.
        String formattedDob = ApiUtils.toDisplayDate(dob);
        // The picture URL is a fixed prefix followed by profilePicturePath.
        String path = new StringBuilder("https://s3.amazonaws.com/static.jobportal.example/").append(candidateProfile.profilePicturePath).toString();
        AppLog.logTrace(TAG, path);
        // Loaded at 150 by 150, with R.drawable.ic_profile passed for both drawable arguments.
        AppUtils.loadImage(this, path, ivProfilePic, R.drawable.ic_profile, R.drawable.ic_profile, 150, 150);
        tvName.setText(name);
        tvEmail.setText(email);
        tvDob.setText(formattedDob);
        tvFwId.setText(fwId);
        tvQualification.setText(qualification);
        tvCurrentLocation.setText(location);
        tvMarks.setText(marks);
        tvYearOfPassOut.setText(year);
        tvMobile.setText(mobile);
        tvCollege.setText(college);
    }

    @Override
    public void showError() {
        // Cancels the dialog if there is one, then shows the generic error toast.
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.cancel();
        }
        UiMessages.showToast(this, R.string.unknown_error);
    }

    // Builds the interview date text according to the date condition code
    public final String returnDate(String localInterviewDate, String dateTo, String codeDate) {
        // Code "0" gives dateTo when both dates are present; "1" gives "X and Y" and "2" gives
        // "from X to Y" when both are present and differ; any other code, or an empty one, gives
        // dateTo. For example, code "1" with X equal to Y builds nothing and returns dateTo, while
        // code "0" with only X present returns X.
        String dataToShow = null;
        if (AppUtils.isNotEmpty(codeDate)) {
            switch (codeDate) {
                case "0":
                    if (AppUtils.isNotEmpty(localInterviewDate) && AppUtils.isNotEmpty(dateTo)) {
                        dataToShow = dateTo;
                    }
                    break;
                case "1":
                    if (AppUtils.isNotEmpty(localInterviewDate) && AppUtils.isNotEmpty(dateTo) && !localInterviewDate.equals(dateTo)) {
                        dataToShow = new StringBuilder(localInterviewDate).append(" and ").append(dateTo).toString();
                    }
                    break;
                case "2":
                    if (AppUtils.isNotEmpty(localInterviewDate) && AppUtils.isNotEmpty(dateTo) && !localInterviewDate.equals(dateTo)) {
                        dataToShow = new StringBuilder("from ").append(localInterviewDate).append(" to ").append(dateTo).toString();
                    }
                    break;
                default:
                    dataToShow = dateTo;
            }
        } else {
            dataToShow = dateTo;
        }
        // Overwrites dateTo so the final check returns the composed text when one was built.
        if (AppUtils.isNotEmpty(dataToShow)) {
            dateTo = dataToShow;
        }
        if (AppUtils.isNotEmpty(dateTo)) {
            // Falls back to the start date only when neither composed text nor dateTo is
            // available.
            return dateTo;
        } else return localInterviewDate;
    }

    /**
     * Empty body: no popup is shown for this callback.
     */
    @Override
    public void showDownloadLimitPopUp() {

    }

    @Override
    public void onClick(View v) {
        if (soltaVo == null) return;
        switch (v.getId()) {
            case R.id.id_tv_consider_later:
                // Shown before the request; updateStatus and showError below both cancel it.
                progressDialog.show();
                // Consider later sends codes "8"/"3" and reject sends "7"/"2", both with request
                // code 4323; soltaVo must be non-null here, so nothing is sent after a server fetch.
                presenter.requestDownload("3", presenter.buildStatusJson("8", "3", soltaVo, candidateProfile), soltaVo.soltaVoId, 4323, 0);
                break;
            case R.id.id_tv_reject:
                progressDialog.show();
                // Passes soltaVo.soltaVoId and the stored profile, the same way as the
                // consider-later branch.
                presenter.requestDownload("2", presenter.buildStatusJson("7", "2", soltaVo, candidateProfile), soltaVo.soltaVoId, 4323, 0);
                break;
        }
    }

    @Override
    public void updateStatus(int s, int requestCode) {
        // Ignores s and requestCode, cancels the dialog and closes the activity.
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.cancel();
        }
        finish();
    }
}
