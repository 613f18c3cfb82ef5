package com.jaltanix.jobs.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.cache.MemoryCache;
import com.jobportal.app.debug.DebugTools;
import app.model2.AnalyticsTrackers;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import com.squareup.leakcanary.RefWatcher;

/**
 * <p/>
 * Application class that initializes the SDKs on start and offers
 * analytics tracking helpers to all activities.
 */
public class MyApplication extends MultiDexApplication implements Configuration.Provider {

  /**
   * Set in onCreate; it stays null until the application has been created.
   */
  public static MyApplication mInstance;
  public static MemoryCache    cache = null;

  public RefWatcher          refWatcher;
  public FirebaseCrashlytics crashlytics;
  public FirebaseAnalytics   firebaseAnalytics;

  /**
   * MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
   * loaded.
   */
  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize the SDK before executing any other operations,
    FacebookSdk.sdkInitialize( getApplicationContext() );

    // Obtain the FirebaseAnalytics instance.
    firebaseAnalytics = FirebaseAnalytics.getInstance( this );

    FirebaseApp.initializeApp( this );
    // Get singleton instance of FirebaseCrashlytics
    crashlytics = FirebaseCrashlytics.getInstance();
    AppEventsLogger.activateApp( this );

    // Assigned before logUser and the tracker setup so getInstance works for code that runs from
    // them.
    mInstance = this;
    refWatcher = DebugTools.install( this );
    // Runs after crashlytics is set; otherwise the calls in logUser would throw and only be
    // logged.
    logUser();
    DebugTools.install( getApplicationContext() );
    cache = new MemoryCache();

    // Set up the Google Analytics trackers.
    AnalyticsTrackers.initialize2( this );
    // Fetches the APP tracker once at startup; getGoogleAnalyticsTracker returns it later.
    AnalyticsTrackers.getInstance2()
        .get( AnalyticsTrackers.Target.APP );

  }


  /**
   * WorkManager's default set-up, for when it starts on demand (its start-up provider has not run).
   */
  @Override
  public Configuration getWorkManagerConfiguration() {
    return new Configuration.Builder().build();
  }

  /**
   * Logging User data if user session exists.
   */
  public final void logUser() {
    // A failure to load the stored user is only logged, so start-up carries on.
    try {
      CandidateProfile user = DataStoreOperations.loadUser( this );
      if ( user != null ) {
        crashlytics.setUserId( user.getUserId() );
      } else {
        crashlytics.setUserId( "Anonymous user" );
      }

    } catch ( Exception exception ) {

      AppLog.logException( exception );
    }
  }

  /**
   * Returns the application instance.
   */
  public static synchronized MyApplication getInstance() {
    return mInstance;
  }

  /**
   * Throws ClassCastException if the application context is not a MyApplication.
   */
  public static RefWatcher getRefWatcher(Context context) {
    MyApplication application = (MyApplication) context.getApplicationContext();
    return application.refWatcher;
  }

  public synchronized Tracker getGoogleAnalyticsTracker() {
    AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance2();
    return analyticsTrackers.get( AnalyticsTrackers.Target.APP );
  }

  /***
   * Tracking screen view
   *
   * @param screenName screen name to be displayed on Google Analytics
   */
  public void trackScreenView(String screenName, Activity activity) {
    Tracker tracker = getGoogleAnalyticsTracker();
    // Set screen name.
    tracker.setScreenName( screenName );

    // Send a screen view.
    tracker.send( new HitBuilders.ScreenViewBuilder().build() );
    GoogleAnalytics.getInstance( this )
        .dispatchLocalHits();

    // Report the screen view to Firebase Analytics.
    firebaseAnalytics.setCurrentScreen( activity, screenName, screenName );
  }

  /**
   * Every failure, including a null category, is logged and swallowed, so analytics never breaks
   * the caller.
   */
  public void trackEvent(String category, String action, String label) {
    try {
      Tracker tracker = getGoogleAnalyticsTracker();
      // Build and send an Event.

      HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

      builder.setCategory(category);
      builder.setAction(action);
      builder.setLabel(label);

      tracker.send(builder.build());

      Bundle params = new Bundle();
      params.putString( "category", category );
      params.putString( "action", action );
      params.putString( "label", label );
      // Firebase event names take only letters, digits and underscores; e.g. "Job Apply-Now"
      // becomes "job_apply_now". The bundle keeps the raw category.
      category = category.replaceAll( "[^a-zA-Z0-9]+", "_" ).toLowerCase();
      firebaseAnalytics.logEvent( category, params );
    } catch ( Exception exception ) {
      AppLog.logException( exception );
    }
  }
}
