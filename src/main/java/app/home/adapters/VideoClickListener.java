/*
 * Starts ActivityYoutubeVideo from the owning VideoAdapter's context, with the tapped video's id
 * under the videoId extra; the id is fixed when the listener is created on bind.
 */
package app.home.adapters;

import android.content.Intent;
import android.view.View;

import com.jaltanix.jobs.home_page_ui.ActivityYoutubeVideo;

public class VideoClickListener implements View.OnClickListener {

    public final VideoAdapter adapter;
    public final String videoId;

    public VideoClickListener(final VideoAdapter adapter, final String videoId) {
        this.adapter = adapter;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ActivityYoutubeVideo.class);

        intent.putExtra("videoId", videoId);

        adapter.context.startActivity(intent);
    }
}
