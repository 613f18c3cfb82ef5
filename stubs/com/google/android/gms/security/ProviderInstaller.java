// Stand-in for Google Play services' ProviderInstaller (com.google.android.gms:play-services-basement),
// which is not served in a version that builds here. Only the member the app calls.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    /** On a device this updates the security provider; here the JVM's own provider is used, so there is nothing to install. */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        if (context == null) throw new IllegalArgumentException("Context must not be null");
    }
}
