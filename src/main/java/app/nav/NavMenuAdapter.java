/*
 * Shows navigation menu rows in a RecyclerView, each row displaying its title, and acts on taps.
 * The constructor takes the row list and the signed-in candidate profile. onBindViewHolder only
 * sets the text, while MenuViewHolder handles clicks by switching on the row's navItem. Each case
 * either builds an Intent that is started after the switch, or opens a web page through
 * AppUtils.openUrl and logs an analytics event, which leaves the intent null so nothing more
 * happens. The context passed in must implement NavListener.
 */
package app.nav;

import common.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobs;
import com.jaltanix.jobs.edit_profile.ActivityEditProfile;
import com.jaltanix.jobs.edit_profile.ActivityUserProfileView;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.jaltanix.jobs.sarkari_results.ActivitySarkariList;

import app.model2.CandidateProfile;

import java.util.ArrayList;

public class NavMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView positions index straight into this list, so any change to it must be followed
     * by the matching notify call.
     */
    public ArrayList<NavMenuRow> items;
    public Context context;

    /**
     * Only the SavedJobs case uses this field, reading userId from it.
     */
    public CandidateProfile user;

    public NavMenuAdapter(Context context, ArrayList<NavMenuRow> items, Fragment thisFragment, CandidateProfile candidateProfile) {
        this.context = context;
        this.items = items;
        // the hosting context has to implement NavListener
        NavListener listener = (NavListener) context;
        this.user = candidateProfile;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every row uses the same layout, so viewType is not read.
        return new MenuViewHolder(inflater.inflate(R.layout.item_text_black_line, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavMenuRow item = items.get(position);
        ((MenuViewHolder) holder).titleView.setText(item.title);
    }


    /**
     * Holds one row's text view and handles that view's taps itself.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements TextView.OnClickListener {
        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            // Because the holder is the listener, onClick can map a tap back to its row through
            // getAdapterPosition.
            titleView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v == titleView) {
                // The position is NO_POSITION while a row is being removed or the data has changed
                // without a new layout pass, and indexing items with it would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                NavMenuRow item = items.get(getAdapterPosition());
                Intent intent = null;
                // Switching on an enum throws NullPointerException if navItem is null, and any
                // value without a case here leaves intent null so the tap does nothing.
                switch (item.navItem) {
                    case ViewProfile: {
                        intent = new Intent(context, ActivityUserProfileView.class);
                        break;
                    }
                    case EditProfile: {
                        intent = new Intent(context, ActivityEditProfile.class);
                        break;
                    }
                    case APTITUDE: {
                        AppUtils.openUrl(context, "https://www.youtube.com/playlist?list=PLjLhUHPsqNYnM1DmZhIbtd9wNhPO1HGPT");
                        MyApplication.getInstance().trackEvent("Aptitude Videos Clicked", "Aptitude Videos Clicked", "Aptitude Videos Clicked");
                        // This case returns at once instead of breaking, which has the same result
                        // because no intent was built.
                        return;
                    }
                    case INTERVIEW_GUIDANCE: {
                        MyApplication.getInstance().trackEvent("Interview Videos Clicked", "Interview Videos Clicked", "Interview Videos Clicked");
                        AppUtils.openUrl(context, "https://www.youtube.com/playlist?list=PLjLhUHPsqNYkw94ZOhCat10_4XCs3SJ6t");
                        return;
                    }
                    case AppliedJobs: {
                        intent = new Intent(context, ActivityAppliedJobs.class);
                        break;
                    }
                    case INTERVIEW_TIPS:{
                        AppUtils.openUrl(context, "http://placement.jobportal.example/campus-interview/33121945");
                        MyApplication.getInstance().trackEvent("Interview Tips", "Interview Tips", "Interview Tips");
                        // The break leaves intent null, so only the browser opens.
                        break;
                    }
                    case Notifications: {
                        intent = new Intent(context, ActivitySarkariList.class);
                        // Each list case pairs a type code with a screen title: Notifications,
                        // AdmitCards, Answer_Keys and Results send 1, 2, 3 and 4.
                        intent.putExtra("type", 1);
                        intent.putExtra("title", "Notifications or General Update");
                        break;
                    }
                    case Answer_Keys:{
                        intent = new Intent(context, ActivitySarkariList.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("title", "Answer Keys");
                        break;
                    }
                    case AdmitCards:{
                        intent = new Intent(context, ActivitySarkariList.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("title", "Admit Cards");
                        break;
                    }
                    case Results:{
                        intent = new Intent(context, ActivitySarkariList.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("title", "Results");
                        break;
                    }
                    case SavedResults:{
                        intent = new Intent(context, ActivitySarkariList.class);
                        // This case sends only the savedResults flag, with no type or title extra.
                        intent.putExtra("savedResults", true);
                        break;
                    }
                    case GD_TIPS: {
                        AppUtils.openUrl(context, "http://placement.jobportal.example/campus-interview/33121945");
                        // This case opens the same page and logs the same event name as
                        // INTERVIEW_TIPS, so the two cannot be told apart in analytics.
                        MyApplication.getInstance().trackEvent("Interview Tips", "Interview Tips", "Interview Tips");
                        break;
                    }
                    case SUCCESS_STORY: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/success-stories/freshers");
                        MyApplication.getInstance().trackEvent("Success Story", "Success Story", "Success Story");
                        break;
                    }
                    case SavedJobs: {
                        intent = new Intent(context, ActivityJobs.class);
                        intent.putExtra("job_launch_mode", 12343);
                        // The URL is built from the profile's userId, so user must be non-null for
                        // this row; userId 42 gives a path ending in 42/?offset=, with the offset
                        // value left empty.
                        intent.putExtra("url", "https://api.jobportal.example/v1/user-save-jobs-details/" + user.userId + "/?offset=");
                        intent.putExtra("title", "Saved ");
                        // customPagination and customLimit 100 are passed as extras for
                        // ActivityJobs to read.
                        intent.putExtra("customPagination", true);
                        intent.putExtra("customLimit", 100);
                        intent.putExtra("savedJobsScreen", true);
                        break;
                    }
                    case PREMIUM_MEMSHIP: {
                        intent = new Intent(context, ActivityPricingInfo.class);
                        break;
                    }
                    case POWER_CONNECT: {
                        // The five POWER_ cases and ALL_SERVICES open the same candidate-services
                        // page and differ only in the analytics event name.
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Power Connect", "Power Connect", "Power Connect");
                        break;
                    }
                    case POWER_FULL: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Power Full", "Power Full", "Power Full");
                        break;
                    }
                    case POWER_GROOM: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Power Groom", "Power Groom", "Power Groom");
                        break;
                    }
                    case POWER_LINK: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Power Link", "Power Link", "Power Link");
                        break;
                    }
                    case POWER_ASSESS: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Power Assess", "Power Assess", "Power Assess");
                        break;
                    }
                    case CREATE_RESUME: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/power-resume-builder?src=fwappnav");
                        MyApplication.getInstance().trackEvent("Create Resume", "Create Resume", "Create Resume");
                        break;
                    }
                    case ALL_SERVICES: {
                        AppUtils.openUrl(context, "https://www.jobportal.example/candidate-services?src=fwappnav");
                        MyApplication.getInstance().trackEvent("All Services", "All Services", "All Services");
                        break;
                    }
                }
                // intent is null for every case that only opens a URL, so only the activity cases
                // reach startActivity.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }
}
