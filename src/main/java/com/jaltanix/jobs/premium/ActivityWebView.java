/*
 * Opens a payment page inside a WebView for the chosen premium product. onCreate picks one of two
 * URLs from the product id and the saved user profile, and titles the toolbar to match. It then
 * enables JavaScript, exposes a PaymentWebBridge to the page, turns caching off and loads the URL.
 * Navigation stays inside the WebView through DefaultWebViewClient, and both back paths simply
 * finish the activity.
 */
package com.jaltanix.jobs.premium;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.pricing.PaymentWebBridge;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

public class ActivityWebView extends AppCompatActivity {
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_web);
        Intent intent = getIntent();
        String premiumSrc = intent.getStringExtra("premiumSrc");
        String premiumId = getIntent().getStringExtra("premium_product_id");
        CandidateProfile userData;
        userData = DataStoreOperations.loadUser(this);
        String CJB_COURSE_ID = "27";
        String url;
        String title;
        // Product id "27" selects a course payment page that identifies the user by URL-encoded
        // email. Any other id, including null, builds the premium payment URL with uid, packId and
        // src.
        if (AppUtils.isNotEmpty(premiumId) && premiumId.equals(CJB_COURSE_ID)) {
            StringBuilder url1  = new StringBuilder("https://www.jobboard.example/code-manthan-payment?mail=");
            url1.append(AppUtils.encodeValue(userData.email));
            url1.append("&app_version=").append("2.8");
            url = url1.toString();
            title = "Enroll to " + "Code Manthan";
        } else {
            // Uses the URL-encoded premiumSrc extra, or "app" when it is empty; premiumSrc "home"
            // gives "&src=home".
            String src = AppUtils.isNotEmpty(premiumSrc) ? "&src=" + AppUtils.encodeValue(premiumSrc) : "&src=app";
            StringBuilder url1 = new StringBuilder("https://www.jobboard.example/user/premium_payment?uid=");
            url1.append(userData.userId).append("&packId=").append(premiumId).append(src);
            url = url1.append("&app_version=").append("2.8").toString();
            title = "Upgrade to " + "Premium";
            // Only the premium branch sets sync_profile to true, and apply writes it
            // asynchronously.
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sync_profile", true);
            editor.apply();
        }
        PaymentWebBridge bridge = new PaymentWebBridge(this);
        bridge.startLoading();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        refreshLayout = findViewById(R.id.swipe_layou);
        WebView view = findViewById(R.id.webquestions);
        refreshLayout.setColorSchemeResources(R.color.Coral);

        // post defers the call until the view is attached. The refresh listener only stops the
        // spinner, so a swipe does not reload the page.
        refreshLayout.post(() -> refreshLayout.setRefreshing(false));
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
        });

        try{
            AppLog.logTrace("url", url);
            view.getSettings().setJavaScriptEnabled(true);
            // Scripts in the loaded page reach the bridge's exposed methods through the global
            // name "Android".
            view.addJavascriptInterface(bridge, "Android");
            view.setWebViewClient(new DefaultWebViewClient());
            // Caching is switched off and the cache is cleared before loading, so the page is
            // fetched from the network each time.
            view.getSettings().setAppCacheEnabled(false);
            view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            view.clearCache(true);
            view.loadUrl(url);
        }catch (Exception e){AppLog.logException(e);}
    }

    @Override
    public void onBackPressed(){
        // Closes the activity at once, even when the WebView has history it could go back through.
        finish();
    }

    /**
     * Both overloads return false, so links followed in the page load inside this WebView and not
     * in an external app. The request variant is used from API 24, and the string variant on older
     * versions.
     */
    public class DefaultWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
