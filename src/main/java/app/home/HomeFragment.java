/*
 * Builds the home screen: one inflated layout with a search bar, a profile strip, a banner row,
 * several titled horizontal sections and a swipeable stack of recommended jobs. onCreateView wires
 * each section to its adapter and sends home-page requests to HomePresenter, which was given this
 * fragment as its view; the recommended-jobs request instead replies to this fragment's
 * onResponse. Saved, applied, viewed and skipped job ids live in local SQLite tables: they are
 * read back to mark the recommended cards, skipped ids go out with the next request, and swipes
 * write new rows. Swiping the last card raises jobOffset by 50 and fetches the next page, and the
 * first page is also cached to a file that onFilesLoaded can parse again. Launch-intent extras can
 * add an app-update dialog and a payment-success dialog.
 */
package app.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.text.TextUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DBDataReadHelper;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileLoadingHelper;
import com.jaltanix.jobs.home_page_ui.DBDataReadHelperSkippedJob;
import com.jaltanix.jobs.indexing.ModelJob;
import com.google.android.gms.ads.AdView;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.api.ApiUtils;
import app.home.adapters.BannerAdapter;
import app.home.adapters.CareerNewsAdapter;
import app.home.adapters.CompaniesHiringAdapter;
import app.home.adapters.GovtJobsAdapter;
import app.home.adapters.HeaderAdapter;
import app.home.adapters.HomeVideoAdapter;
import app.home.adapters.JobsAdapter;
import app.home.adapters.PremiumJobsAdapter;
import app.home.adapters.RecommendedJobsAdapter;
import app.home.sections.HomePresenter;
import app.jobs.actions.JobStatusListener;
import app.home.list.StringListAdapter;
import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.JobsListener;
import app.model2.Option;
import app.nav.NavItem;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.pricing.PaymentSuccessInfo;
import app.pricing.PricingLoader;
import app.search.SearchHistoryAdapter;
import app.storage.CursorResultCallback;
import app.storage.DataLoadListener;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most of these interfaces are return paths for work started here: the database readers, request
 * and parser callbacks and the card stack's drag and swipe events all report back into this one
 * instance.
 */
public class HomeFragment extends Fragment implements HomePresenter.HomeView,
        GovtJobsAdapter.JobsCallback,
        DBDataReadHelper.CursorResultListener, ResponseListener, JobsListener, CardStackListener, DataLoadListener, LocalFileLoadingHelper.FilesLoadedListener, CursorResultCallback, DBDataReadHelperSkippedJob.DataReadListener, RecommendedJobsAdapter.JobsListener {

    /**
     * Set in onAttach from the host activity, which must implement OpenListingListener.
     */
    public OpenListingListener listener;
    public HeaderAdapter headerAdapter;
    public BannerAdapter bannerAdapter;
    public LinearLayoutManager headerLayoutManager;
    public RecyclerView headerRecycler;
    public GovtJobsAdapter govtAdapter;
    /**
     * The three GovtJobsAdapter instances differ only in the section key passed to them, and all
     * three report clicks to this fragment as JobsCallback.
     */
    public GovtJobsAdapter sectorAdapter;
    public SearchHistoryAdapter searchHistoryAdapter;
    public JobsAdapter walkinAdapter;
    public CareerNewsAdapter newsAdapter;
    public HomeVideoAdapter youtubeAdapter;
    public GovtJobsAdapter seekerAdapter;
    public LinearLayout jobsList;
    /**
     * Shown by fetchRecommendedJobs and dismissed at the top of onResponse, whatever the reply
     * holds.
     */
    public ProgressDialog progressDialog;
    public PremiumJobsAdapter premiumAdapter;
    public CompaniesHiringAdapter adapter;
    public View rootView;
    public TextView textCount;
    public RecommendedJobsAdapter recommendedAdapter;
    public FrameLayout jobsFrame;
    /**
     * Loaded from local storage in onCreateView and replaced by the profile parsed from a flag
     * 1881 reply; when it is null, the profile strip is left as is and no recommendations are
     * requested.
     */
    public CandidateProfile userProfile;
    public CardStackView cardStackView;
    public CardStackLayoutManager cardLayoutManager;
    public TextView skipButton;
    public TextView appliedButton;
    public TextView applyButton;
    public CardView noRecTvrCard;
    public TextView searchJobText;
    /**
     * Comma-joined ids from the skipped_jobs table, or null when there are none; it is filled
     * asynchronously by onSkippedJobsRead, so a request sent before that read finishes goes out
     * without them.
     */
    public String skippedJobIds;

    /**
     * Opened at the end of onCreateView; onResponse uses prefs and prefsEditor for the
     * visited_home_screen flag, so both have to be set before a recommended-jobs reply is handled.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public PricingLoader paymentManager;

    /**
     * Read from the showPmSuccessPopUp intent extra; when true, paymentManager.load runs and its
     * pricingInfo.txt result reaches onDataLoaded.
     */
    public boolean showPaymentSuccess;
    /**
     * Set to this fragment in onCreateView and passed to AppUtils.refreshHomeData as the response
     * listener.
     */
    public ResponseListener homeInstance;
    public String premiumKey = "is_premium";
    /** The list behind Todays Jobs' "View all", as the section gives it. */
    public String todaysJobsUrl;
    /**
     * Start offset of the recommendations page being requested: 0 for the first page, raised by 50
     * (the requested page size) each time the last card is swiped.
     */
    public int jobOffset = 0;
    /**
     * Guards the update dialog so one fragment instance shows it at most once.
     */
    public boolean updateShown = false;
    /**
     * Kept in a field because the dialog's button handlers are created before the dialog exists
     * and cancel it through this field.
     */
    public AlertDialog updateDialog = null;

    public HomeFragment() {

    }

    /**
     * Casting the context makes a host activity that does not implement OpenListingListener fail
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        listener = (OpenListingListener) context;

        // the host activity has to handle job status changes as well
        JobStatusListener l = (JobStatusListener) context;
    }

    /**
     * Each return to the screen rereads the newest search_history rows and the job status tables,
     * so searches and job actions made on other screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getCursorFromTable reads exactly these three columns by name.
        String[] projection = {"current_time", "title", "url"};
        // Ordered by current_time DESC with a limit of 5; getCursorFromTable sorts and trims the
        // rows again on its side.
        new DBDataReadHelper(getActivity(), "search_history", this, projection, null,
                "current_time DESC", null, "5").execute();

        loadJobStatuses();

    }


    /**
     * The view is built once and cached in rootView; later calls return it unchanged, so the
     * widget setup, adapters and network requests below run only on the first call for this
     * instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Both flags come from the activity's launch intent and are read only on the first build
        // of the view.
        Intent intent = getActivity().getIntent();
        boolean updatePopUpToBeShown = intent.getBooleanExtra("update", false);

        showPaymentSuccess = intent.getBooleanExtra("showPmSuccessPopUp", false);

        // The loader is handed this fragment, and its pricingInfo.txt data lands in onDataLoaded.
        paymentManager = new PricingLoader(this, getActivity());
        userProfile = DataStoreOperations.loadUser(getActivity());

        // The status and skipped-id reads start before any job is fetched; their results arrive
        // asynchronously, and onResult looks the status cursors up by table name.
        loadJobStatuses();
        loadSkippedJobs();

        // The presenter receives the replies to the four home-page requests sent below under flags
        // 333, 222, 111 and 444.
        HomePresenter presenter = new HomePresenter(getActivity(), this);

        headerAdapter = new HeaderAdapter(getActivity());
        govtAdapter = new GovtJobsAdapter(getActivity(), "govt_jobs", this);
        sectorAdapter = new GovtJobsAdapter(getActivity(), "sector_jobs", this);
        seekerAdapter = new GovtJobsAdapter(getActivity(), "seeker_jobs", this);
        newsAdapter = new CareerNewsAdapter(getActivity());
        premiumAdapter = new PremiumJobsAdapter(getActivity());
        bannerAdapter = new BannerAdapter(getActivity());
        walkinAdapter = new JobsAdapter(getActivity(), true, false);
        searchHistoryAdapter = new SearchHistoryAdapter(getActivity(), true);
        recommendedAdapter = new RecommendedJobsAdapter(getActivity(), this);
        youtubeAdapter = new HomeVideoAdapter(getActivity());
        adapter = new CompaniesHiringAdapter(getActivity());


        // The sections share child ids such as id_tv_title, id_tv_view_all and id_rv_home, so each
        // lookup is scoped to its own section layout to reach the right child.
        final View rootView = this.rootView;
        RelativeLayout searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(new HomeSearchClickListener(this));

        RelativeLayout bell = rootView.findViewById(R.id.bell);
        bell.setOnClickListener(new CallLettersClickListener(this));


        this.textCount = rootView.findViewById(R.id.text_count);

        AdView adView = rootView.findViewById(R.id.adView);
        adView.loadAd(AppUtils.buildAdRequest(getActivity()));

        headerRecycler = rootView.findViewById(R.id.id_rv_header);
        headerRecycler.setVerticalScrollBarEnabled(false);

        headerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(headerLayoutManager);
        headerRecycler.setAdapter(headerAdapter);
        headerRecycler.setNestedScrollingEnabled(false);


        RelativeLayout shortProfileLayout = rootView.findViewById(R.id.short_profile_layout);

        TextView Uname = shortProfileLayout.findViewById(R.id.id_tv_user_name);

        ImageView roundImage = shortProfileLayout.findViewById(R.id.image);

        if (this.userProfile != null) {

            String userName = this.userProfile.name;
            // The full name is written only when both first and last name are present; otherwise
            // the text view keeps its layout default.
            if (AppUtils.isNotEmpty(this.userProfile.lastName) && AppUtils.isNotEmpty(userName)) {

                userName = userName + " " + this.userProfile.lastName;
                Uname.setText(userName);
            }

            // profilePicturePath is appended unchanged to the fixed storage host, and ic_profile
            // is passed for both drawable arguments of the loader.
            String profilePicture = new StringBuilder().append("https://s3.amazonaws.com/static.jobsapp.example/").append(this.userProfile.profilePicturePath).toString();

            AppUtils.loadImage(getActivity(), profilePicture, roundImage, R.drawable.ic_profile,
                    R.drawable.ic_profile, 35, 35);
        }

        shortProfileLayout.setOnClickListener(new ShortProfileClickListener(this));

        walkinLayout = rootView.findViewById(R.id.walkin_jobs_layout);

        // Titles are set in code because the sections reuse one layout for their header.
        TextView textTitle = walkinLayout.findViewById(R.id.id_tv_title);
        textTitle.setText("Walkin Jobs for you");


        TextView textViewAll = walkinLayout.findViewById(R.id.id_tv_view_all);
        textViewAll.setOnClickListener(new WalkinJobsClickListener(this));

        RecyclerView walkinRecycler = walkinLayout.findViewById(R.id.id_rv_home);
        walkinRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        walkinRecycler.setAdapter(walkinAdapter);
        walkinRecycler.setNestedScrollingEnabled(false);


        searchHistoryLayout = rootView.findViewById(R.id.search_history_layout);

        TextView search_Title = searchHistoryLayout.findViewById(R.id.id_tv_title);
        search_Title.setText("Recent Search");

        TextView seeAll = searchHistoryLayout.findViewById(R.id.id_tv_view_all);


        RecyclerView searchHistoryRecycler = searchHistoryLayout.findViewById(R.id.id_rv_recentSearchItem);
        searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        searchHistoryRecycler.setAdapter(searchHistoryAdapter);
        searchHistoryRecycler.setNestedScrollingEnabled(false);


        RelativeLayout govtLayout = rootView.findViewById(R.id.layout_govt_jobs);

        TextView govtTitle = govtLayout.findViewById(R.id.id_tv_title);
        govtTitle.setText("Govt Jobs by States");

        TextView govtViewAll = govtLayout.findViewById(R.id.id_tv_view_all);
        govtViewAll.setOnClickListener(new GovtJobsClickListener(this));


        ImageView govtImage = govtLayout.findViewById(R.id.id_iv_image);

        // The govt and sector sections hide their header image; the other sections keep whatever
        // the layout shows.
        govtImage.setVisibility(View.GONE);

        RecyclerView govtRecycler = govtLayout.findViewById(R.id.id_rv_home);
        govtRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        govtRecycler.setAdapter(govtAdapter);
        govtRecycler.setNestedScrollingEnabled(false);


        RelativeLayout sectorLayout = rootView.findViewById(R.id.layout_sector_jobs);

        TextView sectorTitle = sectorLayout.findViewById(R.id.id_tv_title);
        sectorTitle.setText("Jobs by Sector ");

        TextView sectorViewAll = sectorLayout.findViewById(R.id.id_tv_view_all);
        sectorViewAll.setOnClickListener(new SectorJobsClickListener(this));

        ImageView sectorImage = sectorLayout.findViewById(R.id.id_iv_image);

        sectorImage.setVisibility(View.GONE);

        RecyclerView sectorRecycler = sectorLayout.findViewById(R.id.id_rv_home);
        sectorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sectorRecycler.setAdapter(sectorAdapter);
        sectorRecycler.setNestedScrollingEnabled(false);

        RelativeLayout seekerLayout = rootView.findViewById(R.id.layout_jobseeker);

        TextView seekerTitle = seekerLayout.findViewById(R.id.id_tv_title);
        seekerTitle.setText("Jobseeker Services");

        TextView seekerViewAll = seekerLayout.findViewById(R.id.id_tv_view_all);
        seekerViewAll.setOnClickListener(new JobseekerClickListener(this));

        RecyclerView seekerRecycler = seekerLayout.findViewById(R.id.id_rv_home);
        seekerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        seekerRecycler.setAdapter(seekerAdapter);
        seekerRecycler.setNestedScrollingEnabled(false);

        RelativeLayout newsLayout = rootView.findViewById(R.id.layout_career_news);

        TextView newsTitle = newsLayout.findViewById(R.id.id_tv_title);
        newsTitle.setText("Career News");

        TextView newsViewAll = newsLayout.findViewById(R.id.id_tv_view_all);
        newsViewAll.setOnClickListener(new CareerNewsClickListener(this));

        RecyclerView newsRecyclerView = newsLayout.findViewById(R.id.id_rv_home);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.setNestedScrollingEnabled(false);

        RelativeLayout premiumLayout = rootView.findViewById(R.id.layout_premium_jobs);

        TextView premiumTitle = premiumLayout.findViewById(R.id.id_tv_title);
        premiumTitle.setText("Premium Jobs");
        premiumTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_crown, 0);
        premiumTitle.setCompoundDrawablePadding(6);

        TextView premiumViewAll = premiumLayout.findViewById(R.id.id_tv_view_all);
        premiumViewAll.setOnClickListener(new PremiumJobsClickListener(this));

        RecyclerView premiumRecyclerView = premiumLayout.findViewById(R.id.id_rv_home);
        premiumRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        premiumRecyclerView.setAdapter(premiumAdapter);
        premiumRecyclerView.setNestedScrollingEnabled(false);

        RelativeLayout layoutTodayJobs = rootView.findViewById(R.id.layout_today_jobs);

        TextView todayTitle = layoutTodayJobs.findViewById(R.id.id_tv_title);
        todayTitle.setText("Todays Jobs");

        TextView todayViewAll = layoutTodayJobs.findViewById(R.id.id_tv_view_all);
        todayViewAll.setOnClickListener(new TodayJobsClickListener(this));

        jobsList = rootView.findViewById(R.id.id_ll_jobs);


        RecyclerView bannerRecycler =  rootView.findViewById(R.id.id_rv_Banner);
        bannerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.setNestedScrollingEnabled(false);


        // The upsell is hidden only when premiumStatus is exactly "1"; a missing profile, an empty
        // status or any other value such as "0" shows it.
        LinearLayout premiumMemberShip = rootView.findViewById(R.id.id_ll_premium_membership);
        Button goPremium = premiumMemberShip.findViewById(R.id.id_b_goPremium);
        if (userProfile != null) {
            if (AppUtils.isNotEmpty(userProfile.premiumStatus)) {
                if (userProfile.premiumStatus.equals("1")) {
                    premiumMemberShip.setVisibility(View.GONE);
                } else {
                    premiumMemberShip.setVisibility(View.VISIBLE);
                }
            } else {
                premiumMemberShip.setVisibility(View.VISIBLE);
            }
        } else {
            premiumMemberShip.setVisibility(View.VISIBLE);
        }
        goPremium.setOnClickListener(new PricingInfoClickListener(this));


        RelativeLayout youtubeLayout = rootView.findViewById(R.id.layout_youtube_video);

        TextView tYoutube = youtubeLayout.findViewById(R.id.id_tv_yt_title);
        tYoutube.setText("Jobs and Career Videos");

        TextView youtubeChannel = youtubeLayout.findViewById(R.id.id_tv_subscribe);
        youtubeChannel.setOnClickListener(new YoutubeChannelClickListener(this));

        RecyclerView youtubeVideos = youtubeLayout.findViewById(R.id.id_rv_home);
        youtubeVideos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        youtubeVideos.setAdapter(youtubeAdapter);
        youtubeVideos.setNestedScrollingEnabled(false);


        RelativeLayout CompaniesLayout = rootView.findViewById(R.id.layout_companies_hiring);

        TextView titleComp = CompaniesLayout.findViewById(R.id.id_tv_title);
        titleComp.setText("Companies Hiring ");

        TextView textViewAllComp = CompaniesLayout.findViewById(R.id.id_tv_view_all);
        // Companies Hiring is the one section whose View all link is hidden.
        textViewAllComp.setVisibility(View.GONE);


        RecyclerView companiesRecycler = CompaniesLayout.findViewById(R.id.id_rv_home);
        companiesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        companiesRecycler.setAdapter(adapter);
        companiesRecycler.setNestedScrollingEnabled(false);
        // Gives the adapter a direct handle back to this fragment, alongside the listener passed
        // to its constructor.
        recommendedAdapter.homeFragment = this;

        final View mainView = this.rootView;


        this.jobsFrame = mainView.findViewById(R.id.id_fl);


        RelativeLayout recommendedJobsLayout = mainView.findViewById(R.id.recomm_jobs_layout);

        // Looked up from the root view rather than the recommended section, and set from
        // recommended_jobs_count in onResponse.
        this.recommendedCount = mainView.findViewById(R.id.id_tv_count);


        this.recommendedTitle = recommendedJobsLayout.findViewById(R.id.id_tv_title);
        this.recommendedTitle.setText("Recommended Jobs");


        this.recommendedViewAll = recommendedJobsLayout.findViewById(R.id.id_tv_view_all);
        this.recommendedViewAll.setOnClickListener(new RecommendedJobsClickListener(this));


        this.cardStackView = recommendedJobsLayout.findViewById(R.id.id_card_stack);
        // The layout manager reports drags, swipes, cancels and rewinds to this fragment's
        // CardStackListener methods.
        this.cardLayoutManager = new CardStackLayoutManager(getActivity(), this);

        // Cards stack from the bottom with four visible, offset by 8 and scaled by 0.95 per step;
        // only horizontal directions are allowed, and SwipeableMethod.Manual leaves swiping to the
        // user's drag.
        this.cardLayoutManager.setStackFrom(StackFrom.Bottom);
        this.cardLayoutManager.setVisibleCount(4);
        this.cardLayoutManager.setTranslationInterval(8.0F);
        this.cardLayoutManager.setDirections(Direction.HORIZONTAL);
        this.cardLayoutManager.setCanScrollHorizontal(true);
        this.cardLayoutManager.setScaleInterval(0.95F);
        this.cardLayoutManager.setSwipeableMethod(SwipeableMethod.Manual);


        this.cardStackView.setLayoutManager(this.cardLayoutManager);

        // scroll the stack one card past its current top position
        RecyclerView cardRecycler = this.cardStackView;
        if (cardRecycler.getLayoutManager() instanceof CardStackLayoutManager) {
            cardRecycler.smoothScrollToPosition(((CardStackLayoutManager) cardRecycler.getLayoutManager()).getTopPosition() + 1);
        }

        this.cardStackView.setAdapter(this.recommendedAdapter);

        // Skip, Apply and Applied are status labels that the card callbacks show and hide, not
        // buttons wired here.
        this.skipButton = mainView.findViewById(R.id.id_tv_skip);
        this.appliedButton = mainView.findViewById(R.id.id_tv_applied);
        this.applyButton = mainView.findViewById(R.id.id_tv_apply);

        noRecTvrCard = mainView.findViewById(R.id.id_no_recomm_jobs);


        this.searchJobText = mainView.findViewById(R.id.id_tv_try_searchJob);


        // Created once here and reused by every fetchRecommendedJobs call.
        this.progressDialog = AppUtils.createProgressDialog(getActivity(), "Loading...", false);
        // Recommendations always start from the first page when the view is built.
        this.jobOffset = 0;
        fetchRecommendedJobs(this.userProfile);

        // The flags value tags each request so its reply can be routed; the presenter's requests
        // use 333, 222, 111 and 444, while onResponse here handles 111 and 1881 for requests that
        // name this fragment as listener.
        ApiRequest.Builder homeSectionsRequestBuilder = new ApiRequest.Builder();

        homeSectionsRequestBuilder.listener = presenter;
        homeSectionsRequestBuilder.flags = 333;
        homeSectionsRequestBuilder.url = "https://api.v2.jobsapp.example/app/v0/home-page"
                + "?sections=govtjobs-bystates,jobseeker-services,career-news,premium-jobs,todays-jobs&todays_jobs_limit=4";
        homeSectionsRequestBuilder.method = "GET";
        homeSectionsRequestBuilder.body = "";
        homeSectionsRequestBuilder.apiVersion = 2;


        ApiRequest govt = new ApiRequest(homeSectionsRequestBuilder);
        govt.send();

        // The city id comes from the presenter's store, not from userProfile.
        CandidateProfile cp = presenter.store;

        if (cp != null) {

            // A missing or non-numeric cityId reads as 0, so those sections are not asked for.
            long candidate_city_id = AppUtils.parseInt(cp.cityId);

            if (AppUtils.isNotEmpty(candidate_city_id)) {

                // Navigation, banners, sector jobs and walk-in jobs depend on the city, so this
                // request goes out only when there is a city id; for example, cityId "14" sends
                // candidate_city_id=14.
                ApiRequest.Builder homeSectionsRequestBuilderV22 = new ApiRequest.Builder();
                homeSectionsRequestBuilderV22.listener = presenter;
                homeSectionsRequestBuilderV22.flags = 222;
                homeSectionsRequestBuilderV22.body = "";
                homeSectionsRequestBuilderV22.url = "https://api.v2.jobsapp.example/app/v0/home-page?sections=navigations,banner-ads,jobsby-sector,walkin-jobs&candidate_city_id="
                        + candidate_city_id;
                homeSectionsRequestBuilderV22.method = "GET";
                homeSectionsRequestBuilderV22.apiVersion = 2;

                ApiRequest walkin = new ApiRequest(homeSectionsRequestBuilderV22);

                walkin.send();
            }
        }

        ApiRequest.Builder build2 = new ApiRequest.Builder();
        build2.listener = presenter;
        build2.flags = 111;
        // Asks for videos and companies together; build3 below asks for companies alone under flag
        // 444.
        build2.url = "https://api.v2.jobsapp.example/app/v0/home-page" + "?sections=jobs-career-videos,companies";
        build2.method = "GET";
        build2.body = "";
        build2.apiVersion = 2;

        ApiRequest youtube = new ApiRequest(build2);

        youtube.send();


        ApiRequest.Builder build3 = new ApiRequest.Builder();
        build3.listener = presenter;
        build3.flags = 444;
        build3.url = "https://api.v2.jobsapp.example/app/v0/home-page" + "?sections=companies";
        build3.method = "GET";
        build3.body = "";
        build3.apiVersion = 2;

        ApiRequest compJobs = new ApiRequest(build3);

        compJobs.send();


        // The preference file is private to the app; its visited_home_screen flag lets onResponse
        // refresh home data only on visits after the first.
        this.prefs = getActivity().getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        this.homeInstance = this;

        if (showPaymentSuccess) {
            paymentManager.load(getActivity());
        }

        // Shown only when the launch intent asks for it and this instance has not shown it yet;
        // any failure while building the dialog is logged and the screen carries on without it.
        if (updatePopUpToBeShown && (updateShown == false)) {
            updateShown = true;
            // update_list is read as a JSON array of strings, one per list row.
            String description = intent.getStringExtra("update_list");
            try {

                FragmentActivity activity1 = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity1);

                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                View inAppUpdatePromptView = inflater1.inflate(R.layout.layout_pop_up_update_app, null);

                TextView content = inAppUpdatePromptView.findViewById(R.id.id_tv_update_content);
                Button buttonUpdate = inAppUpdatePromptView.findViewById(R.id.id_b_yes);
                Button buttonCancel = inAppUpdatePromptView.findViewById(R.id.id_b_no);
                RecyclerView recyclerListItems = inAppUpdatePromptView.findViewById(R.id.id_rv);

                buttonUpdate.setOnClickListener((v) -> {

                    AppUtils.openPlayStore(getActivity());
                    updateDialog.cancel();
                });

                buttonCancel.setOnClickListener((v) -> updateDialog.cancel());


                // Stays null when the extra is empty or is not a JSON array, which selects the
                // plain-text fallback below.
                ArrayList<String> descriptionList = null;


                try {

                    if (AppUtils.isNotEmpty(description)) {

                        JSONArray array = new JSONArray(description);
                        descriptionList = AppUtils.toStringList(array);
                    }

                } catch (Exception parseException) {
                    AppLog.logException(parseException);
                }


                // A non-empty list replaces the single text view with one row per entry; otherwise
                // the update_description string resource is shown.
                if (AppUtils.isNotEmpty(descriptionList)) {

                    content.setVisibility(View.GONE);
                    recyclerListItems.setVisibility(View.VISIBLE);

                    recyclerListItems.setLayoutManager(new LinearLayoutManager(getActivity()));
                    StringListAdapter descriptions = new StringListAdapter(getActivity(), descriptionList);
                    recyclerListItems.setAdapter(descriptions);
                } else {

                    recyclerListItems.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    String message = getString(R.string.update_description);
                    content.setText(message);
                }

                String title = getString(R.string.app_update);
                builder.setTitle(title);
                builder.setView(inAppUpdatePromptView);

                // The field is set before show, so updateDialog is already assigned by the time a
                // button can be tapped.
                updateDialog = builder.create();
                updateDialog.show();

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }


        return rootView;
    }

    /**
     * Reads the four job status tables in one background task; onResult looks each cursor up by
     * these table names, so renaming a table means changing both places.
     */
    public final void loadJobStatuses() {

        ArrayList<String> sqLiteTables = new ArrayList<>();

        sqLiteTables.add("saved_jobs");
        sqLiteTables.add("applied_jobs");
        sqLiteTables.add("viewed_jobs");
        sqLiteTables.add("skipped_jobs");

        DBQueryAsync asyncTask = new DBQueryAsync(this, getActivity(), sqLiteTables);

        asyncTask.execute();

    }


    /**
     * Reads every job_id in skipped_jobs, with no filter, order or limit, and hands the ids to
     * onSkippedJobsRead.
     */
    public final void loadSkippedJobs() {
        String column = "job_id";

        String[] projection = {column};

        DBDataReadHelperSkippedJob job = new DBDataReadHelperSkippedJob(getActivity(), "skipped_jobs", this, projection, null, null, null, null);
        job.execute();

    }


    /** The skipped job ids, sent with the next recommended-jobs request. */
    @Override
    public void onSkippedJobsRead(ArrayList<String> jobIds) {
        // For example, ids 12 and 40 give "12,40"; an empty or null list gives null, which makes
        // fetchRecommendedJobs leave the skipped_job_ids parameter out.
        skippedJobIds = AppUtils.isNotEmpty(jobIds) ? TextUtils.join(",", jobIds) : null;
    }

    /**
     * Marks the cards already in the recommended stack with their saved, applied, viewed and
     * skipped state by merging the four cursors into the adapter's jobs; with no cursors or no
     * jobs loaded yet, nothing changes.
     */
    @Override
    public void onResult(HashMap<String, Cursor> cursorHashMap) {
        ArrayList<ModelJob> tempJobs = this.recommendedAdapter.jobs;


        if (AppUtils.isNotEmpty(cursorHashMap)) {
            Cursor saved = cursorHashMap.get("saved_jobs");
            Cursor applied = cursorHashMap.get("applied_jobs");
            Cursor viewed = cursorHashMap.get("viewed_jobs");
            Cursor skipped = cursorHashMap.get("skipped_jobs");

            if (AppUtils.isNotEmpty(tempJobs)) {

                ArrayList<ModelJob> newRec = AppUtils.mergeJobStatuses(tempJobs, applied, saved, viewed, skipped, true, true);

                if (AppUtils.isNotEmpty(newRec)) {
                    // The stack is replaced only when the merge returns jobs, so an empty merge
                    // result keeps the current cards.
                    this.recommendedAdapter.clearJobs();
                    this.recommendedAdapter.addJobs(newRec);
                }

            }

        }
    }


    /**
     * Requests one page of up to 50 recommended jobs starting at jobOffset; the reply comes back
     * to this fragment's onResponse under flag 111.
     */
    public void fetchRecommendedJobs(CandidateProfile cp) {

        // Nobody signed in: no recommendations, so the no-jobs card (with its search link) shows.
        if (cp == null) {
            notifyJobs(null);
            return;
        }

        // onResponse hides the progress dialog.
        this.progressDialog.show();

        String uid = cp.userId;
        String url = null;

        if (AppUtils.isNotEmpty(skippedJobIds)) {

            // jobOffset is appended straight after getWebBase's string, so that string has to end
            // where the offset value belongs; for example, offset 50, uid 7 and skipped "12,40"
            // give base + "50&uid=7&skipped_job_ids=12,40&recom_jobs_limit=50".
            url = new StringBuilder().append(AppUtils.getWebBase(cp)).append(jobOffset).append("&uid=").append(uid).append("&skipped_job_ids=").append(skippedJobIds).append("&recom_jobs_limit=").append(50).toString();

        } else {
            url = new StringBuilder().append(AppUtils.getWebBase(cp)).append(jobOffset).append("&uid=").append(uid).append("&recom_jobs_limit=").append(50).toString();
        }


        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = this;
        // Flag 111 together with this fragment as listener selects the recommended-jobs case in
        // onResponse.
        builder.flags = 111;
        builder.body = "";
        builder.url = url;
        builder.method = "GET";
        builder.apiVersion = 2;


        ApiRequest recommendedJobsRequest = new ApiRequest(builder);

        recommendedJobsRequest.send();
    }


    /**
     * Root of the walk-in section, found in onCreateView.
     */
    public RelativeLayout walkinLayout;

    /**
     * Handles both replies addressed to this fragment: flag 111 carries the recommended jobs, and
     * flag 1881 carries the profile request sent from inside the 111 case. Any other flag is
     * ignored.
     */
    @Override
    public void onResponse(ApiResponse apiResponse) {


        // Dismissed first, so every reply, even an empty one, clears the dialog shown by
        // fetchRecommendedJobs.
        AppUtils.dismissDialog(getActivity(), this.progressDialog);


        if (!AppUtils.isNotEmpty(apiResponse)) {
            return;
        }


        String body = apiResponse.body;

        if (!AppUtils.isNotEmpty(body)) {
            return;
        }

        int flags = apiResponse.flags;

        switch (flags) {

            case 111:

                try {
                    JSONObject jsonObject = null;

                    try {

                        jsonObject = new JSONObject(body);

                        if (!AppUtils.isNotEmpty(jsonObject)) {
                            return;
                        }

                    } catch (Exception de) {
                        AppLog.logException(de);
                    }

                    // The status is read from the raw body rather than the parsed object; any
                    // value other than 1 stops here.
                    int status = AppUtils.getIntField(body, "status");

                    if (status != 1) {
                        return;
                    }

                    JSONObject response = jsonObject.optJSONObject("data");

                    if (!AppUtils.isNotEmpty(response)) {
                        return;
                    }

                    JSONObject jobs = response.optJSONObject("recommended_jobs");

                    int status2;
                    if (AppUtils.isNotEmpty(jobs)) {


                        // The jobs array is rewrapped as {"data": [...]}, the shape onFilesLoaded
                        // checks for in the cached file, before it is cached and parsed.
                        String jsonJobsData = jobs.toString();

                        JSONObject object = new JSONObject(jsonJobsData);

                        JSONArray jsonArray = object.getJSONArray("jobs");

                        JSONObject dataObject = new JSONObject();
                        dataObject.put("data", jsonArray);

                        if (AppUtils.isNotEmpty(dataObject)) {

                            jsonJobsData = dataObject.toString();

                            // only the first page is cached for offline display
                            if (this.jobOffset == 0) {

                                DataStoreOperations.writeFileAsync("HomeRecommendedJobs.txt", jsonJobsData, getActivity());
                            }

                            // Parsing runs in the background with this fragment as its listener;
                            // this method itself changes no cards.
                            new AsyncJobParser(jsonJobsData, getActivity(), false, true, this, 0, true, true, false).execute();
                        }


                    }

                    // optInt gives 0 when recommended_jobs_count is missing, so the counter then
                    // shows 0.
                    status2 =  response.optInt("recommended_jobs_count");

                    String mCount=String.valueOf(status2);
                    recommendedCount.setText(mCount);

                    // Requests the profile under flag 1881; case 1881 below uses the reply to
                    // refresh the local applied and saved tables and userProfile.
                    final LegacyApiRequest profileRequest = ApiUtils.buildPostRequest(this, getActivity(), null, ResponseMode.Response, 1881, 6626, userProfile);

                    if (profileRequest != null) {
                        profileRequest.execute2();
                    }

                    // refreshHomeData runs only when an earlier reply already set the flag, so the
                    // first recommendations reply on a device skips it.
                    if(prefs.getBoolean("visited_home_screen",false)){

                        AppUtils.refreshHomeData(homeInstance,getActivity(),userProfile);

                    }

                    prefsEditor.putBoolean("visited_home_screen",true);
                    prefsEditor.apply();


                } catch (Exception e) {

                    AppLog.logException(e);
                }
                break;

            case 1881:

                if (!AppUtils.isNotEmpty(body)) {
                    return;
                }


                // When the auth check fails, the login screen is started and this activity is
                // finished.
                boolean auth = ApiUtils.isAuthValid(body);
                if (!auth) {
                    Intent intent = ApiUtils.createLoginIntent(getActivity());
                    startActivity(intent);
                    getActivity().finish();
                }

                try {

                    String data = apiResponse.body;

                    // The expected shape is {"response": {"data": [ {...} ]}}, and only the first
                    // element of data is read.
                    JSONObject response = new JSONObject(data).getJSONObject("response");

                    if (!AppUtils.isNotEmpty(response)) {
                        return;
                    }

                    JSONArray jArray = response.optJSONArray("data");

                    if ((jArray == null || jArray.length() <= 0)) {
                        return;
                    }


                    JSONObject jObject = jArray.optJSONObject(0);


                    if (!AppUtils.isNotEmpty(jObject)) {
                        return;
                    }

                    // applied_job_ids holds a JSON array encoded as a string, so it is parsed a
                    // second time; for example, "[\"12\",\"40\"]" adds rows with job_id 12 and
                    // job_id 40 to applied_jobs, and blank entries are dropped.
                    String appliedJobIds = AppUtils.getString(jObject, "applied_job_ids");

                    if (AppUtils.isNotEmpty(appliedJobIds)) {

                        JSONArray array = new JSONArray(appliedJobIds);

                        if (AppUtils.isNotEmpty(array)) {
                            ArrayList<String> ids = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {

                                String option = array.optString(i);

                                if (AppUtils.isNotEmpty(option)) {
                                    ids.add(option);
                                }
                            }

                            if (AppUtils.isNotEmpty(ids)) {

                                ArrayList<ContentValues> entryList = AppUtils.buildRows("job_id", ids);
                                String tableName = "applied_jobs";
                                AppUtils.saveRowsAsync(entryList, tableName, getActivity());
                            }

                        }
                    }

                    // saved_jobs, unlike applied_job_ids, is a real JSON array inside the object.
                    JSONArray savedJobIds = jObject.optJSONArray("saved_jobs");
                    ArrayList<String> sJobIds = new ArrayList<>();

                    if (AppUtils.isNotEmpty(savedJobIds)) {

                        for (int i = 0; i < savedJobIds.length(); i++) {

                            String savedId = savedJobIds.optString(i);

                            if (AppUtils.isNotEmpty(savedId)) {
                                sJobIds.add(savedId);
                            }
                        }

                        if (AppUtils.isNotEmpty(sJobIds)) {

                            ArrayList<ContentValues> entryList = AppUtils.buildRows("job_id", sJobIds);
                            String tableName = "saved_jobs";
                            AppUtils.saveRowsAsync(entryList, tableName, getActivity());
                        }

                    }


                    // The whole body is parsed again for the profile, which replaces userProfile
                    // for later requests and refreshes.
                    final CandidateProfile profile = ApiUtils.parseProfileFromList(data, getActivity());
                    this.userProfile = profile;

                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
        }


    }

    /**
     * Root of the Recent Search section; getCursorFromTable shows it when history rows exist and
     * hides it otherwise.
     */
    public RelativeLayout searchHistoryLayout;

    /**
     * Builds the Recent Search row from search_history rows and keeps the newest five.
     */
    @Override
    public void getCursorFromTable(Cursor cursor) {


        ArrayList<Option> options = new ArrayList<>();


        if ((cursor != null) && (cursor.getCount() > 0)) {
            searchHistoryLayout.setVisibility(View.VISIBLE);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String url = cursor.getString(cursor.getColumnIndex("url"));

                AppLog.logTrace("urllll", url);
                String jobTitle = cursor.getString(cursor.getColumnIndex("title"));
                long currentTime = cursor.getLong(cursor.getColumnIndex("current_time"));

                // The timestamp is stored as text in extra so the sort below can read it back as a
                // number.
                Option option = new Option(jobTitle, url, String.valueOf(currentTime));
                options.add(option);

                cursor.moveToNext();
            }

            // newest searches first
            Collections.sort(options, (first, second) -> {

                // For example, times 100, 300 and 200 come out as 300, 200, 100.
                Long one = Long.valueOf(first.extra);
                Long two = Long.valueOf(second.extra);

                return two.compareTo(one);
            });

            ArrayList<Option> finalOptions = new ArrayList<>();

            // At most five rows are kept, even if the cursor returns more.
            for (int i = 0; i < 5 && i < options.size(); i++) {

                Option option = options.get(i);

                finalOptions.add(option);
            }

            SearchHistoryAdapter adapter = this.searchHistoryAdapter;

            // Old items are cleared first, so a resume replaces the history instead of adding to
            // it.
            if (AppUtils.isNotEmpty(adapter.items)) {
                adapter.items.clear();
            }

            this.searchHistoryAdapter.addItems(finalOptions);

            // The cursor is closed only on this non-empty branch.
            cursor.close();

        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }


    }


    @Override
    public void onCardAppeared(View ItemView, int position) {

    }

    /**
     * A left drag reveals the Skip label and a right drag the Apply label; other directions return
     * before the Applied label is touched.
     */
    @Override
    public void onCardDragging(Direction direction, float ratio) {

        switch (direction) {

            case Left:

                skipButton.setVisibility(View.VISIBLE);

                break;

            case Right:

                applyButton.setVisibility(View.VISIBLE);

                break;

            default:
                return;
        }

        appliedButton.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onCardDisappeared(View ItemView, int position) {

    }

    /**
     * A card dropped back into place hides all three labels.
     */
    @Override
    public void onCardCanceled() {

        skipButton.setVisibility(View.INVISIBLE);
        appliedButton.setVisibility(View.INVISIBLE);
        applyButton.setVisibility(View.INVISIBLE);

    }

    /**
     * A rewound card hides all three labels as well.
     */
    @Override
    public void onCardRewound() {

        skipButton.setVisibility(View.INVISIBLE);
        appliedButton.setVisibility(View.INVISIBLE);
        applyButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Receives a parsed page of recommended jobs, or null, and rebuilds the card stack from it;
     * with no network it returns before changing anything.
     */
    @Override
    public void notifyJobs(ArrayList<ModelJob> notify) {

        Context context = getActivity();

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // The status and skipped-id reads restart, so the new cards get merged in onResult and the
        // next request carries the latest skipped ids.
        loadJobStatuses();

        loadSkippedJobs();

        // Clearing first means each page replaces the previous cards instead of adding to them.
        this.recommendedAdapter.clearJobs();

        if ((notify == null) || (notify.size() <= 0)) {

            // Once the last card of an earlier page has been swiped, an empty reply ends the stack
            // with a FinalItem card; before that, an empty or null reply shows the NoJobsView
            // card.
            if (endReached) {

                this.recommendedAdapter.removeLastJob();

                ModelJob mJob = new ModelJob();
                mJob.viewType = ListItemType.FinalItem;

                ArrayList<ModelJob> jobs = new ArrayList<>();
                jobs.add(mJob);

                this.recommendedAdapter.addJobs(jobs);


            } else {
                this.recommendedAdapter.clearJobs();

                ModelJob mJob = new ModelJob();
                mJob.viewType = ListItemType.NoJobsView;


                ArrayList<ModelJob> jobs = new ArrayList<>();
                jobs.add(mJob);

                this.recommendedAdapter.addJobs(jobs);

            }


        } else {

            this.cardLayoutManager.setSwipeableMethod(SwipeableMethod.Manual);

            if (endReached) {
                this.recommendedAdapter.removeLastJob();
            }

            this.recommendedAdapter.addJobs(notify);
        }

    }

    /**
     * Set when the last card of a page is swiped; notifyJobs uses it to choose between the
     * end-of-list card and the no-jobs card.
     */
    public boolean endReached = false;

    /**
     * Acts on a finished swipe: left records the job as skipped, right starts its application, and
     * swiping the last card requests the next page.
     */
    @Override
    public void onCardSwiped(Direction direction) {

        // The top position has already moved past the swiped card, so one less gives its index;
        // for example, swiping the first card leaves top position 1, which gives index 0.
        int topPosition = this.cardLayoutManager.getTopPosition() - 1;

        ModelJob job = this.recommendedAdapter.jobs.get(topPosition);

        switch (direction) {
            case Left:

                ContentValues value = new ContentValues();
                ArrayList<ContentValues> values = new ArrayList<>();

                String header1=  "job_id";
                String jobID=   job.jobId;
                value.put(header1, jobID);

                values.add(value);


                // The row goes to skipped_jobs, which loadSkippedJobs reads for the next request's
                // skipped_job_ids.
                AppUtils.saveRowsAsync(values, "skipped_jobs", getActivity());

                appliedButton.setVisibility(View.VISIBLE);
                appliedButton.setText("Skipped");
                // HideViewTaskB is posted to run on this view 200 ms later.
                appliedButton.postDelayed(new HideViewTaskB(this), 200L);
                skipButton.setVisibility(View.INVISIBLE);
                appliedButton.setVisibility(View.VISIBLE);
                appliedButton.setText("Skipped");
                appliedButton.setBackgroundResource(R.drawable.border_curve_orange);
                appliedButton.setTextColor(getResources().getColor(R.color.orange));

                break;
            case Bottom:
                break;
            case Right:

                // The adapter starts the application for the swiped job, given its index.
                this.recommendedAdapter.startJobApplication(topPosition);

                applyButton.setVisibility(View.INVISIBLE);
                appliedButton.setVisibility(View.VISIBLE);
                appliedButton.setText("Applied");
                appliedButton.setBackgroundResource(R.drawable.border_curve_blue);
                appliedButton.setTextColor(getResources().getColor(R.color.profile_short));
                break;
        }

        // last card swiped: load the next page
        if (this.recommendedAdapter.getItemCount() == this.cardLayoutManager.getTopPosition()) {
            this.endReached = true;
            // For example, after all 50 cards of the first page, top position 50 equals the item
            // count, so the offset goes from 0 to 50 and the next request starts there.
            this.jobOffset = (this.jobOffset + 50);
            fetchRecommendedJobs(this.userProfile);
        }

    }


    /**
     * Header views of the recommended section, set in onCreateView; recommendedCount shows
     * recommended_jobs_count.
     */
    public TextView recommendedCount;
    public TextView recommendedTitle;
    public TextView recommendedViewAll;


    /**
     * Handles loaded files: HomeRecommendedJobs.txt, written by onResponse for the first page, is
     * parsed again only when it has a non-empty data array; otherwise nothing happens.
     */
    @Override
    public void onFilesLoaded(HashMap<String, String> hashMap) {

        if (!AppUtils.isNotEmpty(hashMap)) {
            return;
        }


        String recommended = hashMap.get("HomeRecommendedJobs.txt");


        if (!AppUtils.isNotEmpty(recommended)) {
            return;
        }


        // A file that is not valid JSON is logged and leaves hasTemp false, so it is not parsed.
        boolean hasTemp = false;


        try {

            JSONObject tempObj = null;
            if (AppUtils.isNotEmpty(recommended)) {
                tempObj = new JSONObject(recommended);

                if (AppUtils.isNotEmpty(tempObj)) {
                    JSONArray tempData = tempObj.optJSONArray("data");

                    hasTemp = AppUtils.isNotEmpty(tempData);
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);

        }


        if (hasTemp) {
            new AsyncJobParser(recommended, getActivity(), true, true, this, 0, true, true, true).execute();
        }

    }

    /**
     * Only the pricingInfo.txt asset is acted on; any other name falls through, and exceptions
     * thrown while building the popup are logged.
     */
    @Override
    public void onDataLoaded(String assetName, String data) {

        try {


            switch (assetName) {

                case "pricingInfo.txt":

                    showPaymentSuccessPopUp(data);

                    break;


            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Builds and shows the payment-success dialog from pricing data; setCancelable(false) blocks
     * dismissal by back press or outside tap, so the OK button is the way out.
     */
    public final void showPaymentSuccessPopUp(String data) {


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_payment_success, null);

        dialog.setContentView(view);

        TextView title = view.findViewById(R.id.id_title);
        TextView description = view.findViewById(R.id.id_success_header);
        TextView instructionsHeader = view.findViewById(R.id.id_instructions_list_header);
        LinearLayout listLayout = view.findViewById(R.id.list);
        Button ok = view.findViewById(R.id.button);


        // An empty payload returns before show, so no dialog appears.
        if (!AppUtils.isNotEmpty(data)) {
            return;
        }


        // A null parse result also leaves the dialog unshown; each text field is set only when its
        // value is non-empty, otherwise the layout's text stays.
        final PaymentSuccessInfo successInfo = paymentManager.parseSuccessInfo(data);

        if (successInfo != null) {

            String paymentSuccess = successInfo.title;
            String receivedPayment = successInfo.subTitle;
            String instructions = successInfo.instructionsTitle;

            ArrayList<String> listItems = successInfo.instructions;

            if (AppUtils.isNotEmpty(paymentSuccess)) {
                title.setText(paymentSuccess);
            }

            if (AppUtils.isNotEmpty(receivedPayment)) {
                description.setText(receivedPayment);
            }

            if (AppUtils.isNotEmpty(instructions)) {
                instructionsHeader.setText(instructions);
            }

            if (AppUtils.isNotEmpty(listItems)) {


                // Each non-empty instruction becomes a multi-line row inflated from
                // item_image_string.
                for (String string : listItems) {

                    if (AppUtils.isNotEmpty(string)) {

                        LayoutInflater mInflater = LayoutInflater.from(getActivity());
                        View listItem = mInflater.inflate(R.layout.item_image_string, null);

                        TextView itemText = listItem.findViewById(R.id.id_tv_text);
                        itemText.setSingleLine(false);
                        itemText.setText(string);

                        listLayout.addView(listItem);

                    }
                }
            }


            dialog.show();


            ok.setOnClickListener(v -> dialog.cancel());

        }


    }


    /**
     * The host activity's hook for opening a listing from a NavItem; onAttach stores the host as
     * this type.
     */
    public interface OpenListingListener {
        void openListing(NavItem item);
    }


}
