/*
 * Decides where the app goes at launch. It loads the stored user, asks for a push token, can queue
 * a one-time profile sync, and then either calls the app-status endpoint or shows the offline
 * layout. The status response schedules logger work and then routes on "status": 1 or 2 go through
 * validateAndProceed, 3 opens the update screen, 0 shows a blocking message, and any other value
 * shows retry. validateAndProceed checks the storyboard flag, the auth token and the stored user's
 * regSteps to pick the storyboard, login, mandatory details or home screen. Offline,
 * callOfflineStatus reads CallLetters.txt, and onDataLoaded shows the call letters button when a
 * qualifying letter exists.
 */
package com.jaltanix.jobs.splash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.call_letter.ActivityCallLettersOffline;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;
import com.google.gson.Gson;

import app.api.ApiUtils;
import app.soltavo.SoltaVo;
import app.soltavo.SoltaVoStore;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.TokenFetcher;
import push.notify.TokenListener;
import app.push.recommended.schedule.RecommWorkScheduler;
import app.storage.DataLoadListener;
import app.storage.PreferenceStore;
import common.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three listener roles match three async sources: the local call-letters file, the status
 * request and the push token.
 */
public class ActivitySplash extends AppCompatActivity implements DataLoadListener, ResponseListener, TokenListener {

    public static String TAG = ActivitySplash.class.getSimpleName();

    public ProgressBar progressBar;

    public Button retryButton;
    public Button showCallLettersButton;

    public ImageView logoImage;
    public ImageView statusImage;

    public LinearLayout offlineLayout;

    public TextView messageText;

    /**
     * Opened in onCreate and read again in validateAndProceed for the stored "user" JSON.
     */
    public SharedPreferences preferences;

    /**
     * Loaded once in onCreate; a non-null value gates the profile sync and the recommended-job
     * work. validateAndProceed parses its own local copy from preferences.
     */
    public CandidateProfile userProfile;

    /**
     * onResponse only handles responses whose flags equal the 3333 set here, so this call's result
     * is routed through that branch.
     */
    public final void callAsync(){
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.method = "GET";
        builder.listener = this;
        builder.url = "https://api.jobboard.example/v5/appstatus/?apk_version=2.8&format=json";
        builder.body = "";
        builder.flags = 3333;
        new ApiRequest(builder).send();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        userProfile = DataStoreOperations.loadUser(getBaseContext());

        new TokenFetcher(this, this).fetchToken();


        preferences = getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);

        boolean sync = preferences.getBoolean("sync_profile", false);

        if (sync) {
            // The flag is cleared before the work is queued, so the sync runs only once per time
            // the flag is set.
            preferences.edit().putBoolean("sync_profile", false).apply();

            if (userProfile != null) {
                Intent intent = new Intent(this, SplashJobIntentService.class);
                intent.putExtra("mode", 2365);
                // The profile reaches the service through a static field, which is assigned before
                // the work is enqueued.
                SplashJobIntentService.user = userProfile;
                JobIntentService.enqueueWork(this, new ComponentName(this, SplashJobIntentService.class), 3, intent);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.idProgress);
        retryButton = (Button) findViewById(R.id.idRefresh);
        logoImage = (ImageView) findViewById(R.id.idImage);
        offlineLayout = (LinearLayout) findViewById(R.id.idInvalid);
        messageText = (TextView) findViewById(R.id.idInvalidText);
        statusImage = (ImageView) findViewById(R.id.idInvalidImage);

        showCallLettersButton = (Button) findViewById(R.id.id_b_show_call_letters);

        showCallLettersButton.setOnClickListener(view ->{
            startActivity(new Intent(getBaseContext(), ActivityCallLettersOffline.class));
            // Finishing means back from the offline call letters screen does not return to the
            // splash screen.
            finish();
        });


        // Retry stays hidden until the offline path or an error shows it.
        retryButton.setVisibility(View.GONE);

        // Retry calls the status endpoint again when online, and otherwise rebuilds the offline
        // view and reads the file again.
        retryButton.setOnClickListener(v -> {
            if (AppUtils.isNetworkAvailable(getBaseContext())) {
                retryButton.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);

                callAsync();
            } else {
                callOfflineStatus();
            }
        });

        if (AppUtils.isNetworkAvailable(this)) {
            offlineLayout.setVisibility(View.GONE);
            callAsync();
        }else{
            callOfflineStatus();
        }

        // Recommended-job work is queued only when a stored user exists, with the mode extra 2367.
        if (userProfile!=null) {

            WeakReference<Context> weakReference = new WeakReference<>(this);
            if (weakReference.get() != null) {
                Intent intent = new Intent(weakReference.get(), RecommendedJobIntentService.class);
                intent.putExtra("mode", 2367);
                RecommendedJobIntentService.enqueueWork(weakReference.get(), intent);
            }
        }

    }

    @Override
    public void onDataLoaded(String path, String data) {

        // Stays false on empty data, an empty list or any parse error, so the button is only made
        // visible, never hidden, here.
        boolean showButton = false;

        try {
            if (AppUtils.isNotEmpty(data)) {

                // The file contents are JSON read by Gson into the list of letters.
                SoltaVoStore store = new Gson().fromJson(data, SoltaVoStore.class);
                if (store != null && store.items != null && store.items.size() > 0) {
                    for (SoltaVo letter : store.items) {

                        // The call letters button is shown when at least one letter has a
                        // non-blank interviewDateTo and soltaVoStatus "1".
                        if (AppUtils.isNotEmpty(letter.interviewDateTo) && letter.soltaVoStatus.equals("1")) {
                            showButton = true;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

        if (showButton) {
            showCallLettersButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, while the activity is still alive.
        MyApplication.getRefWatcher(this);
        super.onDestroy();
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {
                // A response without the 3333 flag falls through with no UI change; an empty
                // response or body shows retry.
                if (response.flags == 3333) {

                    progressBar.setIndeterminate(false);

                    String body = response.body;

                    JSONObject objectData = new JSONObject(body);

                    JSONArray array = objectData.optJSONArray("data");
                    // Only the first element of "data" is read. An empty or missing array makes
                    // this line throw, and the outer catch logs the error and shows the retry
                    // button.
                    String data = array.optJSONObject(0).toString();

                    try {
                        // A logger status of 0 passes true to scheduleLoggerWork, and any other
                        // number passes false. Errors here are logged and do not stop the routing
                        // below.
                        int recommended = AppUtils.getIntField(data, "recomm_job_logger_status");
                        RecommWorkScheduler workScheduler = new RecommWorkScheduler(this, null);
                        workScheduler.scheduleLoggerWork(recommended==0);
                    }catch (Exception e){
                        AppLog.logException(e);
                    }

                    if (AppUtils.isNotEmpty(data)) {

                        try {
                            // Stays null if the object cannot be parsed, which leads to
                            // errorStatus.
                            String status = null;
                            try {
                                if (AppUtils.isNotEmpty(data)) {
                                    JSONObject object = new JSONObject(data);
                                    status = AppUtils.getString(object, "status");
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                            if (AppUtils.isNotEmpty(status)) {
                                // A non-numeric status makes parseInt throw; the catch below logs
                                // it and shows retry.
                                switch (Integer.parseInt(status)) {

                                    case 1:
                                        validateAndProceed(false,data);
                                        break;
                                    // Same route as status 1, but true is passed on as the
                                    // "update" extra.
                                    case 2:
                                        validateAndProceed(true, data);
                                        break;
                                    case 3:
                                        Intent intent = new Intent(this, ActivityAppUpdate.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 0:
                                        errorStatus();
                                        String text = null;
                                        try {
                                            if (AppUtils.isNotEmpty(data)) {
                                                JSONObject objectNull = new JSONObject(data);

                                                if (objectNull != JSONObject.NULL) {
                                                    // The message is read from a nested "data" array in
                                                    // the first data object. If that array is missing,
                                                    // getJSONArray throws and the message stays null, so
                                                    // the unknown-error string is shown.
                                                    JSONArray arrayTest = objectNull.getJSONArray("data");

                                                    if (arrayTest != null) {
                                                        int len = arrayTest.length();

                                                        if (len > 0)
                                                            text = AppUtils.getString(arrayTest.getJSONObject(0), "message");
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            AppLog.logException(e);
                                        }

                                        offlineLayout.setVisibility(View.VISIBLE);
                                        logoImage.setVisibility(View.GONE);

                                        progressBar.setIndeterminate(false);
                                        progressBar.setVisibility(View.GONE);
                                        retryButton.setVisibility(View.VISIBLE);

                                        statusImage.setImageResource(R.drawable.bloking);

                                        if (AppUtils.isNotEmpty(text)) {
                                            messageText.setText(text);
                                        } else {
                                            messageText.setText(getString(R.string.unknown_error));
                                        }
                                        break;
                                    // Any other status only stops the progress bar and shows
                                    // retry, with no message change.
                                    default:
                                        errorStatus();
                                }
                            } else {
                                errorStatus();
                            }
                        } catch (Exception e) {
                            AppLog.logMessage("" + e.toString(), false);
                            errorStatus();
                        }
                    } else {
                        errorStatus();
                    }
                }
            } else {
                errorStatus();
            }
        } catch (Exception e) {
            AppLog.logException(e);
            errorStatus();
        }
    }

    /**
     * Routes to the storyboard screen until story_board_completed is set. A missing auth token or
     * stored user goes to login. Only a user with regSteps 9 continues to mandatory details or
     * home; every other case, including parse errors, falls through to callLogin.
     */
    public final void validateAndProceed(boolean updated, String data) {

        if (PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getBoolean("story_board_completed", false)) {

            String token = ApiUtils.getAuthToken(this);

            if (AppUtils.isNotEmpty(token)) {
                String userString = preferences.getString("user", null);
                if (AppUtils.isNotEmpty(userString)) {
                    try {
                        CandidateProfile userProfile = new Gson().fromJson(userString, CandidateProfile.class);
                        // regSteps is stored as a string. A non-numeric value throws, is logged,
                        // and ends at login.
                        int regSteps = Integer.parseInt(userProfile.regSteps);
                        switch (regSteps) {
                            // Steps 0 to 8 leave the switch and reach callLogin. Values outside 0
                            // to 9 have no case and do the same.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                break;
                            case 9:
                                // Read from the first object of a nested "data" array. It stays
                                // null or empty when missing, and then no update_list extra is
                                // added.
                                String updates = null;

                                if (AppUtils.isNotEmpty(data)) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        JSONArray array = AppUtils.getJsonArray(object, "data");
                                        if (AppUtils.isNotEmpty(array)) {
                                            updates = AppUtils.getString(array.optJSONObject(0), "updates");
                                        }
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                } else {
                                    updates = "";
                                }

                                Intent intent;
                                // An incomplete profile goes to the mandatory details screen;
                                // otherwise the user goes home. Both carry the update flag.
                                if (!ApiUtils.isProfileComplete(userProfile)) {
                                    intent = new Intent(this, ActivityMandatoryDetails.class);
                                    intent.putExtra("update", updated);
                                    if (AppUtils.isNotEmpty(updates)) {
                                        intent.putExtra("update_list", updates);
                                    }
                                } else {
                                    intent = new Intent(this, HomeActivityNew.class);
                                    if (AppUtils.isNotEmpty(updates)) {
                                        intent.putExtra("update_list", updates);
                                    }
                                    intent.putExtra("update", updated);
                                }
                                startActivity(intent);
                                finish();
                                // The return skips the callLogin below.
                                return;
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }
                callLogin();
            } else {
                callLogin();
            }
        } else {
            Intent intent = new Intent(this, ActivityStoryBoarding.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Finishes the splash screen so back from login does not return here.
     */
    public final void callLogin() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivity(intent);
        finish();
    }


    //   Call offline Flow;
    public final void callOfflineStatus() {
        // Shows the offline layout with retry. The call-letters file is read asynchronously, and
        // its contents arrive in onDataLoaded.
        logoImage.setVisibility(View.GONE);

        offlineLayout.setVisibility(View.VISIBLE);

        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.network_error));
        statusImage.setImageResource(R.drawable.ic_offline);

        //  To check if call letters are available in offline mode.
        LocalFileManager localFileManager = new LocalFileManager("CallLetters.txt",
                ActivitySplash.this, this);
        localFileManager.execute();
    }

    /**
     * Only stops the progress bar and shows retry. It does not change the message text or which
     * layout is visible.
     */
    public final void errorStatus() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewToken(String token) {
        // The token is only logged here.
        AppLog.logTrace("gcm_token",token);
    }
}
