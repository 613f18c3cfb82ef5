/*
 * Drives a home menu list of ProfileMenuItem rows shown in three layouts: a user header, plain
 * items and expandable sections. getItemViewType maps each item's RowType to a view type code,
 * onCreateViewHolder turns that code into the matching holder, and onBindViewHolder fills the
 * holder. A plain item acts on its NavItem destination by calling the NavListener, opening a url
 * or asking to log out. A section toggles its enabled flag to show or hide a nested
 * ExpandableAdapter list. Logout shows a progress dialog and runs LoginHelper with this adapter as
 * its listener; on success the app moves to ActivityLogin.
 */
package app.home.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.navigation.LoginHelper;
import com.jaltanix.jobs.premium.ActivityPricingInfo;

import app.api.ApiUtils;
import app.home.ProfileMenuItem;
import app.model.NavigationSource;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.nav.NavItem;
import app.nav.NavListener;
import app.nav.RowType;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter implements LoginHelper.LoginResultListener {

    public final String tag = HomeAdapter.class.getSimpleName();

    public Context context;
    /**
     * Starts empty and is only read here. Every holder indexes it by adapter position, and each
     * entry's type chooses its layout.
     */
    public ArrayList<ProfileMenuItem> menuItems;
    /**
     * Loaded once in the constructor, so the header's premium state and name reflect the stored
     * user as of construction.
     */
    public CandidateProfile userData;
    public NavListener navListener;
    public Fragment fragment;
    public ProgressDialog progressDialog;
    /**
     * Points at this adapter; confirmLogout hands it to LoginHelper so the result comes back to
     * onLoginResult.
     */
    public LoginHelper.LoginResultListener loginListener = this;

    public HomeAdapter(Context context, Fragment fragment) {

        this.context = context;
        menuItems = new ArrayList<>();
        // The context must implement NavListener, and onLoginResult also needs it to be an
        // Activity; the wrong type throws ClassCastException.
        navListener = (NavListener) context;
        this.fragment = fragment;
        userData = DataStoreOperations.loadUser(context);

        // One progress dialog is built up front and reused: confirmLogout shows it and
        // onLoginResult dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Logging Out...");
        progressDialog.setCancelable(true);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v;
        LayoutInflater inflater;

        // Each branch inflates the layout for one code from getItemViewType and wraps it in the
        // holder type that onBindViewHolder checks with instanceof.
        if(viewType == 1111)
        {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.header_view_new,parent,false);
            return new HeaderHolder(v);
        }
        else if(viewType == 6666)
        {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.poc_layout_item_section_header,parent,false);
            return new SectionHolder(v);
        }
        else if(viewType == 2222)
        {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.poc_layout_item_normal_new,parent,false);
            return new HomeItemHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ProfileMenuItem menuItem = menuItems.get(position);

        if(holder instanceof HeaderHolder)
        {
            // The user counts as premium only when premiumStatus is exactly "1". A null user, an
            // empty status or any other value shows the non-premium layout, and tapping that
            // layout opens pricing.
            if(userData != null && AppUtils.isNotEmpty(userData.premiumStatus) && userData.premiumStatus.equals("1"))
            {
                ((HeaderHolder) holder).premiumLayout.setVisibility(View.VISIBLE);
                ((HeaderHolder) holder).nonPremiumLayout.setVisibility(View.GONE);
            }
            else
            {
                ((HeaderHolder) holder).premiumLayout.setVisibility(View.GONE);
                ((HeaderHolder) holder).nonPremiumLayout.setVisibility(View.VISIBLE);
            }

            // A null userData throws here; the exception is reported to CrashReporter without
            // being rethrown, and the title stays as it was. With name "First" and lastName "Last"
            // the title reads "First Last", and an empty lastName leaves just "First".
            try {

                String displayName = userData.name;
                if(AppUtils.isNotEmpty(userData.lastName))
                    displayName = displayName + " " + userData.lastName;

                ((HeaderHolder) holder).title.setText(displayName);
            }catch (Exception e)
            {
                CrashReporter.report(e,new StringBuilder(""),false);

            }

        }
        if(holder instanceof SectionHolder)
        {
            String title = menuItem.title;
            int icon = menuItem.iconRes;

            ((SectionHolder) holder).icon.setImageResource(icon);
            ((SectionHolder) holder).title.setText(title);

            ArrayList<String> subItems = menuItem.subItems;
            // A new ExpandableAdapter and a new LayoutManager are made on every bind, so each
            // toggle rebuilds the child list from subItems.
            ExpandableAdapter expandableAdapter = new ExpandableAdapter(subItems,this.context, this.fragment);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            ((SectionHolder) holder).childList.setLayoutManager(layoutManager);
            ((SectionHolder) holder).childList.setAdapter(expandableAdapter);

            // enabled also serves as the expanded state. True shows the child list with the up
            // arrow, and false hides it and shows the down arrow.
            boolean isEnabled = menuItem.enabled;

            ((SectionHolder) holder).childList.setVisibility(isEnabled ? View.VISIBLE:View.GONE);
            ((SectionHolder) holder).arrow.setImageResource(isEnabled ? R.drawable.ic_up_arrow :R.drawable.ic_down_arrow);

        }
        if(holder instanceof HomeItemHolder)
        {
            String title = menuItem.title;
            ((HomeItemHolder) holder).title.setText(title);
            ((HomeItemHolder) holder).icon.setImageResource(menuItem.iconRes);
        }
    }



    /**
     * Header gives 1111, NormalItem gives 2222 and SectionHeader gives 6666; any other RowType
     * returns 0.
     */
    @Override
    public int getItemViewType(int position) {

        ProfileMenuItem menuItem2 = menuItems.get(position);
        RowType type = menuItem2.type;

        switch (type)
        {
            case Header:
                return 1111;
            case NormalItem:
                return 2222;
            case SectionHeader:
                return 6666;
        }
        return 0;
    }

    public class HomeItemHolder extends RecyclerView.ViewHolder {


        public TextView title;
        public ImageView icon;

        public HomeItemHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.id_tv_normal_item);
            icon = itemView.findViewById(R.id.image);
            // The handler is set once per holder and finds its item at click time by adapter
            // position, so a recycled row acts on its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    ProfileMenuItem menuItem = outerAdapter().menuItems.get(position);

                    NavItem mappedFragment = menuItem.destination;

                    String eventName;

                    // JOB_ASSIST, CALL_LETTER and Feedback go to navListener together with the
                    // item's title. PlacementPapers and FAQ open a url and record a tracking event
                    // that uses the same string in all three slots. LogOut asks for confirmation,
                    // and any other destination does nothing.
                    switch (mappedFragment) {

                        case JOB_ASSIST:
                            navListener.onClick(menuItem.title, null, fragment, NavItem.JOB_ASSIST);
                            break;
                        case PlacementPapers:
                            // The placement papers URL passes through ApiUtils.buildWebLoginUrl with
                            // the user before it is opened.
                            AppUtils.openUrl(context, ApiUtils.buildWebLoginUrl(userData, "http://placement.jobsportal.example/placement-papers?src=app"));

                            eventName = "Placement Papers";
                            MyApplication.getInstance().trackEvent(eventName, eventName, eventName);

                            break;
                        case FAQ:
                            AppUtils.openUrl(context, "https://www.jobsportal.example/faq");
                            eventName = "FAQ";
                            MyApplication.getInstance().trackEvent(eventName, eventName, eventName);

                            break;
                        case LogOut:
                            // Only Yes goes on to confirmLogout; No cancels the dialog through the
                            // shared CancelDialogListener.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Are you sure, you want to Logout?")
                                    .setPositiveButton("Yes", (dialog, which) -> confirmLogout(dialog, which))
                                    .setNegativeButton("No", CancelDialogListener.INSTANCE)
                                    .create()
                                    .show();
                            break;

                        case CALL_LETTER:
                            navListener.onClick(menuItem.title, null, fragment, NavItem.CALL_LETTER);
                            break;
                            case Feedback:
                            navListener.onClick(menuItem.title, null, fragment, NavItem.Feedback);
                            break;
                        default:

                            break;
                    }
                }
            });
        }
        final HomeAdapter outerAdapter() {
            return HomeAdapter.this;
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ImageView arrow;
        public RecyclerView childList;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.id_tv_normal_item);
            arrow = itemView.findViewById(R.id.right_arrow);
            childList = itemView.findViewById(R.id.id_rv_child);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    ProfileMenuItem menuItem = outerAdapter().menuItems.get(pos);

                    // Flipping enabled and then notifying the row makes onBindViewHolder redraw
                    // it. For example, a collapsed section (false) becomes true, so its child list
                    // shows and the arrow changes to ic_up_arrow.
                    menuItem.enabled = !menuItem.enabled;

                    outerAdapter().notifyItemChanged(getAdapterPosition());

                }
            });
        }

        final HomeAdapter outerAdapter() {
            return HomeAdapter.this;
        }

    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RelativeLayout nonPremiumLayout;
        public RelativeLayout premiumLayout;

        public HeaderHolder(View itemView)
        {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.id_tv_user_name);
            nonPremiumLayout = itemView.findViewById(R.id.id_rl_non_premium);
            premiumLayout = itemView.findViewById(R.id.id_rl_premium);

            // Only the non-premium block responds to taps. It opens ActivityPricingInfo with a
            // premium source built for NavigationSource.HOME.
            nonPremiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ActivityPricingInfo.class);
                    intent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.HOME, null));
                    context.startActivity(intent);
                }
            });
        }
    }



    @Override
    public void onLoginResult(boolean success) {

        // Casts the context to Activity, so the adapter must be built with one. The dialog is
        // dismissed before either outcome is handled.
        AppUtils.dismissDialog((Activity) context, progressDialog);

        // On failure, unknown_error is shown and the screen stays as it is. On success,
        // ActivityLogin starts and the current activity finishes, so Back does not return to it.
        if(!success)
        {
            UiMessages.showToast(context,R.string.unknown_error);
        }
        else
        {
            Intent intent = new Intent(context, ActivityLogin.class);
            context.startActivity(intent);
            ((Activity)context).finish();

        }
    }

    /**
     * Handles the Yes button of the logout prompt. The progress dialog is shown before
     * LoginHelper.execute so it covers the whole logout, and onLoginResult dismisses it
     * afterwards.
     */
    public void confirmLogout(DialogInterface dialog, int which) {

        progressDialog.show();
        LoginHelper loginHelper = new LoginHelper(context,loginListener);
        loginHelper.execute();
    }
}
