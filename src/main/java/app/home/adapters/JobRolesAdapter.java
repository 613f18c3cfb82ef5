package app.home.adapters;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.model2.Option;
import d.c.a.r.e_2;
import d.g.a.a.c_2;
import d.g.a.a.d_2;
import d.g.a.a.g_2;

import java.util.ArrayList;

/**
 * Adapter for job role tiles; each Option supplies the title in name and the icon address in code.
 * The list starts empty and is filled by callers through items.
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

        // the role icon is an SVG, so it is loaded as a PictureDrawable
        if (d_2.d == null) {
            d_2.d = new d_2();
        }
        d_2 svgLoader = d_2.d;
        d.c.a.j_2 requests = (c_2) d.c.a.c_2.c(context);
        // This builds a request that decodes into PictureDrawable, so the icon address is expected
        // to point at an SVG resource.
        d.c.a.i_2 request = new d.g.a.a.b<>(requests.c_4, requests, PictureDrawable.class, requests.d_5).a_7(d.c.a.n.n.k_2.b);
        g_2 layerSetter = new g_2();
        request.I = null;
        request.a(layerSetter);
        svgLoader.a = request;
        Uri uri = Uri.parse(imageUrl);
        // A size is applied only when both b and c are set; -1 in either leaves the request at its
        // default size.
        if (svgLoader.b != -1 && svgLoader.c != -1) {
            svgLoader.a.a_6(((e_2) new e_2().b(svgLoader.b)).a(svgLoader.c));
        }
        // A null or empty code still parses to a Uri, so the load runs with no guard for a missing
        // icon.
        svgLoader.a.a(uri).a(holder.image);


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
