// Stand-in for the Mobile Ads SDK's AdRequest (com.google.android.gms.ads): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
}
