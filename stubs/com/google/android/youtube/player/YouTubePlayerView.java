// Stand-in for the YouTube Android Player API's YouTubePlayerView
// (com.google.android.youtube.player): a plain view that holds the video id it was asked to play
// and shows it; no video is fetched or played.
package com.google.android.youtube.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {

    private final TextView label;
    private String videoId;

    public YouTubePlayerView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
        label.setText("Video " + videoId);
    }
}
