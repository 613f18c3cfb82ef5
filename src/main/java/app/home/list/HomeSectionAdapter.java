/*
 * Renders each key of the ordered section map as one row, and the map's insertion order is the row
 * order. Each key's position field picks one of three layouts: an ad banner whose unit id is the
 * key's name, a premium block whose name holds a JSON array of FAQ entries, or a titled section
 * whose items scroll sideways through JobRowAdapter. Both getItemViewType and onBindViewHolder
 * copy keySet into a list to look up the key by index. The show all button opens fuller lists for
 * sections of two NavItem kinds.
 */
package app.home.list;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.jaltanix.jobs.sarkari_results.ActivitySarkariList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.Option;
import app.home.adapters.JobsAdapter;
import app.nav.NavItem;
import app.pricing.PricingLoader;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class HomeSectionAdapter extends RecyclerView.Adapter {

    /**
     * Keys describe rows, values hold each row's items; HomeFragment.setContent replaces the whole
     * map.
     */
    public LinkedHashMap<Option, ArrayList<Option>> sections;
    public Context context;

    @Override
    public int getItemViewType(int position) {
        // The key's position field doubles as the view type; when AppUtils.isNotEmpty rejects it,
        // the row falls back to 1235, the ordinary section layout.
        ArrayList<Option> options = new ArrayList<>(sections.keySet());
        if (AppUtils.isNotEmpty(options)) {
            Option item = options.get(position);
            int type = item.position;
            if (AppUtils.isNotEmpty(type)) {
                return type;
            }
        }
        return 1235;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArrayList<Option> headers = new ArrayList<>(sections.keySet());
        Option header = headers.get(position);
        ArrayList<Option> items = sections.get(header);
        // Recycled ad holders may still hold an earlier banner, so each AdView found is destroyed
        // before removal and a fresh one is loaded.
        if (holder instanceof JobsAdapter.AdHolder) {
            JobsAdapter.AdHolder adHolder = (JobsAdapter.AdHolder) holder;
            for (int i = 0; i < adHolder.parentLayout.getChildCount(); i++) {
                View child = adHolder.parentLayout.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                }
            }
            adHolder.parentLayout.removeAllViews();
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            String unitId = header.name;
            adView.setAdUnitId(unitId);
            AdRequest adRequest = AppUtils.buildAdRequest(context);
            adView.loadAd(adRequest);
            adHolder.parentLayout.addView(adView);
            return;
        }

        if (holder instanceof PremiumBlockHolder) {
            // The premium block text comes from the key's name parsed as a JSON array; a parse
            // failure is logged and leaves the current text.
            String json = header.name;
            if (AppUtils.isNotEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    SpannableStringBuilder builder = PricingLoader.buildFaqText(jsonArray, context, R.drawable.ic_pm_home_square_8_8);
                    PremiumBlockHolder premiumBlockHolder = ((PremiumBlockHolder) holder);
                    premiumBlockHolder.text.setText(builder);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            return;
        }

        // PremiumJobs sections use mode 3422, so JobRowAdapter builds pages of five instead of
        // ten; only they show the subtitle bar.
        JobRowAdapter rowAdapter = new JobRowAdapter(context, items, header.qualification == NavItem.PremiumJobs ? 3422 : 1);
        if (header.qualification == NavItem.PremiumJobs) {
            ((HomeItemHolder) holder).subTitleLayout.setVisibility(View.VISIBLE);
        } else {
            ((HomeItemHolder) holder).subTitleLayout.setVisibility(View.GONE);
        }
        ((HomeItemHolder) holder).list.setAdapter(rowAdapter);
        String title = header.name;
        ((HomeItemHolder) holder).showAllButton.setText("Show all");
        ((HomeItemHolder) holder).title.setText(title);
        // The show all button is visible only when code equals "1"; any other value, or none,
        // hides it.
        String showAll = header.code;
        ((HomeItemHolder) holder).showAllButton.setOnClickListener(v -> {
            NavItem type = header.qualification;
            // A null kind, or any ordinal other than 6, 18 or 19, makes the button do nothing.
            if(type!=null)
                // sections are told apart by their position in NavItem
                switch (type.ordinal()) {
                    // Opens the results list with type 4 and the title "Results".
                    case 6:
                        Intent intent = new Intent(context, ActivitySarkariList.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("title", "Results");
                        context.startActivity(intent);
                        break;

                    // Both ordinals open the jobs screen sorted by recent, under the title
                    // "Latest".
                    case 18:
                    case 19:
                        Intent recent = new Intent(context, ActivityJobs.class);
                        recent.putExtra("job_launch_mode", 12343);
                        recent.putExtra("url", "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&offset=");
                        recent.putExtra("title", "Latest");
                        context.startActivity(recent);
                        break;
                }
        });
        if (AppUtils.isNotEmpty(showAll) && showAll.equals("1")) {
            ((HomeItemHolder) holder).showAllButton.setVisibility(View.VISIBLE);

        } else {
            ((HomeItemHolder) holder).showAllButton.setVisibility(View.GONE);
        }
    }


    public HomeSectionAdapter(LinkedHashMap<Option, ArrayList<Option>> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types returned by getItemViewType map to layouts here: 1236 ad, 1234 premium
        // block, 1235 standard section.
        switch (viewType) {
            case 1236:
                View view2 = LayoutInflater.from(context).inflate(R.layout.activity_ads_testing, parent, false);
                return new JobsAdapter.AdHolder(view2);

            case 1234:
                View view3 = LayoutInflater.from(context).inflate(R.layout.layout_premium_block, parent, false);
                return new PremiumBlockHolder(view3);

            case 1235:
                View view = LayoutInflater.from(context).inflate(R.layout.layout_home_item, parent, false);
                return new HomeItemHolder(view);

            default:
                return null;
        }
    }

    /**
     * Its button opens the pricing screen, tagged with the home block navigation source.
     */
    public class PremiumBlockHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public PremiumBlockHolder(View itemView) {
            super(itemView);
            Button button = (Button) itemView.findViewById(R.id.button);
            text = (TextView) itemView.findViewById(R.id.text);
            button.setOnClickListener(v -> {
                Intent pricingLaunch = new Intent(context, ActivityPricingInfo.class);
                String src = AppUtils.buildPremiumSource(NavigationSource.PM_Home_Block, null);
                pricingLaunch.putExtra("premiumSrc", src);
                context.startActivity(pricingLaunch);
            });
        }
    }

    public class HomeItemHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;
        public TextView title;
        public Button showAllButton;
        public LinearLayout subTitleLayout;

        /**
         * The horizontal layout manager lets JobRowAdapter's pages sit side by side; the empty
         * click listener is replaced in onBindViewHolder.
         */
        public HomeItemHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.id_recycler_view);
            title = (TextView) itemView.findViewById(R.id.id_tv_title);
            showAllButton = (Button) itemView.findViewById(R.id.id_b_show_all);
            subTitleLayout = (LinearLayout) itemView.findViewById(R.id.id_ll_sub_title);
            showAllButton.setOnClickListener(v -> {

            });
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            list.setLayoutManager(manager);
        }
    }
}
