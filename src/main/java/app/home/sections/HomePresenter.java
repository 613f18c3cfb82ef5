/*
 * Turns home-screen API responses into ordered section lists and pushes them into the fragment's
 * adapters and views. onResponse receives every response, drops bodies that are empty or whose
 * status is not 1, and branches on the response flags: 111 fills the video strip, 222 the
 * navigation, sector and banner sections, 333 the government, seeker, premium, news and
 * today's-jobs sections, and 444 the hiring companies. Each branch first parses into a map inside
 * a try block, then clears the matching adapters and refills them from that map. Walk-in jobs go
 * to AsyncJobParser with this presenter as listener, and they come back through notifyJobs.
 */
package app.home.sections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;

import app.home.HomeFragment;
import app.home.JobDetailClickListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.JobsListener;
import app.model2.Option;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the home section: parses the home API responses and fills the fragment's sections
 */
public class HomePresenter implements ResponseListener, JobsListener {
    /**
     * Candidate profile read from DataStoreOperations once, when the presenter is built.
     */
    public CandidateProfile store;
    /**
     * Every branch casts this to HomeFragment to reach its adapters, so the object passed in must
     * be a HomeFragment or the cast throws ClassCastException.
     */
    public HomeView view;
    /**
     * Used for the walk-in jobs file write and for the async job parser.
     */
    public Context context;

    public HomePresenter(Context context,HomeView view) {
        this.context = context;
        this.view = view;
        store = DataStoreOperations.loadUser(context);
    }

    /**
     * Has no members; it only types the view handed to the constructor.
     */
    public interface HomeView {
    }

    /**
     * Called back by the AsyncJobParser started in branch 222. The adapter is cleared first, so a
     * repeat call replaces the walk-in jobs rather than appending. When AppUtils.isNotEmpty
     * rejects the list, the whole walk-in layout is hidden instead of showing an empty strip.
     */
    @Override
    public void notifyJobs(ArrayList<ModelJob> filteredList) {
        HomeFragment homeFragment = (HomeFragment)view;
        homeFragment.walkinAdapter.clear();
        if (AppUtils.isNotEmpty(filteredList)) {
            homeFragment.walkinLayout.setVisibility(View.VISIBLE);
            homeFragment.walkinAdapter.addJobs(filteredList);
        } else {
            homeFragment.walkinLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // These three guards run before the switch, so no branch ever sees a missing body or a
        // status other than 1; such responses leave the screen untouched.
        if(!AppUtils.isNotEmpty(response)) return;
        if (!AppUtils.isNotEmpty(response.body)) {return;}
        if (AppUtils.getIntField(response.body, "status") != 1) {return;}
        // Declared outside the switch so each case can assign them. Each case sets res on every
        // path before reading it.
        ArrayList<Option> bannerAds;
        HashMap<String,Object> res;
        switch(response.flags){
            // Collects video ids from "jobs_career_videos". The ids in each entry's "comments"
            // field are comma-separated.
            case 111:
                // Stays null when data has no videos, so the break below skips the adapter
                // entirely.
                List<String> videoIds = null;
                try{
                    JSONObject jo = new JSONObject(response.body);
                    if(AppUtils.isNotEmpty(jo)){
                        JSONObject data = jo.optJSONObject("data");
                        JSONArray videos = AppUtils.getJsonArray(data,"jobs_career_videos");
                        if(AppUtils.isNotEmpty(videos)){
                            videoIds = new ArrayList<>();
                            // Each valid video entry adds its own comma-split "comments"; an
                            // entry with empty comments is skipped.
                            for (int i = 0; i < videos.length(); i++) {
                                JSONObject video = videos.optJSONObject(i);

                                if(AppUtils.isNotEmpty(video)) {
                                    String comments = AppUtils.getString(video, "comments");
                                    if (!AppUtils.isNotEmpty(comments)) {
                                        continue;
                                    }
                                    // A comments value of "a,b" adds two ids. Parts are not
                                    // trimmed, so "a, b" keeps a leading space on the second id.
                                    videoIds.addAll(Arrays.asList(comments.split(",")));
                                }

                            }
                        }
                    }
                }catch(Exception e){
                    AppLog.logException(e);
                    // A parse failure discards any ids already gathered, so a half-built list
                    // never reaches the adapter.
                    videoIds = null;
                }
                // The adapter is cleared only after ids were found, so a response with no videos
                // keeps the previous ones on screen.
                if (!AppUtils.isNotEmpty(videoIds)) {break;}
                HomeFragment homeFragment = (HomeFragment)view;
                homeFragment.youtubeAdapter.clear();
                ArrayList<String> abc = new ArrayList<String>();
                if(AppUtils.isNotEmpty(videoIds)) {
                    // at most the first nine video ids
                    for (int i = 0;i <= 8 && i < videoIds.size();i++){
                        abc.add(videoIds.get(i));
                    }
                }
                homeFragment.youtubeAdapter.addCompanies(abc);
                break;
            // Builds the navigation, sector and banner sections, and starts walk-in job parsing.
            case 222:
                try{
                    JSONObject jo = new JSONObject(response.body);
                    if(!AppUtils.isNotEmpty(jo)){
                        res = null;
                    }else {
                        // If "data" is absent, the next call throws a NullPointerException. The
                        // catch below turns that into res = null, so no adapter is touched.
                        JSONObject data = jo.optJSONObject("data");

                        /*Top Navigation */
                        JSONObject jobsTopNav = data.optJSONObject("homepage_common_sections");
                        JSONArray jobsSectionArray = AppUtils.getJsonArray(jobsTopNav, "top_navigation");
                        List<Option> navigationList = AppUtils.parseOptions(jobsSectionArray, "display_order", "label", "url","jobs_api_params");
                        // The cast holds because parseOptions returns an ArrayList. sortByOrder
                        // sorts in place and returns the same list.
                        navigationList = sortByOrder( (ArrayList<Option>) navigationList);
                        /*Bottom Navigation*/
                        JSONObject jobsBottomNav = jobsTopNav.optJSONObject("bottom_navigation");
                        // Unlike the other sections, this one is an object keyed by numeric order
                        // strings, so it goes through parseItems rather than parseOptions.
                        ArrayList<Option> bottomNavList = parseItems(jobsBottomNav);
                        List<Option> bottomList = sortByOrder( bottomNavList);

                        /*Jobs by sector*/
                        JSONObject jobsBySector = data.optJSONObject("jobsby_sector");
                        JSONArray sectorArray = AppUtils.getJsonArray(jobsBySector, "blocks");
                        ArrayList<Option>  sectorList = AppUtils.parseOptions(sectorArray, "display_order", "label", "url","jobs_api_params");
                        if (sectorList != null) {
                            // LinkOrderComparator orders by ascending order, the same rule as
                            // sortByOrder.
                            Collections.sort(sectorList, new LinkOrderComparator(this));
                        }
                        /*Banner ads */
                        bannerAds = AppUtils.parseOptions(data.optJSONArray("banner_ads"), "display_order", "logo", "link");

                        JSONObject walkinJobs = data.optJSONObject("walkin_jobs");
                        if(AppUtils.isNotEmpty(walkinJobs)){
                            String responseWalkin = walkinJobs.toString();
                            JSONObject resObj = new JSONObject(responseWalkin);
                            // getJSONArray throws when "jobs" is missing. That aborts the whole
                            // case through the catch, so navigation, sectors and banners are not
                            // refreshed either.
                            JSONArray jobsArray = resObj.getJSONArray("jobs");
                            JSONObject jobsObj = new JSONObject();
                            // Rewraps the jobs array under a "data" key. The same JSON string is
                            // both cached to LatestJobs.txt and handed to the parser.
                            jobsObj.put("data", jobsArray);
                            if (AppUtils.isNotEmpty(jobsObj)) {
                                String json = jobsObj.toString();
                                DataStoreOperations.writeFileAsync("LatestJobs.txt", json, context);
                                // Parsing runs asynchronously. Its result arrives later through
                                // notifyJobs, independent of the adapters filled below.
                                new AsyncJobParser(json, context, false, true, HomePresenter.this, 0, true, true, false).execute();
                            }
                        }

                        // The keys put here are read back by name below, so both places must use
                        // the same key strings.
                        res = new HashMap<>();
                        res.put("sectorJobs", sectorList);
                        res.put("bannerAds", bannerAds);

                        res.put("navigationData",navigationList);
                        res.put("bottomNavData",bottomList);
                    }
                }catch(Exception e){
                    AppLog.logException(e);
                    res = null;
                }
                // Adapters are cleared only after parsing succeeded, so a failed response keeps
                // the previous sections visible.
                if(AppUtils.isNotEmpty(res)) {
                    HomeFragment homeFragment1 = (HomeFragment)view;
                    if (!AppUtils.isNotEmpty(res)) {
                        UiMessages.showToast(homeFragment1.getContext(), R.string.unknown_error);
                    }
                    else {
                        // Clearing before adding makes a repeated response replace the cards
                        // instead of duplicating them.
                        homeFragment1.sectorAdapter.clearItems();
                        homeFragment1.bannerAdapter.clear();
                        homeFragment1.headerAdapter.clear();

                        HashMap mHashMap2 = res;
                        List<Option> navList = (List<Option>) mHashMap2.get("navigationData");
                        if(AppUtils.isNotEmpty(navList)) {
                            homeFragment1.headerAdapter.addCards(navList);
                        }

                        List<Option> jobsList = (List<Option>) mHashMap2.get("sectorJobs");
                        if(AppUtils.isNotEmpty(jobsList)){
                            homeFragment1.sectorAdapter.addItems(jobsList);
                        }

                        List<Option> bannerList = (List<Option>) mHashMap2.get("bannerAds");
                        if(AppUtils.isNotEmpty(bannerList)){
                            homeFragment1.bannerAdapter.addCards(bannerList);
                        }

                        List<Option> mlist = (List<Option>) mHashMap2.get("bottomNavData");
                    }
                }
                break;
            // Builds the government, seeker, premium, career news and today's-jobs sections.
            case 333:

                    try{
                        JSONObject jo = new JSONObject(response.body);
                        if(!AppUtils.isNotEmpty(jo)){
                            res = null;
                        }else {
                            JSONObject data = jo.optJSONObject("data");

                            /*Govt jobs */
                            JSONObject govtJobsState = data.optJSONObject("govtjobs_bystates");
                            JSONArray govtJobsArray = AppUtils.getJsonArray(govtJobsState, "blocks");
                            List<Option> govtJobList = AppUtils.parseOptions(govtJobsArray, "display_order", "label", "url", "jobs_api_params");
                            // Government blocks and seeker services are sorted by display order;
                            // premium jobs are not.
                            List<Option> govtList = sortByOrder((ArrayList<Option>) govtJobList);

                        /*Jobseeker services*/
                            JSONObject jobSeekerServices = data.optJSONObject("jobseeker_services");
                            JSONArray jobSeekerArray = AppUtils.getJsonArray(jobSeekerServices, "blocks");
                            List<Option> blockList = AppUtils.parseOptions(jobSeekerArray, "display_order", "label", "url");
                            List<Option> seekerList = sortByOrder((ArrayList<Option>) blockList);

                        /*Premium jobs */
                            JSONObject premiumJobsData = data.optJSONObject("premium_jobs");
                            JSONArray jobsArray = AppUtils.getJsonArray(premiumJobsData, "blocks");
                            ArrayList<Option> premiumJobsList = AppUtils.parseOptions(jobsArray, "id", "title", "job_url");
                            JSONObject blockIcons = data.optJSONObject("block_icons");
                            // This premium icon value is read but not stored in the result map.
                            String premiumJobsIcon = AppUtils.getString(blockIcons, "premiumjobs_icon");

                            String jobsParams = AppUtils.getString(data, "jobs_api_params");
                            HomeFragment homeFragment2 = (HomeFragment)view;
                            // This is written straight onto the fragment during parsing. An empty
                            // value keeps the previous key.
                            if(AppUtils.isNotEmpty(jobsParams)) homeFragment2.premiumKey = jobsParams;

                        /*Career News*/
                            JSONObject careerNews = data.optJSONObject("career_news");
                            JSONArray newsArray = AppUtils.getJsonArray(careerNews, "blog_posts");
                            ArrayList<Option> newsItems = AppUtils.parseOptions(newsArray, "id", "post_title", "post_url", "thumbnail");
                            List<Option> newsList = sortByOrder(newsItems);

                        /*Today's Jobs*/
                            JSONObject todaysJobsData = data.optJSONObject("todays_jobs_section");
                            JSONArray todaysJobsArray = AppUtils.getJsonArray(todaysJobsData, "jobs");
                            ArrayList<Option> todaysJobsList = AppUtils.parseOptions(todaysJobsArray, "id", "title", "company_name", "job_url");
                            // This is also set during parsing, so it is updated even if a later
                            // step throws and res becomes null.
                            homeFragment2.todaysJobsUrl = AppUtils.getString(todaysJobsData, "url");

                            res = new HashMap<>();
                            res.put("govtJobs", govtList);
                            res.put("SeekerJobs", seekerList);

                            res.put("premiumJobs", premiumJobsList);
                            res.put("careerNews", newsList);
                            res.put("todaysJobs", todaysJobsList);
                        }
                    }catch(Exception e){
                        AppLog.logException(e);
                        res = null;
                    }
                if(AppUtils.isNotEmpty(res)) {
                    HomeFragment homeFragment2 = (HomeFragment)view;
                    if (!AppUtils.isNotEmpty(res)) {
                        UiMessages.showToast(homeFragment2.getContext(), R.string.unknown_error);
                    }
                    else {
                        homeFragment2.govtAdapter.clearItems();
                        homeFragment2.seekerAdapter.clearItems();
                        homeFragment2.newsAdapter.clear();
                        homeFragment2.premiumAdapter.clear();
                        // Today's jobs are inflated rows inside a layout, not adapter items, so
                        // the old rows are removed as views.
                        homeFragment2.jobsList.removeAllViews();

                        HashMap mHashMap2 = res;
                        List<Option> govtList = (List<Option>) mHashMap2.get("govtJobs");
                        if(AppUtils.isNotEmpty(govtList)) {
                            homeFragment2.govtAdapter.addItems(govtList);
                        }

                        List<Option> jobList = (List<Option>) mHashMap2.get("SeekerJobs");
                        if(AppUtils.isNotEmpty(jobList)) {
                            homeFragment2.seekerAdapter.addItems(jobList);
                        }

                        List<Option> newsList = (List<Option>) mHashMap2.get("careerNews");
                        if(AppUtils.isNotEmpty(newsList)) {
                            homeFragment2.newsAdapter.addCards(newsList);
                        }

                        List<Option> premiumList = (List<Option>) mHashMap2.get("premiumJobs");
                        if(AppUtils.isNotEmpty(premiumList)) {
                            homeFragment2.premiumAdapter.addCards(premiumList);
                        }

                        List<Option> todaysList = (List<Option>) mHashMap2.get("todaysJobs");
                        if(AppUtils.isNotEmpty(todaysList)) {
                            if(AppUtils.isNotEmpty(todaysList)) {
                                // A detached fragment has no context. Returning here leaves
                                // onResponse with the other four sections already refilled and the
                                // jobs list empty.
                                if(homeFragment2.getContext() == null) return;
                                LayoutInflater inflater = LayoutInflater.from(homeFragment2.getContext());
                                for (final Option listItem : todaysList) {
                                    // Each row is inflated without a parent and is added to
                                    // jobsList explicitly below.
                                    View v = inflater.inflate(R.layout.item_text, null, false);
                                    // A tap on a row opens that option's job through
                                    // JobDetailClickListener, which is given the fragment and the
                                    // item.
                                    v.setOnClickListener(new JobDetailClickListener(homeFragment2,listItem));
                                    TextView tv = (TextView) v.findViewById(R.id.textView);
                                    // The row text is the option's value, then a comma, then its
                                    // label.
                                    tv.setText(listItem.value+", " + listItem.label );
                                    // Multi-line text lets long entries wrap instead of being cut
                                    // off on one line.
                                    tv.setSingleLine(false);
                                    homeFragment2.jobsList.addView(v);
                                }
                            }
                        }
                    }
                }
                break;
            // Refreshes the companies-hiring cards, sorted by display order.
            case 444:
                //Companies Hiring
                try {

                    JSONObject jo = new JSONObject(response.body);
                    if(AppUtils.isNotEmpty(jo)){
                        JSONObject data = jo.optJSONObject("data");

                        JSONArray companiesArray = AppUtils.getJsonArray(data, "companies_hiring");
                        // An empty or missing array sets res to null, so the previous company
                        // cards stay on screen.
                        if(!AppUtils.isNotEmpty(companiesArray)) {res = null;}
                        else {
                            ArrayList<Option> companyList = AppUtils.parseOptions(companiesArray, "display_order", "logo", "link");
                            List<Option> hiringList = sortByOrder(companyList);
                            res = new HashMap<>();
                            res.put("companies_hiring", hiringList);
                        }
                    }else{
                        res = null;
                    }

                } catch (Exception e) {
                    res = null;
                    AppLog.logException(e);
                }
                if (AppUtils.isNotEmpty(res)) {
                    HomeFragment homeFragment3 = (HomeFragment)view;
                    if (!AppUtils.isNotEmpty(res)) {
                        UiMessages.showToast(homeFragment3.getContext(), R.string.unknown_error);
                    }
                    else {
                        // Cleared only on a successful parse, and before adding, so cards are
                        // replaced and not duplicated.
                        homeFragment3.adapter.clear();
                        HashMap mHashMap = res;
                        List<Option> companyList = (List<Option>) mHashMap.get("companies_hiring");
                        if(AppUtils.isNotEmpty(companyList)) homeFragment3.adapter.addCards(companyList);
                    }
                }

                break;
        }
    }
    //Parses navigation items keyed by their display order
    public final ArrayList<Option> parseItems(JSONObject jo) {
        ArrayList<Option> list = new ArrayList<Option>();
        if (!AppUtils.isNotEmpty(jo)) {
            return null;
        }
        try {
            Iterator<String> iter = jo.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                int id = Integer.parseInt(key);
                JSONObject item = jo.getJSONObject(key);
                String label = item.optString("label");
                String iconUrl = item.optString("icon_url");
                // An entry is dropped when AppUtils.isNotEmpty rejects its label or its icon url.
                if (AppUtils.isNotEmpty(id) && AppUtils.isNotEmpty(label, iconUrl)) {
                    try {
                        Option option = new Option();
                        option.order = id;
                        option.label = label;
                        // The icon url is stored in value, the field other sections use for links.
                        option.value = iconUrl;
                        list.add(option);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return list;
    }

    //Sorting list based on display order
    public final List<Option> sortByOrder(ArrayList<Option> navigationList){
        if (navigationList != null) {
            Collections.sort(navigationList, new Comparator<Option>() {
                @Override
                public int compare(final Option object1, final Option object2) {
                    // Comparing boxed Integers avoids the overflow that subtracting two orders
                    // could cause.
                    return ((Integer)object1.order).compareTo((Integer)object2.order);
                }
            });
            return navigationList;
        }
     return null;
    }
}
