// Stand-in for the Mobile Ads SDK's AdSize (com.google.android.gms.ads): the banner size name
// the app uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
