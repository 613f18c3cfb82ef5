package com.jaltanix.jobs.home_page_ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays one YouTube video full screen; the caller sends its id as "videoId".
 */
public class ActivityYoutubeVideo extends AppCompatActivity {

    public YouTubePlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        String videoId = getIntent().getStringExtra("videoId");
        if (videoId == null) {
            finish();
            return;
        }
        playerView.loadVideo(videoId);
    }
}
