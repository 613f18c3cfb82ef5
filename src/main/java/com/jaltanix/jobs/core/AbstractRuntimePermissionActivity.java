/*
 * Base for screens that ask for Android runtime permissions. It reports whether the device is on
 * API level 23 (M) or later and whether a named permission is currently granted. Each
 * permission-request result is forwarded to the abstract onPermissionResult hook that subclasses
 * implement. On destruction it also hands the activity to LeakCanary's watcher.
 */
package com.jaltanix.jobs.core;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.jaltanix.jobs.application.MyApplication;
import com.squareup.leakcanary.RefWatcher;

public abstract class AbstractRuntimePermissionActivity extends BaseActivity {

    @Override
    public void onDestroy(){
        RefWatcher refWatcher = MyApplication.getRefWatcher( this );
        // Registers this activity with the leak watcher before the superclass teardown runs;
        // BaseActivity.onDestroy then registers it a second time.
        refWatcher.watch( this );
        super.onDestroy();
    }

    /** Whether the device uses runtime permissions (Android M and above) */
    public boolean checkBuild() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) return true;
        return false;
    }

    /** Common permission check function for child activity */
    public boolean checkState( String permissionName ) {
        int permissionState = ContextCompat.checkSelfPermission( this,
                permissionName );
        if ( permissionState == PackageManager.PERMISSION_GRANTED ) return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework's own handling, and passes the request code, permissions and
        // results through exactly as received.
        onPermissionResult(requestCode, permissions, grantResults);
    }

    public abstract void onPermissionResult(int requestCode, String[] permissions, int [] grantResults);
}
