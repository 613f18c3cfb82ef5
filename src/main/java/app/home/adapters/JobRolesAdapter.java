package app.home.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltanix.jobs.R;

import app.model2.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for job role tiles; each Option supplies the title in name and the icon address in code.
 * The list starts empty and is filled through addRoles.
 */
public class JobRolesAdapter extends RecyclerView.Adapter{

    public interface ItemClickListener{
    }

    public Context context;
    public ArrayList<Option> items;
    public ItemClickListener listener;

    /**
     * The listener is only stored here; binding never calls it.
     */
    public JobRolesAdapter(Context context,ItemClickListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addRoles(List<Option> options) {
        if (options != null) {
            items.addAll(options);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.job_roles_new, viewGroup, false);
        return new JobRoleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        JobRoleHolder holder = (JobRoleHolder) viewHolder;
        Option item = items.get(position);

        final String joid = item.name;
        String imageUrl = item.code;

        // The role icon address is loaded with Glide into the row's image.
        Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
        // An empty code still parses to a Uri and a null code gives a null Uri, so the load runs with
        // no guard for a missing icon.
        Glide.with(context).load(uri).into(holder.image);


        holder.title.setText(joid);

        // The position is captured at bind time, so a click handled after the list changes without
        // a rebind refers to the old index.
        holder.itemView.setOnClickListener(new JobClickListener(this,position));
    }

    /**
     * Holds the icon and title views found once per inflated row.
     */
    public class JobRoleHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title;
        public JobRoleHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_iv_image);
            title = (TextView) itemView.findViewById(R.id.id_tv_name);
        }
    }
}
