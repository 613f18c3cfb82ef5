/*
 * Lists the saved candidate's applied jobs, first from a cached file and then from the dashboard
 * API, 50 items per page. onCreate reads the user, sets up the adapter, starts the cache read that
 * reaches onDataLoaded, and calls makeJobsApi for the first page, whose reply comes back in
 * onResponse. The scroll listener and onResponse share offset, hasMore, loadingMore and
 * hasReachedEnd. Scrolling to the bottom adds a loader row and requests the next offset, and
 * onResponse swaps that row for new jobs or a final item. Pull-to-refresh resets all four fields
 * and reloads from offset 0.
 */
package com.jaltanix.jobs.applied_jobs;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.google.gson.Gson;
import app.model.ListItemType;
import app.storage.DataLoadListener;
import app.jobs.adapters.AppliedJobsAdapter;
import app.jobs.adapters.AppliedJobItem;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.model2.AppLog;
import app.model2.UiMessages;
import app.model2.CandidateProfile;

import common.util.AppUtils;

import java.util.ArrayList;

/**
 * <p/>
 * This Class will have Recycler View which provides Applied Jobs Stored Locally
 */
public class ActivityAppliedJobs extends AppCompatActivity implements ResponseListener, DataLoadListener {

  public TextView               noJobsText;
  public ImageView              noJobsImage;
  public RecyclerView           recyclerView;
  public SwipeRefreshLayout     swipeRefresh;
  public AppliedJobsAdapter     adapter;
  public CandidateProfile       user;
  public LinearLayoutManager    layoutManager;

  /**
   * Row offset sent to the API: 0, then 50, 100 and so on as the user scrolls; it drops back by 50
   * when a page fails.
   */
  public int     offset = 0;
  /**
   * Set once a scrolled page comes back empty, which stops further paging until a refresh.
   */
  public boolean hasReachedEnd = false;
  /**
   * True while a loader row sits at the end of the list, so onResponse knows to remove it.
   */
  public boolean loadingMore   = false;
  /**
   * True means a page request is still outstanding. It starts true, onResponse clears it when jobs
   * arrive, and the scroll listener only asks for more while it is false, so paging waits until
   * the first page has loaded.
   */
  public boolean hasMore       = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    //View Created
    super.onCreate( savedInstanceState );
    setContentView( R.layout.applied_jobs );

    //ToolBar Showing Back Button
    Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
    setSupportActionBar( toolbar );
    getSupportActionBar().setTitle( "Applied Jobs" );
    toolbar.setTitleTextColor( Color.WHITE );

    getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    toolbar.setNavigationIcon( R.drawable.back );

    SharedPreferences sharedPreferences = getSharedPreferences(
        "hire22Preference", MODE_PRIVATE );
    String userString = sharedPreferences.getString( "user", "" );
    // With no saved user the string is empty, Gson gives null, and the screen closes.
    user = new Gson().fromJson( userString, CandidateProfile.class );
    if ( user == null ) {
      finish();
      return;
    }

    noJobsText = (TextView) findViewById( R.id.textnoappliedjobs );
    noJobsImage = (ImageView) findViewById( R.id.imgnoapljob );
    swipeRefresh = (SwipeRefreshLayout) findViewById( R.id.swipe );
    recyclerView = (RecyclerView) findViewById( R.id.listappliedjobs );
    swipeRefresh.setColorSchemeResources( R.color.Coral );
    layoutManager = new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false );
    recyclerView.setLayoutManager( layoutManager );
    adapter = new AppliedJobsAdapter( this, user );
    recyclerView.setAdapter( adapter );

    // Starts reading the cached AppliedJobs.txt with this activity as listener; onDataLoaded
    // receives the content and adds those jobs to the adapter.
    new LocalFileManager( "AppliedJobs.txt", this, this )
        .execute();
    // Posted to the view's queue rather than called directly; the spinner stays on until
    // onResponse turns it off.
    swipeRefresh.post( () -> swipeRefresh.setRefreshing( true ) );
    makeJobsApi();
    //Track Analytics
    MyApplication.getInstance()
        .trackScreenView( "Applied Jobs Screen", this );

    swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clearing all paging state makes the next reply a first page, so onResponse caches it and
        // clears the old list.
        offset = 0;
        hasMore = true;
        hasReachedEnd = false;
        loadingMore = false;
        makeJobsApi();
      }
    } );

    //Infinite Pagination
    recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(1) is false only when the list cannot move further down, that is, at
        // its bottom.
        if ( !recyclerView.canScrollVertically( 1 ) ) {
          if ( AppUtils.isNetworkAvailable( getBaseContext() ) ) {
            // Proceeds only when no request is outstanding and no empty page has been seen.
            if ( !hasMore && !hasReachedEnd ) {
              loadingMore = true;
              hasMore = true;

              AppliedJobItem loaderItem = new AppliedJobItem();
              loaderItem.applyStatus = ListItemType.Loader;

              ArrayList<AppliedJobItem> loaderItems = new ArrayList<>();
              loaderItems.add( loaderItem );
              adapter.addJobs( loaderItems );
              // The loader row was just appended, so it is the adapter's last item.
              layoutManager.scrollToPosition( adapter.getItemCount() - 1 );
              // Moves to the next page, matching limit=50 in makeJobsApi.
              offset += 50;
              makeJobsApi();
            }
          } else {
            UiMessages.showToast( getBaseContext(), R.string.network_error );
          }
        }
      }
    } );
  }


  @Override
  public void onResponse(ApiResponse response) {
    String jsonResponse = null;
    if ( response != null ) {
      jsonResponse = response.body;
    }
    try {
      swipeRefresh.post( () -> swipeRefresh.setRefreshing( false ) );

      if ( AppUtils.isNotEmpty( jsonResponse ) ) {
        ArrayList<AppliedJobItem> jobsList =
            AppUtils.parseJobs( jsonResponse, this );

        // A non-empty page clears hasMore, which lets the scroll listener request the page after
        // it.
        if ( AppUtils.isNotEmpty( jobsList ) ) {
          hasMore = false;
          noJobsText.setVisibility( View.GONE );
          noJobsImage.setVisibility( View.GONE );
          recyclerView.setVisibility( View.VISIBLE );

          // First page: cache the response and clear the old items
          if ( offset == 0 ) {
            DataStoreOperations.writeFileAsync( "AppliedJobs.txt",
                jsonResponse, getBaseContext() );
            adapter.clearJobs();
          }
          // Removes the loader row the scroll listener added, before the new jobs are appended.
          if ( loadingMore ) {
            adapter.removeLastJob();
            loadingMore = false;
          }
        } else {
          // An empty first or refreshed page shows the empty-state views instead of the list.
          if ( !loadingMore ) {
            noJobsText.setVisibility( View.VISIBLE );
            noJobsImage.setVisibility( View.VISIBLE );
            recyclerView.setVisibility( View.GONE );
            return;
          }
          // No more jobs: replace the loader with the final item
          adapter.removeLastJob();
          loadingMore = false;
          hasReachedEnd = true;
          AppliedJobItem finalItem = new AppliedJobItem();
          finalItem.applyStatus = ListItemType.FinalItem;
          jobsList = new ArrayList<>();
          jobsList.add( finalItem );
        }
        // Appends either the received jobs or the single final item.
        adapter.addJobs( jobsList );
      } else if ( loadingMore ) {
        // A failed or empty page removes the loader row so the same page can be requested again.
        adapter.removeLastJob();
        loadingMore = false;
        hasMore = false;
        // Undoes the scroll listener's step, for example 100 back to 50.
        offset -= 50;
      }
    } catch (Exception exception) {
      AppLog.logException(exception);
    }
  }

    /**
     * Gets the cached file content. AppUtils.processJobs runs only on a non-empty list, and the
     * result is appended to whatever the adapter already holds.
     */
    @Override
    public void onDataLoaded(String tag, String jsonString) {
    try {
      ArrayList<AppliedJobItem> jobs = AppUtils.parseJobs( jsonString, this );
      if ( jobs.size() > 0 ) {
        jobs = AppUtils.processJobs( jobs, this );
      }
      adapter.addJobs( jobs );
    } catch (Exception exception) {
      AppLog.logException(exception);
    }
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }

  /**
   * Requests 50 dashboard items for user.userId starting at the current offset, and the reply goes
   * to onResponse. user must be non-null, and onCreate finishes before any call when it is not.
   */
  public final void makeJobsApi() {
    String urlToLoad = "https://api.jobportal.example/v1/members/" + user.userId
        + "/dashboard/?owner_type=jobs&offset=" + offset + "&limit=50";

    ApiRequest.Builder builder = new ApiRequest.Builder();
    builder.listener = this;
    builder.body = "";
    builder.flags = 234;
    builder.url = urlToLoad;
    builder.method = "GET";

    ApiRequest restRequest = new ApiRequest( builder );
    restRequest.send();
  }
}
