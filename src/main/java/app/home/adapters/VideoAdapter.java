/*
 * Shows video thumbnails for the ids held in videoIds and opens the video screen on a tap through
 * VideoClickListener. No method here adds, removes or refreshes, so callers change the public
 * videoIds list directly and must notify the adapter themselves. Each bind builds the thumbnail
 * URL from the id the same way HomeVideoAdapter does, but it inflates youtube_video_layout and
 * passes border_curve_white as the first drawable argument to AppUtils.loadImage.
 */
package app.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import java.util.ArrayList;
import java.util.List;

import common.util.AppUtils;

public class VideoAdapter extends RecyclerView.Adapter {

    public List<String> videoIds;
    public Context context;

    public VideoAdapter(Context context) {
        this.context = context;
        this.videoIds = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return videoIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.youtube_video_layout, viewGroup, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        VideoHolder holder = (VideoHolder) viewHolder;

        final String videoId = videoIds.get(position);
        final String url = "https://i.ytimg.com/vi/"+videoId+"/maxresdefault.jpg";

        AppUtils.loadImage(context,url,holder.thumbnail,R.drawable.border_curve_white,R.drawable.ic_profile,350,180);

        // A new listener is set on every bind, so a recycled view always opens the id it currently
        // shows.
        holder.thumbnail.setOnClickListener(new VideoClickListener(this, videoId));
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        public ImageView thumbnail;
        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.id_iv_youtube_thumbnail);
        }
    }
}
