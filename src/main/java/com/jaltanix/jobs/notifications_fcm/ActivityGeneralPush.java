/*
 * Screen opened from a general push notification. It reads a job id and a button label from the
 * launching Intent and shows a refresh spinner. If the network is up and a user is stored, it
 * sends a PUT to a tracking endpoint with the job id, the user id and fixed type codes. If no user
 * is stored, it opens the login screen instead. onResponse fills the screen from the response's
 * "data" object: an HTML description goes into the WebView and plain text into the TextView, an
 * optional image and title are applied, and the apply link decides whether the action button
 * shows. The button opens that link.
 */
package com.jaltanix.jobs.notifications_fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityLogin;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.api.ApiUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;

import org.json.JSONObject;

public class ActivityGeneralPush extends AppCompatActivity implements View.OnClickListener, ResponseListener
{

    public WebView webView;
    public TextView descriptionText;
    public ImageView imageView;
    public Button actionButton;
    public String applyLink;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onBackPressed(){
        // When this is the only activity in its task, as when launched from a notification, the
        // home screen is started first so that going back does not leave the app.
        if (isTaskRoot())
        {
            startActivity(new Intent(this, HomeActivityNew.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView, which is why this comes ahead
        // of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_push_notification);

        webView = (WebView) findViewById(R.id.id_web_view);
        // Lets scripts in HTML descriptions loaded in onResponse run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        swipeRefreshLayout.setColorSchemeResources(com.jaltanix.jobs.R.color.Coral);
        imageView = (ImageView) findViewById(R.id.id_iv_image);
        descriptionText = (TextView) findViewById(R.id.textViewExp);
        actionButton = (Button) findViewById(R.id.button);
        actionButton.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("General Notification");
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        MyApplication.getInstance().trackScreenView("General Push Notifications", this);

        // Posted so the spinner is turned on after the layout is attached.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
        });

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("values");
            String buttonLabel = intent.getStringExtra("button_label");

            actionButton.setText(buttonLabel);
            // With no "values" bundle jobId is null; org.json's put with a null value removes the
            // key, so "owner_id" is left out of the body.
            String jobId = bundle != null ?bundle.getString("job_id") : null;

            // Without network nothing is sent and no refresh listener is set, so the spinner
            // started above keeps spinning.
            if (AppUtils.isNetworkAvailable(getBaseContext()))
            {
                CandidateProfile candidateProfile = DataStoreOperations.loadUser(this);

                if (candidateProfile != null)
                {
                    JSONObject parentObject = new JSONObject();

                    parentObject.put("owner_id", jobId);
                    parentObject.put("fid", candidateProfile.userId);
                    parentObject.put("notification_type", "5");
                    parentObject.put("owner_type", "5");
                    String httpMethod = "PUT";
                    String requestBody = parentObject.toString();
                    // Passes itself as the Context; "notification_type" and "owner_type" are sent
                    // as the fixed string "5".
                    new LegacyApiRequest((Context) this, "https://api.jobsportal.example/v6/hot_job_tracker/", requestBody, httpMethod, ResponseMode.Response).execute2();
                }
                else
                {
                    // Login opens on top of this screen; this activity is not finished.
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                // Pull to refresh only hides the spinner and does not resend the request.
                swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }

    }

    @Override
    public void onResponse(ApiResponse response)
    {
        // A null response shows an error toast and returns, leaving the spinner on.
        if (!AppUtils.isNotNull(response))
        {
            UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
            return;
        }
        try
        {
            // If "data" is missing, optJSONObject gives null and the next line throws. The catch
            // below then shows the same error toast.
            JSONObject responseObject = new JSONObject(response.body);
            JSONObject dataObject = responseObject.optJSONObject("data");
            String descriptionValue = dataObject.getString("description");
            if (ApiUtils.isHtml(descriptionValue))
            {
                webView.loadData(descriptionValue, "text/html", "UTF-8");
                descriptionText.setVisibility(View.GONE);
            }
            else
            {
                webView.setVisibility(View.GONE);
                descriptionText.setText(descriptionValue);
            }
            String imgValue = dataObject.getString("img_url_content");
            applyLink = dataObject.getString("apply_link");
            // Reached only after "description", "img_url_content" and "apply_link" are all read
            // with getString. If any of them is missing, control jumps to the catch and the
            // spinner stays on.
            swipeRefreshLayout.setRefreshing(false);
            String pushTitle = dataObject.optString("push_title");
            // The toolbar title changes only for a non-empty "push_title"; otherwise the default
            // set in onCreate remains.
            if (AppUtils.isNotEmpty(pushTitle))
            {
                toolbar.setTitle(pushTitle);
            }
            if (!imgValue.isEmpty())
            {
                Glide.with(getApplicationContext()).load(imgValue).into(imageView);
                AppUtils.loadImage(ActivityGeneralPush.this, imgValue, imageView, 0, 0, 0, 0);
            }
            // The button shows only when there is a link for onClick to open.
            if (AppUtils.isNotEmpty(applyLink))
            {
                actionButton.setVisibility(View.VISIBLE);
            }
            else
            {
                actionButton.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
            UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
        }
    }


    @Override
    public void onClick(View v)
    {
        // Only the action button registers this listener.
        switch (v.getId())
        {
            case R.id.button :
                AppUtils.openUrl(ActivityGeneralPush.this, applyLink);
                break;
        }
    }
}
