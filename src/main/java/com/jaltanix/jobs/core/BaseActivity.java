/*
 * Shared base for the app's activities. It installs the toolbar with a white title and a back
 * icon, creates a non-cancelable progress dialog, and lets subclasses show or cancel that dialog.
 * Pressing the toolbar's home/up button finishes the activity, and destruction is reported to
 * LeakCanary's watcher. setViews must be called after the layout is set, because the toolbar
 * lookup needs the layout and showProgressBar does nothing until setViews has created the dialog.
 */
package com.jaltanix.jobs.core;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.squareup.leakcanary.RefWatcher;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    @Override
    public void onDestroy(){
        RefWatcher refWatcher = MyApplication.getRefWatcher( this );
        refWatcher.watch( this );
        super.onDestroy();
    }

    public void cancelProgressBar(){
        if(AppUtils.isNotNull(progressDialog))
            progressDialog.cancel();
    }

    public void showProgressBar(String msg){
        // Until setViews has run there is no dialog, so the message is dropped without an error.
        if(this.progressDialog ==null)
            return;
        this.progressDialog.setMessage(msg);
        this.progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * sets and initializes the views of the application with defaults
     */
    public void setViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar!=null){
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.back);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just called
            // with the toolbar that was found.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Returns false even after handling home, so the selection is never reported as consumed.
        return false;
    }

    public void setToolbarTitle(String title){
        // A null or empty title leaves the current title in place. The toolbar field must already
        // have been set by setViews.
        if(AppUtils.isNotEmpty(title))
            toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }
}
