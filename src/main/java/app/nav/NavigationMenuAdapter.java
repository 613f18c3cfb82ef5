/*
 * Feeds a navigation drawer list, where each NavMenuRow's row type picks a view type code, that
 * code picks a layout and holder, and binding fills the holder from the row or, for the header,
 * from the stored candidate profile. Click handlers read the tapped row back from items by adapter
 * position. Depending on the row, they start an activity, open a web page, pass a NavItem mode to
 * the host's NavListener, or start logout. Logout goes from a confirmation dialog through
 * LoginHelper, which calls back into onLoginResult on this same adapter. The context must be an
 * Activity that implements NavListener, and the user field is shared by header binding and the
 * saved jobs and placement papers links.
 */
package app.nav;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobs;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.menu_activities.ActivityAboutus;
import com.jaltanix.jobs.menu_activities.ActivityFeedback;
import com.jaltanix.jobs.navigation.LoginHelper;
import com.jaltanix.jobs.premium.ActivityPricingInfo;

import app.api.ApiUtils;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;

import common.util.AppUtils;

import java.util.ArrayList;

/**
 * Implements LoginHelper.LoginResultListener so a logout it starts reports back to onLoginResult;
 * rows and the profile sit in mutable public fields that click handlers read at tap time, not at
 * bind time.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter implements LoginHelper.LoginResultListener {

    public final String TAG = NavigationMenuAdapter.class.getSimpleName();
    public Context context;
    /**
     * Rows in display order; an index into this list is both the adapter position and what every
     * click handler uses to find the tapped row.
     */
    public ArrayList<NavMenuRow> items;
    public NavListener clickListener;
    /**
     * Points at this adapter, so the LoginHelper built in onLogoutConfirmed delivers its result to
     * onLoginResult below.
     */
    public LoginHelper.LoginResultListener loginListener = this;
    public Fragment fragment;
    /**
     * Profile from DataStoreOperations, loaded in the constructor and again only in setUserData,
     * so the header and the user based links use the value from the last load.
     */
    public CandidateProfile user;
    /**
     * Built once and reused for each logout: shown in onLogoutConfirmed, dismissed in
     * onLoginResult, and cancelable by the user in between.
     */
    public ProgressDialog logoutProgressDialog;

    public NavigationMenuAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.items = new ArrayList<NavMenuRow>();
        // Casting here means a context that does not implement NavListener fails with
        // ClassCastException when the adapter is built, not on the first menu click.
        this.clickListener = (NavListener) context;
        this.fragment = fragment;
        // Loads the profile up front so the first header bind already has data.
        this.user = DataStoreOperations.loadUser(context);
        logoutProgressDialog = new ProgressDialog(context);
        logoutProgressDialog.setMessage("Logging Out...");
        logoutProgressDialog.setCancelable(true);
    }

    /**
     * Takes the caller's list as given, replacing the empty starting list, and redraws every row;
     * later edits to that same list show only after another notify.
     */
    public void setData(ArrayList<NavMenuRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Re-reads the stored profile, so the header shows changes made since the adapter was built. */
    public void setUserData() {
        this.user = DataStoreOperations.loadUser(context);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Turns the row type into a fixed code that onCreateViewHolder switches on, so the two
        // switches must stay matched and a new row type needs a code in both. Example: a
        // SectionHeader row gives 6666, which inflates the section header layout with a
        // MenuItemViewHolder.
        NavMenuRow item = items.get(position);
        switch (item.rowType) {
            case Header:
                return 1111;
            case NormalItem:
                return 2222;
            case GrayItem:
                return 3333;
            case ProfileEdit:
                return 4444;
            case Footer:
                return 5555;
            case SectionHeader:
                return 6666;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false, because RecyclerView attaches the item view
        // itself.
        switch (viewType) {
            case 1111:
                View view0 = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_header, parent, false);
                return  new HeaderViewHolder(view0);
            case 2222:
                View view = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_normal, parent, false);
                return new NormalViewHolder(view);
            case 3333:
                View view2 = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_gray, parent, false);
                return new GrayViewHolder(view2);
            case 4444:
                View view3 = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_edit_profile, parent, false);
                return new EditProfileViewHolder(view3);
            case 5555:
                View view4 = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_footer, parent, false);
                return new FooterViewHolder(view4);
            // Section header rows use their own layout but bind and click as menu items with icon,
            // title and arrow.
            case 6666: {
                View view6 = LayoutInflater.from(context).inflate(R.layout.poc_layout_item_section_header, parent, false);
                return new MenuItemViewHolder(view6);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and edit profile rows ignore the row's fields; the header binds from user
        // instead.
        NavMenuRow item = items.get(position);

        if (holder instanceof HeaderViewHolder) {
            // Only a premiumStatus of exactly "1" counts as premium; a null user, an empty status
            // or any other value shows the free layout.
            if (!(user !=null && AppUtils.isNotEmpty(user.premiumStatus) && user.premiumStatus.equals("1"))) {
                // Free users see the premium button, not the crown
                ((HeaderViewHolder) holder).premiumButton.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).premiumCrown.setVisibility(View.GONE);

            } else {
                // Premium users see the crown instead of the premium button
                ((HeaderViewHolder) holder).premiumCrown.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).premiumButton.setVisibility(View.GONE);

            }

            // Each header part sits in its own try block, so an exception in one, such as from a
            // null user or an unparsable percentage, is logged and the other parts still bind.
            try {
                // The stored picture path is appended to a fixed storage base address to form the
                // avatar URL.
                String url = "https://s3.amazonaws.com/static.jobsportal.example/" + user.profilePicturePath;
                // Placeholder and error both use the default profile drawable, so it shows while
                // loading and after a failed load; the image is sized to 150 by 150 and center
                // cropped.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .override(150, 150)
                        .centerCrop();
                Glide.with(context)
                        .applyDefaultRequestOptions(options)
                        .load(url)
                        .into(((HeaderViewHolder) holder).avatar);
            } catch (Exception e) {
                AppLog.logMessage(e.getMessage() + "", false);
            }
            try {
                ((HeaderViewHolder) holder).fwId.setText(user.fwId);
                String name = user.name;
                // The last name is added after one space only when non-empty, so a user without
                // one shows just the first name.
                if (AppUtils.isNotEmpty(user.lastName)) {
                    name = name + " " + user.lastName;
                }
                ((HeaderViewHolder) holder).userName.setText(name);
            } catch (Exception e) {
                AppLog.logMessage("" + e.getMessage(), false);
            }
            try {
                // The bar takes the absolute value cut to an int, so "72.5" sets 72; the text is
                // then set again from the integer part and reads "72% complete".
                float progress = Math.abs(Float.parseFloat(user.profilePercentage));
                ((HeaderViewHolder) holder).progressBar.setProgress(((int) progress));
                ((HeaderViewHolder) holder).profileText.setText(user.profilePercentage + "% complete");

                Float fValue = Float.parseFloat(user.profilePercentage);
                int intValue = fValue.intValue();
                ((HeaderViewHolder) holder).profileText.setText(intValue + "% complete");
            } catch (Exception e) {
                // A missing or non numeric percentage hides the bar rather than leaving it at
                // whatever progress it showed before.
                AppLog.logMessage("" + e.getMessage(), false);
                ((HeaderViewHolder) holder).progressBar.setVisibility(View.GONE);
            }

        } else if (holder instanceof NormalViewHolder) {
            // An empty title returns before setText, so a recycled holder keeps the text it showed
            // for an earlier row.
            if (!AppUtils.isNotEmpty(item.title)) {
                return;
            }
            ((NormalViewHolder) holder).text.setText(item.title);
        } else if (holder instanceof GrayViewHolder) {
            if (!AppUtils.isNotEmpty(item.title)) {
                return;
            }
            ((GrayViewHolder) holder).grayText.setText(item.title);
        } else if (holder instanceof EditProfileViewHolder) {
            ((EditProfileViewHolder) holder).editProfileText.setText("My Profile");
        } else if (holder instanceof FooterViewHolder) {
            // Footer titles carry HTML markup, which is parsed below into styled text.
            String html = item.title;
            if (!AppUtils.isNotEmpty(html)) {
                return;
            }
            ((FooterViewHolder) holder).footerText.setText(html);
            // The flags overload of Html.fromHtml exists from Android N; older versions fall back
            // to the single argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((FooterViewHolder) holder).footerText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((FooterViewHolder) holder).footerText.setText(Html.fromHtml(html));
            }
        } else if (holder instanceof MenuItemViewHolder) {
            int icon = item.iconRes;
            String title = item.title;
            // These actions open external pages or tests, so they get no arrow; everything else
            // shows one. The check uses NavItem values while the click switch uses item.navItem's
            // own constants.
            if (item.navItem == NavItem.CareerAndCourse || item.navItem == NavItem.PlacementPapers || item.navItem == NavItem.MOCK_TEST || item.navItem == NavItem.SOFTWARE_TEST) {
                ((MenuItemViewHolder)holder).arrow.setVisibility(View.GONE);
            } else {
                ((MenuItemViewHolder)holder).arrow.setVisibility(View.VISIBLE);
            }
            // As with the other row kinds, an empty title leaves the previous text in place.
            if (AppUtils.isNotEmpty(title)) {
                ((MenuItemViewHolder) holder).title.setText(title);
            }
            // Any exception from setting the icon is logged so the rest of the row stays bound.
            try {
                ((MenuItemViewHolder) holder).icon.setImageResource(icon);
            } catch (Exception e) {
                AppLog.logMessage("" + e.getMessage(), false);
            }
        }
    }

    /**
     * Holds the header views; the premium button's click is wired once here, not on each bind,
     * because it needs no row data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView fwId;
        public ProgressBar progressBar;
        public TextView profileText;
        public TextView premiumCrown;
        public Button premiumButton;

        public HeaderViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.id_iv_user_image);
            fwId = (TextView) view.findViewById(R.id.id_tv_fw_id);
            userName = (TextView) view.findViewById(R.id.id_tv_user_name);
            progressBar = (ProgressBar) view.findViewById(R.id.id_pb_header);
            profileText = (TextView) view.findViewById(R.id.profile_text);
            premiumCrown = view.findViewById(R.id.premium_crown);
            premiumButton = view.findViewById(R.id.id_b_premium);
            premiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityPricingInfo.class);
                    // The source is built from NavigationSource.HOME with no second value and sent
                    // as the premiumSrc extra.
                    String premiumSrc = AppUtils.buildPremiumSource(NavigationSource.HOME, null);
                    intent.putExtra("premiumSrc", premiumSrc);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public NormalViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.id_tv_normal_item);
            // The listener is attached once per holder and looks up its row at tap time through
            // getAdapterPosition, so it stays correct after the holder is rebound to another row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is NO_POSITION (-1) while an update is pending; such
                    // taps are ignored, here and in every click handler below.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    NavMenuRow item = items.get(getAdapterPosition());
                    // Rows whose navItem is not handled below show a Pending toast.
                    switch (item.navItem) {
                        case AppliedJobs:
                            Intent appliedJobsIntent = new Intent(context, ActivityAppliedJobs.class);
                            context.startActivity(appliedJobsIntent);
                            break;
                        case SavedJobs:
                            try {
                                Intent intent = new Intent(context, ActivityJobs.class);
                                // Saved jobs open ActivityJobs with the same launch mode as
                                // category jobs, but with a per user URL, a custom page size of 20
                                // and the savedJobsScreen flag.
                                intent.putExtra("job_launch_mode", 12343);
                                // user.userId is read inside the try, so a null user throws here
                                // and is logged instead of opening the screen.
                                intent.putExtra("url", "https://api.jobsportal.example/v1/user-save-jobs-details/" + user.userId + "/?offset=");
                                intent.putExtra("title", "Saved ");
                                intent.putExtra("savedJobsScreen", true);
                                intent.putExtra("customPagination", true);
                                intent.putExtra("customLimit", 20);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                            break;
                        case Jobs:
                            String jobTitle = item.title;
                            // The row title is sent as all three event fields, each prefixed with
                            // "Nav: ".
                            MyApplication.getInstance().trackEvent("Nav: " + jobTitle, "Nav: " + jobTitle, "Nav: " + jobTitle);

                            String url;
                            // Sales & Marketing jobs are filtered by job role instead of category slug
                            if (AppUtils.isNotEmpty(jobTitle) && jobTitle.equals("Sales & Marketing Jobs")) {
                                url = "https://api.jobsportal.example/v0/jobs/?app=1&job_role=10&aditional_sort=recent&offset=";
                            } else {
                                // Both URLs end with an empty offset parameter; a jobCategory of
                                // "it" gives a query ending in
                                // category_slug=it&aditional_sort=recent&offset=.
                                url = new StringBuilder("https://api.jobsportal.example/v0/jobs/?app=1&category_slug=")
                                    .append(item.jobCategory)
                                    .append("&aditional_sort=recent")
                                    .append("&offset=")
                                    .toString();
                            }
                            Intent intent = new Intent(context, ActivityJobs.class);
                            intent.putExtra("job_launch_mode", 12343);
                            intent.putExtra("url", url);
                            intent.putExtra("title", jobTitle);
                            intent.putExtra("customTitle", true);
                            context.startActivity(intent);
                            break;
                        default:
                            UiMessages.showToast(context, "Pending");
                            break;
                    }
                }
            });
        }
    }

    public class GrayViewHolder extends RecyclerView.ViewHolder {
        public TextView grayText;

        public GrayViewHolder(View view) {
            super(view);
            grayText = (TextView) view.findViewById(R.id.id_tv_gray_item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    NavMenuRow item = items.get(getAdapterPosition());
                    // Gray rows cover help, contact and logout actions; any other navItem does
                    // nothing.
                    switch (item.navItem) {
                        case Faq: {
                            String url = "https://www.jobsportal.example/faq";
                            AppUtils.openUrl(context, url);
                            MyApplication.getInstance().trackEvent("FAQ", "FAQ", "FAQ");
                        }
                            break;
                        case AboutUS: {
                            Intent intent = new Intent(context, ActivityAboutus.class);
                            context.startActivity(intent);
                        }
                            break;
                        case ContactUs: {
                            Intent intent = new Intent(context, ActivityFeedback.class);
                            context.startActivity(intent);
                        }
                            break;
                        case LogOut:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Are you sure, you want to Logout?");
                            // Only Yes continues to onLogoutConfirmed; No just dismisses the
                            // dialog and leaves the session as it is.
                            DialogInterface.OnClickListener listener = (dialog, which) -> onLogoutConfirmed(dialog, which);
                            builder.setPositiveButton("Yes", listener);
                            DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
                            builder.setNegativeButton("No", cancelListener);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public class EditProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView editProfileText;

        public EditProfileViewHolder(View view) {
            super(view);
            editProfileText = (TextView) view.findViewById(R.id.id_tv_edit_profile);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Footer rows have no click handler; they only show the parsed HTML title.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView footerText;

        public FooterViewHolder(View view) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.id_tv);
        }
    }

    /**
     * Backs section header rows; each click either acts directly or picks a mode that is handed to
     * the host.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView arrow;

        public MenuItemViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.id_tv_normal_item);
            arrow = (ImageView) v.findViewById(R.id.right_arrow);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    NavMenuRow item = items.get(getAdapterPosition());

                    // Switching on a null enum throws NullPointerException, so a row without
                    // navItem shows the Pending toast and returns first.
                    if (item.navItem == null) {
                        UiMessages.showToast(context, "Pending");
                        return;
                    }
                    // mode stays null for items handled here by opening a page or activity; only a
                    // non-null mode is passed on to the host listener.
                    NavItem mode = null;
                    switch (item.navItem) {
                        case EditProfile:
                            mode = NavItem.EditProfile;
                            break;
                        case AllJobs:
                            mode = NavItem.AllJobs;
                            break;
                        case SOFTWARE_TEST:
                            String url = "https://www.jobsportal.example/online-software-test-series";
                            AppUtils.openUrl(context, url);
                            break;
                        case Feedback:
                            Intent intent = new Intent(context, ActivityFeedback.class);
                            context.startActivity(intent);
                            break;
                        case CANDIDATE_SERVICES: {
                            mode = NavItem.CANDIDATE_SERVICES;
                            break;
                        }
                        case GOVT_Jobs: {
                            mode = NavItem.GOVT_Jobs;
                            break;
                        }
                        case GOVT_RESULTS: {
                            mode = NavItem.GOVT_RESULTS;
                            break;
                        }
                        case CareerAndCourse: {
                            String link = "https://www.jobsportal.example/training-institutes/434301/?src=app";
                            AppUtils.openUrl(context, link);
                            MyApplication.getInstance().trackEvent("Training Institutes", "Training Institutes", "Training Institutes");
                            break;
                        }
                        case PlacementPapers: {
                            String link = "http://placement.jobsportal.example/placement-papers?src=app";
                            // Placement papers go through ApiUtils.buildWebLoginUrl with the
                            // current user, while the other external links open as written.
                            String urlToOpen = ApiUtils.buildWebLoginUrl(user, link);
                            AppUtils.openUrl(context, urlToOpen);
                            MyApplication.getInstance().trackEvent("Placement Papers", "Placement Papers", "Placement Papers");
                            break;
                        }
                        case MOCK_TEST: {
                            String link = "https://www.jobsportal.example/campustest";
                            AppUtils.openUrl(context, link);
                            MyApplication.getInstance().trackEvent("Mock Test", "Mock Test", "Mock Test");
                            break;
                        }
                        case INTERVIEW_PREPARATION:
                            mode = NavItem.INTERVIEW_PREPARATION;
                            break;
                        default:
                            UiMessages.showToast(context, "Pending");
                            break;
                    }
                    if (mode != null) {
                        // The second argument is always null; the host gets the row title, the
                        // owning fragment and the chosen mode.
                        clickListener.onClick(item.title, null, fragment, mode);
                    }
                }
            });
        }
    }

    /**
     * Shows the progress dialog before starting LoginHelper so onLoginResult has a showing dialog
     * to dismiss; dialog and which come from the Yes button and are not used.
     */
    public void onLogoutConfirmed(DialogInterface dialog, int which) {

        logoutProgressDialog.show();

        // A new helper is built for each logout and started at once, with loginListener receiving
        // the result.
        LoginHelper helper = new LoginHelper(context, loginListener);
        helper.execute();
    }

    @Override
    public void onLoginResult(boolean loginFlag) {
        // Casts context to Activity both to dismiss the dialog and, on success, to finish it; the
        // dialog is dismissed on either result.
        AppUtils.dismissDialog((Activity) context, logoutProgressDialog);
        // False means logout failed, so the user stays on this screen with an unknown error toast;
        // true opens ActivityLogin and finishes the current activity, removing it from the back
        // stack.
        if (loginFlag == false) {
            UiMessages.showToast(context, R.string.unknown_error);
        } else {
            Intent intent = new Intent(context, ActivityLogin.class);
            context.startActivity(intent);
            ((Activity)context).finish();
        }
    }

}
