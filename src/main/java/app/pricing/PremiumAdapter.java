/*
 * Fills a pricing screen from a list of PricingSection objects, each shown by its own holder
 * class. getItemViewType returns the position, so onCreateViewHolder reads the section at that
 * index to choose a layout and holder. onBindViewHolder then fills that holder from the same
 * section, telling holders apart by class. Holders share the adapter's context, inflater and
 * source fields: the pricing holder passes source on to the web view it starts, and the FAQ holder
 * opens a page or a mail chooser.
 */
package app.pricing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.premium.ActivityWebView;

import app.model2.AppLog;
import app.model2.Option;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Adapter to show different arrangements.....
 */

public class PremiumAdapter extends RecyclerView.Adapter {

    /**
     * Used for colors, drawables, image loading and starting activities from every holder.
     */
    public Context context;
    /**
     * Starts empty in the constructor and is filled by callers through this public field; both the
     * view type and the bind position index into it.
     */
    public ArrayList<PricingSection> items;
    public LayoutInflater inflater;
    /**
     * Sent as the premiumSrc extra whenever a buy button in PricingViewHolder opens the web view.
     */
    public String source;


    /**
     * viewType is a position here, so items.get(viewType) is the section being created; only its
     * type chooses the layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SectionType type;
        PricingSection section = items.get(viewType);
        type = section.type;
        View v = null;

        // A section type not listed below falls through to return null, which RecyclerView
        // rejects, so each new SectionType needs a case here.
        switch (type) {

            case Header:
                v = inflater.inflate(R.layout.item_pricing_header, parent, false);
                return new HeaderViewHolder(v);


            case PricingInfo:
                v = inflater.inflate(R.layout.item_layout_pm_product, parent, false);
                return new PricingViewHolder(v);


            case CandidatesViews:
                v = inflater.inflate(R.layout.item_rv_pricing, parent, false);
                return new PricingListViewHolder(v);

            case BenefitsInfo:
                v = inflater.inflate(R.layout.layout_benefits, parent, false);
                return new BenefitsViewHolder(v);

            case Companies:
                v = inflater.inflate(R.layout.item_company, parent, false);
                return new CompanyViewHolder(v);


            case FAQ:
                v = inflater.inflate(R.layout.item_faq, parent, false);
                return new FaqViewHolder(v);

            default:
        }

        return null;
    }

    /**
     * Branches on the holder's class rather than on section.type. The holder class was chosen by
     * onCreateViewHolder from the section's type, so each branch reads the fields that belong to
     * that kind of section.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Shared by the benefits and header branches.
        SpannableStringBuilder builder;
        SectionType type;
        PricingSection section = items.get(position);

        if (holder instanceof FaqViewHolder) {

            FaqViewHolder view = (FaqViewHolder) holder;
            view.w.setText("Frequently asked Questions");

            String string = "Mail to support@jobportal.example for any assistance.";
            // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next
            // line needs.
            view.x.setText(string, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) view.x.getText();

            // Both spans cover the fixed range 8 to 33 of the literal set above, so any edit to
            // that text means recomputing these offsets.
            StyleSpan strong = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan group = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.secondary_primary));

            // Highlights the mail address
            spannable.setSpan(strong, 8, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(group, 8, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            ArrayList<Option> faq = section.faqs;
            // Cleared first so that rebinding replaces the rows instead of appending a second set
            // after the old ones.
            view.v.removeAllViews();
            // One row per Option, with name in the first text view and code in the second;
            // section.faqs must be non-null for a FAQ section.
            for (Option k : faq) {
                View v = inflater.inflate(R.layout.item_string_string, null);

                TextView tv1 = v.findViewById(R.id.id_tv_1);
                TextView tv2 = v.findViewById(R.id.id_tv_2);

                tv1.setText(k.name);
                tv2.setText(k.code);

                view.v.addView(v);
            }
        } else if (holder instanceof PricingViewHolder) {

            PremiumContent pricing = section.pricing;
            String header, _599;
            JSONArray array_1, array_2;
            String footer;
            String priceId;

            // Title goes to w and subtitle to v, the two tabs that PricingViewHolder.onClick
            // switches between. Each text is set only when it is non-empty, so an empty value
            // leaves whatever the view already shows.
            header = pricing.title;
            _599 = pricing.subtitle;
            array_1 = pricing.leftItems;
            array_2 = pricing.rightItems;
            priceId = pricing.productId;
            footer = pricing.footer;

            if (AppUtils.isNotEmpty(_599)) {
                ((PricingViewHolder) holder).v.setText(_599);
            }

            if (AppUtils.isNotEmpty(header)) {
                ((PricingViewHolder) holder).w.setText(header);
            }

            // PricingLoader.buildFaqText turns each JSONArray into multi-line text with the arrow
            // drawable. leftItems goes to E and rightItems to D, and an empty result leaves that
            // view unchanged.
            SpannableStringBuilder building_1 = PricingLoader.buildFaqText(array_1, context, R.drawable.ic_pm_arrow);
            SpannableStringBuilder building_2 = PricingLoader.buildFaqText(array_2, context, R.drawable.ic_pm_arrow);

            if (building_1.length() > 0) {
                ((PricingViewHolder) holder).E.setText(building_1);
            }

            if (building_2.length() > 0) {
                ((PricingViewHolder) holder).D.setText(building_2);
            }

            // productId is only displayed, in C, and footer in B; the buy buttons in onClick put
            // their own fixed ids in the intent.
            if (AppUtils.isNotEmpty(priceId)) {
                ((PricingViewHolder) holder).C.setText(priceId);
            }

            if (AppUtils.isNotEmpty(footer)) {
                ((PricingViewHolder) holder).B.setText(footer);
            }

        } else if (holder instanceof BenefitsViewHolder) {

            BenefitsViewHolder holder_1 = (BenefitsViewHolder) holder;

            holder_1.v.setText("Benefits of Premium Membership");
            ArrayList<String> benefits = section.benefits;
            builder = null;

            // With a null or empty list, builder stays null, and setText(null) empties the text
            // view.
            if (AppUtils.isNotEmpty(benefits)) {

                SpannableStringBuilder lines = new SpannableStringBuilder();

                try {
                    for (String s : benefits) {
                        // The two leading spaces make room for the icon: the ImageSpan over index
                        // 0 to 1 draws the check drawable in place of the first space, and the
                        // second space keeps a gap before the text.
                        String string = "  " + s;
                        Spannable spannable = Spannable.Factory.getInstance().newSpannable(string);
                        spannable.setSpan(new ImageSpan(context, R.drawable.ic_done_circle_20_20),
                                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        lines.append(spannable).append("\n");
                    }
                    // Assigned only after the whole loop succeeds, so an exception from a drawable
                    // or span leaves builder null and the view blank rather than half-filled.
                    builder = lines;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            holder_1.w.setText(builder);

        } else if (holder instanceof PricingListViewHolder) {

            PricingListViewHolder holder_1 = (PricingListViewHolder) holder;

            holder_1.v.setText("What Candidates Say about Premium Membership");

            ArrayList<Testimonial> testimonials = section.candidateViews;
            // A new ReviewAdapter is built on every bind and is given the section's list itself.
            ReviewAdapter adapter = new ReviewAdapter(context, testimonials);

            // Orientation 0 is horizontal, so the reviews scroll sideways and the two arrows step
            // through them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
            holder_1.w.setLayoutManager(layoutManager);
            holder_1.w.setAdapter(adapter);

            holder_1.x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrows scroll one item left or right from the position the layout
                    // manager reports as first visible.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    ((PricingListViewHolder) holder).w.scrollToPosition(position - 1);
                }
            });

            // Mirrors the left arrow, moving to the item after the first visible one.
            holder_1.y.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    ((PricingListViewHolder) holder).w.scrollToPosition(position + 1);
                }
            });

        } else if (holder instanceof CompanyViewHolder) {

            CompanyViewHolder holder_1 = (CompanyViewHolder) holder;
            holder_1.v.setText("Companies hiring through us");

            // Unlike ReviewAdapter, this passes zero for all four extra loadImage arguments. A
            // failure is logged by message only, and "" + turns a null message into the text null.
            String url = section.companyImageUrl;
            try {
                AppUtils.loadImage(context, url, holder_1.w, 0, 0, 0, 0);
            } catch (Exception e) {
                AppLog.logMessage("" + e.getMessage(), false);
            }

        } else if (holder instanceof HeaderViewHolder) {

            // section.header is a prebuilt SpannableStringBuilder; if it is null or empty, the
            // header view keeps its current text.
            builder = section.header;

            if (builder != null && builder.length() > 0) {
                ((HeaderViewHolder) holder).v.setText(builder);
            }
        }
    }

    /**
     * Ids and view types both equal the position. Every section therefore has its own view type,
     * and RecyclerView reuses a holder only for the position it was created for.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * items starts empty and has to be filled before the list is shown or notified.
     */
    public PremiumAdapter(Context context, String source, AdapterCallback callback) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.source = source;
    }


    /**
     * v and w are two tabs that switch which of the panels x and y is visible, and z and A are buy
     * buttons that open the web view. The constructor registers this holder as the click listener
     * of all four, and onClick tells them apart by reference.
     */
    public class PricingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView v, w, C, D, E, B;
        public LinearLayout x;
        public RelativeLayout y;
        public Button z, A;


        @Override
        public void onClick(View view) {
            Intent intent;
            String productId;
            // z and A differ only in the product id put into the intent; both carry source as
            // premiumSrc.
            if (view == z) {
                intent = new Intent(context, ActivityWebView.class);
                intent.putExtra("premiumSrc", source);
                productId = "20";
            } else if (view == A) {
                intent = new Intent(context, ActivityWebView.class);
                intent.putExtra("premiumSrc", source);
                productId = "25";
            } else if (view == v) {
                x.setVisibility(View.VISIBLE);
                y.setVisibility(View.GONE);
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.pricing_item_back_ground_secondary));
                w.setBackgroundResource(R.drawable.border_pricing_button);
                return;
            } else if (view == w) {
                x.setVisibility(View.GONE);
                y.setVisibility(View.VISIBLE);
                w.setBackgroundColor(ContextCompat.getColor(context, R.color.pricing_item_back_ground_secondary));
                v.setBackgroundResource(R.drawable.border_pricing_button);
                return;
            } else {
                return;
            }

            intent.putExtra("premium_product_id", productId);
            context.startActivity(intent);
        }

        public PricingViewHolder(View v) {
            super(v);

            // The parameter v is the item root and shadows the field v: the lookups go through the
            // parameter, while this.v names the field.
            this.v = v.findViewById(R.id.tv599);
            this.w = v.findViewById(R.id.tv999);

            this.x = v.findViewById(R.id.ll_599);
            this.y = v.findViewById(R.id.ll_999);

            this.z = v.findViewById(R.id.b_599);
            this.A = v.findViewById(R.id.b_999);

            this.B = v.findViewById(R.id.tv599_price);
            this.C = v.findViewById(R.id.tv999_price);

            this.D = v.findViewById(R.id.id_tv_3_months_items);
            this.E = v.findViewById(R.id.id_tv_1_year_items);

            // Listeners are set once per holder, so rebinding does not add more of them.
            A.setOnClickListener(this);
            z.setOnClickListener(this);
            this.v.setOnClickListener(this);
            this.w.setOnClickListener(this);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView v;


        public HeaderViewHolder(View v) {
            super(v);
            this.v = v.findViewById(R.id.header);
        }
    }


    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView v;
        public ImageView w;


        public CompanyViewHolder(View v) {
            super(v);
            this.v = v.findViewById(R.id.id_tv_header);
            this.w = v.findViewById(R.id.id_iv_companyLogo);
        }
    }




    /**
     * w hosts the nested review list, and x and y are the left and right arrows whose clicks
     * onBindViewHolder sets.
     */
    public class PricingListViewHolder extends RecyclerView.ViewHolder {
        public TextView v;
        public RecyclerView w;
        public ImageView x, y;


        public PricingListViewHolder(View v) {
            super(v);
            this.v = v.findViewById(R.id.id_tv_header);
            this.w = v.findViewById(R.id.id_rv_pricing);
            this.x = v.findViewById(R.id.id_iv_left_arrow);
            this.y = v.findViewById(R.id.id_iv_right_arrow);
        }
    }


    public class BenefitsViewHolder extends RecyclerView.ViewHolder {
        public TextView v, w;


        public BenefitsViewHolder(View v) {
            super(v);
            this.v = v.findViewById(R.id.id_tv_header);
            this.w = v.findViewById(R.id.id_text);
        }
    }




    /**
     * v is the container refilled with rows on each bind; x and y are the clickable texts handled
     * in onClick.
     */
    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView w,x,y;
        public LinearLayout v;

        public FaqViewHolder(final View v) {
            super(v);
            this.w = v.findViewById(R.id.id_tv_header);
            this.v = v.findViewById(R.id.id_ll_faq);
            this.x = v.findViewById(R.id.id_tv_support);
            this.y = v.findViewById(R.id.id_tv_more_faq);

            x.setOnClickListener(this);
            y.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // y hands the help page URL to AppUtils.openUrl.
            if (view == y) {
                AppUtils.openUrl(context, "https://www.jobportal.example/faq");

            } else if (view == x) {
                // ACTION_SEND with type message/rfc822 offers apps that handle mail, wrapped in a
                // chooser. If startActivity throws ActivityNotFoundException, a toast is shown
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@jobportal.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Edit Subject");
                    intent.putExtra(Intent.EXTRA_TEXT, "Edit and send.");
                    context.startActivity(Intent.createChooser(intent, "Send mail..."));

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public interface AdapterCallback {

    }

}
