/*
 * Shows hiring companies as logo images, and tapping a logo opens that company's link. An Option's
 * name is the logo source and its code is the link. An item with an empty name gets a blank image
 * that does not respond to taps. The list grows only through addCards until clear empties it.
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

public class CompaniesHiringAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Items are kept in display order, and onBindViewHolder indexes this list by position.
     */
    public ArrayList<Option> items;

    public CompaniesHiringAdapter(Context context) {

        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.companies_hiring, parent, false);
        return new CompanyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CompanyHolder companyHolder = (CompanyHolder) holder;
        Option option = items.get(position);

        int id = option.id;
        String src = option.name;
        String url  = option.code;

        // Both branches set the image and the listener because holders are recycled. Without the
        // else branch, a row with no logo would keep the previous item's picture and link.
        if(AppUtils.isNotEmpty(src)) {

            AppUtils.loadImage(context, src, companyHolder.image, R.drawable.ic_profile, R.drawable.ic_profile,100,50);
            companyHolder.image.setOnClickListener(new CompanyLinkListener(this, url));
        } else {
            companyHolder.image.setImageDrawable(null);
            companyHolder.image.setOnClickListener(null);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addCards(List<Option> options) {
        // A null input is ignored, while any non-null list, even an empty one, causes a full
        // refresh.
        if (options != null) {
            items.addAll(options);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CompanyHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public CompanyHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.id_iv_ch);
        }
    }
}
