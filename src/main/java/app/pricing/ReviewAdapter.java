/*
 * Binds a list of Testimonial objects to review cards, and PremiumAdapter places it in a
 * horizontal list. Every row inflates the same layout, fills the name, company and message texts,
 * and loads the logo image through AppUtils.loadImage.
 */
package app.pricing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The caller's list itself, not a copy; it must be non-null, since getItemCount reads its
     * size.
     */
    public ArrayList<Testimonial> reviews;


    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public ReviewAdapter(Context context, ArrayList<Testimonial> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_review, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Testimonial testimonial = reviews.get(position);

        ReviewViewHolder review = (ReviewViewHolder) holder;
        review.v.setText(testimonial.name);
        review.w.setText(testimonial.companyName);
        review.x.setText(testimonial.message);

        String imageUrl = reviews.get(position).logo;

        // Passes the profile drawable for both drawable arguments and 150 for both numeric
        // arguments, where the company image in PremiumAdapter passes zeros.
        AppUtils.loadImage(context, imageUrl, review.y, R.drawable.ic_profile, R.drawable.ic_profile,150, 150 );
    }

    /**
     * v, w and x hold the name, company and message texts, and y the logo image.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        public TextView v, w, x;
        public ImageView y;

        public ReviewViewHolder(@NonNull View view) {
            super(view);

            this.v = view.findViewById(R.id.id_tv_user_name);
            this.w = view.findViewById(R.id.id_tv_company_name);
            this.x = view.findViewById(R.id.id_tv_message);
            this.y = view.findViewById(R.id.id_iv_image);
        }
    }
}
