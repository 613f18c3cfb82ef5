package com.jaltanix.jobs.home_page_ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.model2.AppLog;

/**
 * The device's last known location from LocationManager (GPS, else network). isGPSTrackingEnabled
 * tells whether a provider is on and the app may read it; the coordinates are 0 when none is known.
 */
public class GPSTracker {

    public final Context context;
    public final Activity activity;
    public boolean isGPSTrackingEnabled;
    public Location location;

    public GPSTracker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        getLocation();
    }

    public final void getLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (manager == null || !allowed) return;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) continue;
                isGPSTrackingEnabled = true;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    return;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Asks the user to turn location on, with a button to the system's location settings. */
    public void showSettingsAlert() {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location to see the jobs near you.")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
