/*
 * Shows a job questionnaire page in a WebView for one job and the stored user. onCreate reads
 * job_id from the "values" bundle extra and the user from the Gson JSON saved under "user" in
 * preferences, builds the questionnaire URL from both, and loads it with JavaScript enabled
 * through the inner WebClient. The swipe-refresh spinner is shown from the start and hidden by
 * WebClient when a page finishes loading; pulling to refresh only hides it again. The toolbar's
 * navigation button opens HomeActivityNew.
 */
package com.jaltanix.jobs.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import com.google.gson.Gson;
import support.crash.CrashReporter;

public class ActivityQuestionnaireWebView extends AppCompatActivity {
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public static final String TAG = ActivityQuestionnaireWebView.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_in_web);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Question");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
        WebView webView = findViewById(R.id.webquestions);
        Intent intent = getIntent();
        Bundle bundle1 = intent.getBundleExtra("values");
        // The launching intent must carry a "values" bundle; without it this line throws before
        // any page is loaded.
        String jobId = bundle1.getString("job_id");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivityNew is started without finishing this activity, so this screen stays
                // on the back stack.
                Intent i1 = new Intent(ActivityQuestionnaireWebView.this, HomeActivityNew.class);
                startActivity(i1);
            }
        });

        MyApplication.getInstance().trackEvent("Questionnaire details", "Inside Questionnaire details", "Questionnaire details");
        String user = pref.getString("user", "");
        CandidateProfile candidateProfile = new Gson().fromJson(user, CandidateProfile.class);
        swipeRefreshLayout = findViewById(R.id.swipe_layou);

        swipeRefreshLayout.setColorSchemeResources(R.color.Coral);

        // show the refresh indicator until the page has loaded
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);

            }
        });
        try {
            // Pulling to refresh only hides the indicator and does not reload the page.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        try {
            // If the stored profile parses to null, this line throws, the catch below reports it
            // and no page is loaded.
            String url = "https://www.jobportal.example/user/Questionnaire?job_id=" + jobId + "&user_id=" + candidateProfile.userId;
            AppLog.logTrace("ulr", url);
            WebClient webViewClient = new WebClient();
            webView.setWebViewClient(webViewClient);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }

    }


    /**
     * Keeps every navigation inside this WebView, switches to a fallback page on the first load
     * error and stops the refresh indicator when a page finishes.
     */
    public class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in the same WebView, and returning true tells the WebView that
            // the app has handled the navigation itself.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * One WebClient is created per activity, so this flag limits the fallback load to once per
         * screen.
         */
        private boolean fallbackLoaded;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The first load error replaces the page with the site's front page over plain http.
            if (!fallbackLoaded) {
                fallbackLoaded = true;
                view.loadUrl("http://www.jobportal.example");
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including the fallback, so the indicator always stops
            // after a load completes.
            swipeRefreshLayout.setRefreshing(false);
        }

    }
}
