/*
 * Runs the main signed-in screen: a three-tab pager (Home, My Jobs, Call Letters) under a toolbar,
 * with a left navigation drawer whose content is swapped between prebuilt fragments. onCreate
 * wires the views, may open an e-mail confirmation dialog for an unverified stored user, jumps to
 * the Call Letters tab for a matching push payload, and may send an update request whose reply
 * goes to the CodeManthanResponseHandler presenter. The presenter calls back through
 * notifyCodeManthanStatus. The dialog's resend and refresh buttons send requests flagged 1111 and
 * 2222, the two cases onResponse handles. onResume reloads the stored profile and refreshes the
 * bell badge through updateUI.
 */
package com.jaltanix.jobs.menu_activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.code_manthan.ActivityCodeManthan;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.google.android.material.tabs.TabLayout;

import app.soltavo.CallLettersFragment;
import app.codemanthan.CodeManthanResponseHandler;
import app.api.ApiUtils;
import app.home.list.HomeFragment;
import app.jobs.ui.RecommendedJobsFragment;
import app.jobs.ui.TabPagerAdapter;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.nav.CandidateServicesFragment;
import app.nav.JobCategoriesFragment;
import app.nav.NavCategory;
import app.nav.NavDrawerFragment;
import app.nav.NavHomeFragment;
import app.nav.NavItem;
import app.nav.NavListener;
import app.nav.ProfileNavFragment;
import app.nav.UpdatesFragment;
import app.nav.VideosFragment;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.PreferenceStore;

import org.json.JSONObject;

/**
 * Implements several callback interfaces so that the drawer fragments, the network layer, the home
 * list and the presenter can all call back into this one activity.
 */
public class HomeActivity extends AppCompatActivity implements NavListener, ResponseListener, HomeFragment.UiUpdater, CodeManthanResponseHandler.CodeManthanView, app.home.HomeNavigator {
    public static final String TAG = HomeActivity.class.getSimpleName();
    public DrawerLayout drawerLayout;
    /**
     * Profile loaded from local storage and reloaded in onResume; it may be null when no user is
     * stored, and both the popup check in onCreate and updateUI handle that case.
     */
    public CandidateProfile userData;
    /**
     * Badge over the bell icon, filled from the profile's loginCount by updateUI.
     */
    public TextView notificationCount;
    public CallLettersFragment callLettersFragment;
    public RecommendedJobsFragment myJobsFragment;
    public HomeFragment homeFragment;
    public TabLayout tabLayout;
    /**
     * Holds this same activity; the popup's legacy requests use it as their context.
     */
    public Context appContext;
    public ViewPager viewPager;
    public PopupWindow categoryPopup = null;

    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;

    public TextView emailStatusText;
    /**
     * Holds the transaction most recently returned by getEnterFragmentTransaction.
     */
    public FragmentTransaction fragmentTransaction;

    /**
     * Drawer fragments built once in onCreate and reused. onClick sets a title on one of them and
     * swaps it into the left drawer, so a later click on the same item overwrites the earlier
     * title.
     */
    public NavHomeFragment defaultFragment;
    public JobCategoriesFragment fragmentThree;
    public ProfileNavFragment fragmentOne;
    public NavDrawerFragment fragmentFive;
    public UpdatesFragment fragmentSix;
    public VideosFragment fragmentTwentyThree;
    public CandidateServicesFragment fragmentTwentyFour;
    /**
     * Set to true whenever a push intent moved the pager to the Call Letters tab, either in
     * onCreate or in onNewIntent.
     */
    public boolean pushHandled = false;
    /**
     * Assigned only by showEmailPopUp and null until then; the close icon and the 2222 reply both
     * cancel it.
     */
    public AlertDialog emailDialog;
    /**
     * Created in onCreate and cancelled at the start of every onResponse call; each popup button
     * shows it before sending its request.
     */
    public ProgressDialog progressDialog;
    // Track whether user has clicked back once before, to decide on exiting.
    public boolean backPressedOnce = false;
    public CodeManthanResponseHandler presenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Created first because the preference store opened near the end of onCreate takes its
        // context from this presenter.
        presenter = new CodeManthanResponseHandler(this, this);

        appContext = this;
        // Returns null when no profile is stored; the popup check below handles that case.
        userData = DataStoreOperations.loadUser(this);
        notificationCount = (TextView) findViewById(R.id.text_count);
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        RelativeLayout bell = (RelativeLayout) findViewById(R.id.bell);

        bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Index 2 is the Call Letters tab, the third page added to the adapter below.
                viewPager.setCurrentItem(2);
            }
        });

        try {
            if (userData != null) {
                // The email confirmation popup is shown for every stored user whose e-mail is not
                // confirmed. It is skipped when no user is stored.
                if (!userData.isEmailVerified) {
                    showEmailPopUp();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        RelativeLayout search = (RelativeLayout) findViewById(R.id.searchLayout);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Search opens only when a network is available; otherwise a toast shows the
                // network error text.
                if (AppUtils.isNetworkAvailable(getBaseContext())) {
                    Intent intent = new Intent(HomeActivity.this, ActivitySearch.class);
                    startActivity(intent);
                } else {
                    UiMessages.showToast(getApplicationContext(), getString(R.string.network_error));
                }
            }
        });

        defaultFragment = new NavHomeFragment();
        fragmentThree = new JobCategoriesFragment();
        fragmentOne = new ProfileNavFragment();
        fragmentFive = new NavDrawerFragment();
        fragmentSix = new UpdatesFragment();
        fragmentTwentyThree = new VideosFragment();
        fragmentTwentyFour = new CandidateServicesFragment();

        // A separate NavHomeFragment fills the left drawer only when the new instance reports the
        // default as not shown. It uses the tag home_fragment, like every later drawer swap.
        if (!defaultFragment.isDefaultShown()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.left_drawer, new NavHomeFragment(), "home_fragment");
            transaction.commit();
        }

        toolbar.setNavigationIcon(R.drawable.ic_nav_icon);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer. Its callbacks switch the
        // toolbar title and call invalidateOptionsMenu so the options menu is rebuilt for the new
        // drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                toolbar.setTitle("Settings");
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                toolbar.setTitle("JobsPortal");
                invalidateOptionsMenu();
            }
        };
        // Registers the toggle for drawer open and close events; without this the title changes
        // above would never run.
        drawerLayout.setDrawerListener(drawerToggle);

        drawerLayout.setDrawerShadow(R.drawable.shadow_drawer, Gravity.START);

        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        callLettersFragment = new CallLettersFragment();

        homeFragment = new HomeFragment();
        myJobsFragment = new RecommendedJobsFragment();

        // This order fixes the tab indices used elsewhere in this class: 0 is Home, 1 is My Jobs
        // and 2 is Call Letters.
        adapter.addFragment(homeFragment, "Home");
        adapter.addFragment(myJobsFragment, "My Jobs");
        adapter.addFragment(callLettersFragment, "Call Letters");

        // The limit equals the page count, 3, so all three tab fragments stay alive while the user
        // switches pages and none is rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Cancelable, so the back key can dismiss it even if no reply arrives.
        progressDialog.setCancelable(true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
        // Runs after the adapter is set, so the tabs take their titles from the three pages.
        tabLayout.setupWithViewPager(viewPager);

        // Handle push notification related response.
        try {
            // The payload is a JSON string. getString throws when category_id is absent, and the
            // catch below logs that and leaves the pager on its first tab.
            final String pushResponse = getIntent().getStringExtra("push_response");
            if (AppUtils.isNotEmpty(pushResponse)) {
                final JSONObject genericResponse = new JSONObject(pushResponse);
                if (AppUtils.isNotEmpty(genericResponse)) {
                    final String categoryId = genericResponse.getString("category_id");
                    // Only category_id "2" is acted on; any other value leaves the Home tab
                    // showing.
                    if (AppUtils.isNotEmpty(categoryId) && categoryId.equals("2")) {
                        pushHandled = true;
                        tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
                        viewPager.setCurrentItem(2);
                        // Links the tabs to the pager again after the page change to index 2.
                        tabLayout.setupWithViewPager(viewPager);
                    }
                }
            }
        } catch (final Exception e) {
            AppLog.logException(e);
        }

        try {
            // Opens the shared preference store with the presenter's context when its reference
            // holds one, and with null otherwise.
            PreferenceStore.open(presenter.contextRef != null ? presenter.contextRef.get() : null,
                    "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");

            String jobToRefresh = "code_manthan_last_shown";
            // -1 means no time is stored, and that makes the request below run.
            final long lastJobSearchRefresh = PreferenceStore.prefs.getLong(jobToRefresh,
                    -1L);

            long lastCMStat = -1;
            if (lastJobSearchRefresh != -1) {
                try {
                    final long timeLeftMill = System.currentTimeMillis() - lastJobSearchRefresh;
                    // This is the number of whole hours since the stored time. For example, 30
                    // hours elapsed gives 30, and 48 hours gives 48.
                    lastCMStat = timeLeftMill / (1000 * 60 * 60);
                } catch (final Exception e) {
                    AppLog.logException(e);
                }
            }

            // Sends the update request when no time is stored or more than 24 whole hours have
            // passed. Because the hour count is truncated, 24.9 hours gives 24 and skips the
            // request, while 25 hours sends it.
            if (lastCMStat > 24 || lastCMStat == -1) {
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.method = "GET";
                builder.flags = 3355;
                builder.url = "https://api.jobsportal.example/v1/miscellaneous-updates/?format=json&update_type=17";
                // The presenter, not this activity, is the listener, so this reply goes to the
                // presenter rather than to onResponse here.
                builder.listener = presenter;
                new ApiRequest(builder).send();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /** The "My Jobs" tab's way home: the Home tab. */
    @Override
    public void openHomeFrag(NavItem item) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        // Removes the drawer page the user came back from and puts the stored defaultFragment back
        // into the left drawer under the same tag.
        fragmentTransaction = getEnterFragmentTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.add(R.id.left_drawer, defaultFragment, "home_fragment");
        fragmentTransaction.commit();
    }

  @Override
  public void onClick(final String title,
      final NavCategory cardCategory,
      final Fragment currentFragment,
      final NavItem pageType) {
    // Each supported NavItem maps to one prebuilt fragment that replaces the drawer content. Any
    // other item returns before the commit, so nothing changes on screen.
    fragmentTransaction = getEnterFragmentTransaction();
    switch (pageType) {
      case EditProfile: {
        fragmentOne.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentOne, "home_fragment");
        break;
      }
      case AllJobs: {
        fragmentThree.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentThree, "home_fragment");
        break;
      }
      case GOVT_Jobs: {
        fragmentFive.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentFive, "home_fragment");
        break;
      }
      case GOVT_RESULTS: {
        fragmentSix.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentSix, "home_fragment");
        break;
      }
      case INTERVIEW_PREPARATION: {
        fragmentTwentyThree.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentTwentyThree, "home_fragment");
        break;
      }
      case CANDIDATE_SERVICES: {
        fragmentTwentyFour.title = title;
        fragmentTransaction.replace(R.id.left_drawer, fragmentTwentyFour, "home_fragment");
        break;
      }
      default:
        return;
    }
    fragmentTransaction.commit();
  }

    /**
     * Handler for when user hits the back button.
     */
    @Override
    public void onBackPressed() {

        try {
            // A second press while this flag is still set closes this activity and those below it
            // in the task. This check runs before the drawer check, so a quick second press exits
            // even when the drawer is open.
            if (backPressedOnce) {
                finishAffinity();
                return;
            }

            // Close the navigation drawer first if it is open.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                return;
            }
            // On any tab other than Home, back returns to Home instead of arming the exit.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                tabLayout.setupWithViewPager(viewPager);
            } else if (viewPager.getCurrentItem() == 0) {
                backPressedOnce = true;
                UiMessages.showToast(HomeActivity.this, "Click back to close the app. ");
                // Clears the flag after 2000 ms, so exiting needs two presses within that window;
                // a press after the window only arms it again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        MyApplication.getRefWatcher(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // -1 is the default when the extra is missing, so such an intent fails the check below
            // and is ignored.
            int requestCode = intent.getIntExtra("requestCode", -1);
            // Unlike onCreate, this path does not parse category_id. Any non-empty payload with
            // the matching request code opens the Call Letters tab.
            if (requestCode == 134665) {
                String push_response = intent.getStringExtra("push_response");
                if (AppUtils.isNotEmpty(push_response)) {
                    pushHandled = true;
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
                    viewPager.setCurrentItem(2);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        } catch (final Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResponse(final ApiResponse resp) {
        // The progress dialog is cancelled for every reply, including the ones ignored below
        // because their body is empty.
        if (AppUtils.isNotEmpty(progressDialog)) progressDialog.cancel();
        if (AppUtils.isNotEmpty(resp) && AppUtils.isNotEmpty(resp.body)) {
            // The flag tells which request a reply belongs to: 1111 for the two resend actions and
            // 2222 for the refresh action, both set up in showEmailPopUp.
            switch (resp.flags) {
                case 1111: {
                    if (AppUtils.isNotEmpty(resp)) {
                        UiMessages.showToast(HomeActivity.this, "Email Sent. Please click on Sync button after verifying email. ");
                        // emailStatusText is assigned only in showEmailPopUp, so this step needs
                        // the popup to have been built.
                        emailStatusText.setTextColor(ContextCompat.getColor(this, R.color.dark_green));
                        emailStatusText.setText("Mail with verification link has been sent!");
                    } else {
                        UiMessages.showToast(HomeActivity.this, R.string.unknown_error);
                    }
                    break;
                }
                case 2222: {
                    // When the body fails the auth check, the login screen starts and this
                    // activity finishes. The parsing below still runs on the same body.
                    if (!ApiUtils.isAuthValid(resp.body)) {
                        HomeActivity.this.startActivity(ApiUtils.createLoginIntent(HomeActivity.this));
                        finish();
                    }
                    try {
                        final JSONObject userObject = new JSONObject(resp.body);
                        if (AppUtils.isNotEmpty(userObject)) {
                            final CandidateProfile updatedUser = ApiUtils.parseProfile222(this, userObject);
                            // Verification counts as done only when the refreshed profile reports
                            // the e-mail confirmed, the same test used in onCreate to decide
                            // whether to show the popup.
                            if (updatedUser != null && updatedUser.isEmailVerified) {
                                UiMessages.showToast(HomeActivity.this, "Email Successfully verified.");
                                emailDialog.cancel();
                            } else
                                UiMessages.showToast(HomeActivity.this, "Please try again");
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                        UiMessages.showToast(HomeActivity.this, R.string.unknown_error);
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the confirmation dialog. onCreate calls it only when a stored user exists,
     * so userData is non-null when the click handlers read its e-mail.
     */
    public final void showEmailPopUp() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_email_confirm_pop_up, null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Please confirm Email");
        toolbar.setTitleTextColor(Color.WHITE);

        final Button resendButton = (Button) view.findViewById(R.id.id_b_resend);
        Button refreshButton = (Button) view.findViewById(R.id.id_b_refresh);
        // Kept in a field so the 1111 reply in onResponse can rewrite this status line.
        emailStatusText = (TextView) view.findViewById(R.id.id_tv_header);
        ImageView cancel = (ImageView) view.findViewById(R.id.close);
        TextView resendText = (TextView) view.findViewById(R.id.id_tv_resend);
        final LinearLayout refreshLayout = (LinearLayout) view.findViewById(R.id.layout_refresh);
        // Sends the same resend request as the button below, but does not reveal the refresh row.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    progressDialog.show();
                    resendButton.setText("ReSend");
                    String mail = userData.email;
                    // The request body carries only the user's stored e-mail, under the key mail.
                    final JSONObject obj = new JSONObject();
                    obj.put("mail", mail);
                    final String js = obj.toString();
                    new LegacyApiRequest(appContext, "https://api.jobsportal.example/v0/resend-email-verification/", js, "POST", ResponseMode.Response, 1111).execute2();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.cancel();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    progressDialog.show();
                    // Reveals the refresh row, so after sending the user can check whether the
                    // address has been confirmed.
                    refreshLayout.setVisibility(View.VISIBLE);
                    resendButton.setText("ReSend");
                    String mail = userData.email;
                    final JSONObject obj = new JSONObject();
                    obj.put("mail", mail);
                    final String js = obj.toString();
                    new LegacyApiRequest(appContext, "https://api.jobsportal.example/v0/resend-email-verification/", js, "POST", ResponseMode.Response, 1111).execute2();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressDialog.show();
                // Builds a profile request flagged 2222, whose reply onResponse handles by
                // checking the refreshed verification state; no request is sent when the builder
                // returns null.
                final LegacyApiRequest profileRequest = ApiUtils.buildPostRequest(null, HomeActivity.this, null, ResponseMode.Response, 2222, 9805, userData);
                if (profileRequest != null) {
                    profileRequest.execute2();
                }
            }
        });

        dialogBuilder.setView(view);
        // The dialog is stored in emailDialog. Cancelling it from the close icon or after
        // verification relies on this field.
        emailDialog = dialogBuilder.create();
        emailDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Uses the same network check as the search bar wired in onCreate.
        if (id == R.id.action_search) {
            if (AppUtils.isNetworkAvailable(getBaseContext())) {
                startActivity(new Intent(HomeActivity.this, ActivitySearch.class));
            } else
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
        } else if (id == R.id.action_category) {
            categoryPopup.showAsDropDown(findViewById(R.id.action_search), 0, 0);
            categoryPopup.update(findViewById(R.id.action_search).getWidth(), findViewById(R.id.action_search).getHeight() + 40,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return true;
    }

    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry an intent are handled. Request code 123 resets the My
        // Jobs offset to 0 and reloads the list from the start.
        if (resultCode != RESULT_OK) {
            AppLog.logTrace("onActivityResult()", "cancelled");
            return;
        }
        if (data == null) return;
        switch (requestCode) {
            case 123: {
                myJobsFragment.offset = 0;
                myJobsFragment.loadJobs();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloaded on each resume so profile changes saved while another screen was in front
            // show up in the badge.
            userData = DataStoreOperations.loadUser(this);
            updateUI(userData);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void updateUI(CandidateProfile candidate) {
        // The badge is capped at two characters: a count of 3 shows "3" and 12 shows "9+". A zero
        // or negative count, or no profile, hides it as INVISIBLE, so its space stays reserved.
        if (candidate != null && candidate.loginCount > 0) {
            notificationCount.setVisibility(View.VISIBLE);
            int count = candidate.loginCount;
            if (count > 9)
                notificationCount.setText("9+");
            else
                notificationCount.setText(String.valueOf(count));
        } else {
            notificationCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void notifyInsertStatus(int i) {}

    @Override
    public void notifyCodeManthanStatus(int postId, int status) {
        // Starts ActivityCodeManthan only for status 1 with any post id other than 2338, and
        // passes the id under the extra key status.
        if (status == 1 && postId != 2338) {
            Intent i = new Intent(HomeActivity.this, ActivityCodeManthan.class);
            i.putExtra("status",postId);
            HomeActivity.this.startActivity(i);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Begins a fresh transaction with the enter and exit animations, stores it in
     * fragmentTransaction and returns it. Callers add their operations and must commit it
     * themselves.
     */
    public final FragmentTransaction getEnterFragmentTransaction() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit);
        return fragmentTransaction;
    }
}
