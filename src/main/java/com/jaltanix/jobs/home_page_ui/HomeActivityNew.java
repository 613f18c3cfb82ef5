/*
 * Hosts one page at a time in the home container and routes every navigation request to it. The
 * launch intent picks the first page: the recommended list for a push, home otherwise. The bottom
 * bar, back presses and the fragments' listener callbacks all lead into open(NavItem), which
 * either replaces the hosted fragment or starts another activity or a browser. Job status events
 * and the request-123 result go to, or rebuild, whatever page currentFragment() reports at that
 * moment, so what they do depends on the page on screen.
 */
package com.jaltanix.jobs.home_page_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.menu_activities.ActivityFeedback;

import app.home.HomeFragment;
import app.home.HomeNavigator;
import app.home.JobAssistFragment;
import app.home.JobsBySectorFragment;
import app.home.JobsByStateFragment;
import app.home.JobsNearMeFragment;
import app.home.LearningVideosFragment;
import app.home.MyProfileFragment;
import app.jobs.actions.JobStatusListener;
import app.jobs.ui.RecommendedJobsFragment;
import app.nav.NavCategory;
import app.nav.NavItem;
import app.nav.NavListener;
import app.soltavo.CallLettersFragment;
import common.util.AppUtils;

/**
 * The home screen: app.home.HomeFragment in a container, and the pages it and the bottom bar open
 * (recommended jobs, jobs near me, by state or sector, job assist, videos, call letters, profile).
 * Its class name stays: the push token is kept in the preferences file of this name.
 */
public class HomeActivityNew extends AppCompatActivity implements HomeFragment.OpenListingListener, JobStatusListener,
        HomeNavigator, JobAssistFragment.OpenHomeListener, NavListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Public so the checked item can be changed from outside the bar's own clicks; onBackPressed
     * checks the home item before returning to the home page.
     */
    public BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        bottomNavigation = findViewById(R.id.home_bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // After recreation the fragment manager restores the page that was shown, so adding a
        // first page here would replace it; the dialog below is also shown only on the first
        // creation.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isItFromRecommendedPush", false)) {
            showRecommendedJobs(true, intent.getStringExtra("title"));
        } else {
            showFragment(new HomeFragment());
        }
        // Checked apart from the page choice, so a launch can both open a page and show this
        // message.
        if (intent.getBooleanExtra("show_code_manthan_success_pop_up", false)) {
            new AlertDialog.Builder(this).setMessage(R.string.code_manthan_success).setPositiveButton(R.string.ok, null).show();
        }
    }

    public final void showFragment(Fragment fragment) {
        // replace leaves exactly one fragment in the container, and nothing is added to a back
        // stack, so back navigation is handled only by onBackPressed. commitAllowingStateLoss lets
        // the switch run after state has been saved, as from onActivityResult, at the risk that it
        // is lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commitAllowingStateLoss();
    }

    public final Fragment currentFragment() {
        // Null until the first transaction has run, because commits execute asynchronously; the
        // instanceof checks below treat null as "not that page".
        return getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * The argument keys match the launch intent's extras, so a push launch and an in-app open
     * build the same page.
     */
    public final void showRecommendedJobs(boolean fromPush, String title) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isItFromRecommendedPush", fromPush);
        arguments.putString("title", title);
        Fragment fragment = new RecommendedJobsFragment();
        fragment.setArguments(arguments);
        showFragment(fragment);
    }

    public final void openJobList(String url, String title) {
        Intent intent = new Intent(this, ActivityJobs.class);
        // 12343 is the same launch mode that ActivityJobListing passes to ActivityJobs for a url
        // and title list.
        intent.putExtra("job_launch_mode", 12343);
        intent.putExtra("url", url);
        intent.putExtra("customTitle", true);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /** Home, or the page for item; false when item has no page here. */
    public final boolean open(NavItem item) {
        // Several items share one page; items not listed reach default and return false, which the
        // bottom bar callback passes on as "not handled".
        switch (item) {
            case OPEN_HOME_FRAGMENT:
                showFragment(new HomeFragment());
                return true;
            case RECOMM_JOBS:
            case RECOMMENDED:
            case MY_JOBS:
                showRecommendedJobs(false, getString(R.string.recommended_jobs));
                return true;
            case GOVT_Jobs:
                showFragment(new JobsByStateFragment());
                return true;
            case JOBS_BY_SECTOR:
                showFragment(new JobsBySectorFragment());
                return true;
            case JOBSEEKER:
            case JOB_ASSIST:
                showFragment(new JobAssistFragment());
                return true;
            case SHORT_PROFILE:
            case MY_PROFILE:
                showFragment(new MyProfileFragment());
                return true;
            case CALL_LETTER:
                showFragment(new CallLettersFragment());
                return true;
            case CAREER_NEWS:
                AppUtils.openUrl(this, "https://www.jobportal.example/career-news/");
                return true;
            case TodayJobs:
                // Needs HomeFragment to be the current page: any other page makes the cast throw
                // ClassCastException, and a null page (before the first commit) throws
                // NullPointerException.
                openJobList(((HomeFragment) currentFragment()).todaysJobsUrl, getString(R.string.todays_jobs));
                return true;
            case WALKIN_JOBS:
                // the section holds the walk-ins of the stored profile's city
                openJobList("https://api.jobportal.example/v0/jobs/?app=1&category_slug=Walkin&aditional_sort=recent&city_ids="
                        + DataStoreOperations.loadUser(this).cityId + "&offset=", getString(R.string.walkin_jobs));
                return true;
            case Feedback:
                startActivity(new Intent(this, ActivityFeedback.class));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void openListing(NavItem item) {
        // The result of open is dropped, so an item without a page here does nothing.
        open(item);
    }

    @Override
    public void openHomeFrag(NavItem item) {
        open(item);
    }

    @Override
    public void openHomeFragment(NavItem nav) {
        open(nav);
    }

    @Override
    public void onClick(String title, NavCategory category, Fragment thisFragment, NavItem item) {
        open(item);
    }

    @Override
    public void onBackClicked(Fragment thisFrag) {
        // Back from any page hosted here always shows the home page, whatever page came before.
        open(NavItem.OPEN_HOME_FRAGMENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Home, recommended and profile go through open; near-me and videos have no case there, so
        // they are shown directly. For example nav_videos shows LearningVideosFragment and reaches
        // the final return with true; an unknown id shows nothing and returns false, which leaves
        // the bar's selection as it was.
        int id = menuItem.getItemId();
        if (id == R.id.nav_home) return open(NavItem.OPEN_HOME_FRAGMENT);
        if (id == R.id.nav_recommended) return open(NavItem.RECOMMENDED);
        if (id == R.id.nav_near_me) showFragment(new JobsNearMeFragment());
        else if (id == R.id.nav_videos) showFragment(new LearningVideosFragment());
        else if (id == R.id.nav_profile) return open(NavItem.MY_PROFILE);
        return id == R.id.nav_near_me || id == R.id.nav_videos;
    }

    /** A job's state changed in a page of this screen: the page showing it is told. */
    @Override
    public void notifyJobSaved(int adapterPosition, boolean saved) {
        // Checked on every call, so an event is dropped when the current page is not a
        // JobStatusListener; the position refers to that page's adapter.
        if (currentFragment() instanceof JobStatusListener) ((JobStatusListener) currentFragment()).notifyJobSaved(adapterPosition, saved);
    }

    @Override
    public void notifyJobApplied(int adapterPosition, boolean applied) {
        if (currentFragment() instanceof JobStatusListener) ((JobStatusListener) currentFragment()).notifyJobApplied(adapterPosition, applied);
    }

    @Override
    public void notifyJobViewed(int adapterPosition, boolean optimistic) {
        if (currentFragment() instanceof JobStatusListener) ((JobStatusListener) currentFragment()).notifyJobViewed(adapterPosition, optimistic);
    }

    /** The recommendation inputs (request 123) were saved: the recommended jobs load again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page now on screen is rebuilt: a new instance replaces the old one, so its
        // recommended data loads again. Any other page ignores the result.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (currentFragment() instanceof HomeFragment) showFragment(new HomeFragment());
            else if (currentFragment() instanceof RecommendedJobsFragment) showRecommendedJobs(false, getString(R.string.recommended_jobs));
        }
    }

    @Override
    public void onBackPressed() {
        // On any page but home, back checks the home item so the bar matches, then shows home;
        // only on home does the default handling leave the screen.
        if (!(currentFragment() instanceof HomeFragment)) {
            bottomNavigation.getMenu().findItem(R.id.nav_home).setChecked(true);
            open(NavItem.OPEN_HOME_FRAGMENT);
        } else {
            super.onBackPressed();
        }
    }
}
