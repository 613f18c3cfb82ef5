// Stand-in for Play services App Indexing (com.google.android.gms.appindexing.Action): a user
// action (type, title, url) to report to the index.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public final String type;
    public final String title;
    public final Uri url;

    private Action(String type, String title, Uri url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    public static Action newAction(String type, String title, Uri url) {
        return new Action(type, title, url);
    }
}
