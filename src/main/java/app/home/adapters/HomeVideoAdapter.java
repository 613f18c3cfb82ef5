/*
 * Shows a row of video thumbnails from a list of video ids and opens the video screen when one is
 * tapped. addCompanies appends ids and clear empties the list, and each is followed by a full
 * refresh. On each bind the thumbnail is fetched from a URL built from the id, and a new
 * HomeVideoClickListener carrying that id replaces any earlier listener on the recycled view.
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

public class HomeVideoAdapter extends RecyclerView.Adapter {

    public List<String> videoIds;
    public Context context;

    public HomeVideoAdapter(Context context) {
        this.context = context;
        this.videoIds = new ArrayList<>();
    }

    public void clear() {
        videoIds.clear();
        notifyDataSetChanged();
    }

    public void addCompanies(List<String> ids) {
        // A null list leaves the adapter unchanged; ids are appended in order and duplicates are
        // kept.
        if (ids != null) {
            videoIds.addAll(ids);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return videoIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.youtube_video_home_layout, viewGroup, false);
        return new HomeVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        HomeVideoHolder holder = (HomeVideoHolder) viewHolder;

        final String videoId = videoIds.get(position);
        final String url = "https://i.ytimg.com/vi/"+videoId+"/maxresdefault.jpg";

        // Both drawable arguments are ic_profile, with 350 and 180 as the size pair.
        AppUtils.loadImage(context,url,holder.thumbnail,R.drawable.ic_profile,R.drawable.ic_profile,350,180);

        holder.thumbnail.setOnClickListener(new HomeVideoClickListener(this, videoId));
    }

    public class HomeVideoHolder extends RecyclerView.ViewHolder{

        public ImageView thumbnail;
        public HomeVideoHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.id_iv_youtube_thumbnail);
        }
    }
}
