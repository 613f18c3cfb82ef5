/*
 * Holds a list of Option entries and binds each one to a single image that opens that entry's link
 * when tapped. The image source comes from an Option's name and the link from its code. Callers
 * add entries with addCards and empty the list with clear, and each of these refreshes the whole
 * list.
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

import app.model2.Option;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image-only banner list, filled through addCards.
 */
public class BannerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Positions given to onBindViewHolder index straight into this list, so it should change only
     * through clear or addCards, which notify the view.
     */
    public ArrayList<Option> items;

    public BannerAdapter(Context context) {

        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.banner_ads_layout, parent, false);
        return new BannerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BannerHolder bannerHolder = (BannerHolder) holder;
        Option option = items.get(position);
        int id = option.id;
        String src = option.name;
        String url = option.code;

        AppUtils.loadImage(context, src, bannerHolder.image, R.drawable.ic_profile, R.drawable.ic_profile,288,121);

        // A new BannerLinkListener is attached on every bind and replaces the one from the row's
        // previous use, so a recycled holder opens the link of its current item.
        bannerHolder.image.setOnClickListener(new BannerLinkListener(this,url));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addCards(List<Option> options) {
        // A null list is ignored with no refresh, while an empty list still triggers
        // notifyDataSetChanged.
        if (options != null) {
            items.addAll(options);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.id_iv_banner);
        }
    }
}
