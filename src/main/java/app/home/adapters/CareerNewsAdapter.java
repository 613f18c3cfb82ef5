/*
 * Lists career news entries, each with an image and a title, and opens an entry's link when its
 * row is tapped. An Option gives the title from name, the image source from extra and the link
 * from code. Each row gets its click handler once, when the holder is created, and looks up its
 * current item by adapter position at click time. Because of that, recycled rows stay correct
 * without the listener being set again.
 */
package app.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.model2.Option;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CareerNewsAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Option> items;

    public CareerNewsAdapter(Context context) {

        this.context= context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.career_news_item_layout, parent, false);
        return new CareerNewsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CareerNewsHolder careerNewsHolder = (CareerNewsHolder) holder;

        Option option = items.get(position);
        int id = option.id;
        String title = option.name;
        String src = option.extra;

        // The image source comes from extra here, while BannerAdapter reads it from name.
        AppUtils.loadImage(context,src,careerNewsHolder.image,R.drawable.ic_profile,R.drawable.ic_profile,150,150);
        careerNewsHolder.title.setText(title);

    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addCards(List<Option> options) {
        if (options != null) {
            items.addAll(options);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This is an inner, non-static class, so its click handler can reach the adapter's items and
     * context.
     */
    public class CareerNewsHolder extends RecyclerView.ViewHolder {


        public ImageView image;
        public TextView title;

        public CareerNewsHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.id_iv_careerNews);
            title = itemView.findViewById(R.id.id_tv_career);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns NO_POSITION when the holder no longer maps to an
                    // item, such as during removal. The click is then dropped instead of calling
                    // items.get(-1).
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    String url = outerAdapter().items.get(pos).code;

                    AppUtils.openUrl(context,url);
                }
            });
        }

        /**
         * Gives the anonymous listener a name for the enclosing adapter.
         */
        final CareerNewsAdapter outerAdapter() {
            return CareerNewsAdapter.this;
        }
    }
}
