// Stand-in for Play services (com.google.android.gms.common.api.Api): names an API a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
