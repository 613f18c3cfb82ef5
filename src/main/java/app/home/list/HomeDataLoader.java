/*
 * Builds the ordered section map for the home list. loadFeatures starts a LocalFileManager read of
 * "features.txt" with this object as the listener, and onDataLoaded turns the result into a
 * LinkedHashMap from section header Option to its row Options. Rows come from two sources: the
 * jsonData field (active, today and result lists plus recommended jobs) and the bundled asset
 * Home_Fragment_Data.txt (roles, categories, government, company and engineering lists). Both
 * sources are parsed through parseJobs and createSectionItem. A section is kept only if its list
 * passes a size check, and the finished map goes to the host, cast to HomeFragment.
 */
package app.home.list;

import android.content.Context;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.LocalFileManager;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.nav.NavItem;
import app.storage.DataLoadListener;
import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataLoader implements DataLoadListener {

    /**
     * Empty host type; onDataLoaded casts the host to HomeFragment outside any try block, so a
     * host of another class fails there with a ClassCastException.
     */
    public interface HomeHost {

    }

    public CandidateProfile fragment;
    /**
     * Text read by onDataLoaded for the active, today and result lists and the recommended jobs;
     * when it is empty, those lists stay empty and their sections are left out.
     */
    public String jsonData;
    public HomeHost host;
    /**
     * Held weakly so this loader does not keep the Context alive; get() returns null once the
     * Context has been collected.
     */
    public WeakReference<Context> contextRef;

    public HomeDataLoader(Context context, CandidateProfile fragment, HomeHost host)  {
        this.contextRef = new WeakReference<>(context);
        this.fragment = fragment;
        this.host = host;
    }

    public void loadFeatures()  {
        // onDataLoaded acts only on the name "features.txt", so this name and the check there must
        // stay equal.
        new LocalFileManager("features.txt", this, contextRef.get()).execute(new Void[0]);
    }

    /**
     * For each array element, sets code from itemKey, name from childKey, optional extra from
     * valueKey, and the given NavItem. Elements without an id or a name are skipped. For
     * [{"url":"/a","name":"A","icon":"ic_a"},{"name":"B"}] the result is one Option with code
     * "/a", name "A" and extra "ic_a". When AppUtils.isNotEmpty rejects the array, null is
     * returned instead of a list.
     */
    public static ArrayList<Option> parseJobs(JSONArray jsonArray, String itemKey, String childKey, String valueKey, NavItem type)   {
        ArrayList<Option> optionList = new ArrayList<>();
        if (AppUtils.isNotEmpty(jsonArray))    {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (AppUtils.isNotEmpty(obj)) {
                    String id = AppUtils.getString(obj, itemKey);
                    String name = AppUtils.getString(obj, childKey);
                    String value = AppUtils.getString(obj, valueKey);
                    if (AppUtils.isNotEmpty(id, name)) {
                        try {
                            Option option = new Option();
                            option.name = name;
                            option.code = id;
                            if (AppUtils.isNotEmpty(value))
                                option.extra = value;
                            option.qualification = type;
                            optionList.add(option);
                        } catch (Exception ex) {
                            AppLog.logException(ex);
                        }
                    }
                }
            }
        }else
            return null;
        return optionList;
    }



    /**
     * Header name comes from "title" and code carries "show_all_flag"; if reading fails, the error
     * is logged and the partly filled Option is still returned.
     */
    public final Option createSectionItem(JSONObject jsonObject, NavItem type)   {
        Option option = new Option();
        try {
            String itemTitle = AppUtils.getString(jsonObject, "title");
            String showAll = AppUtils.getString(jsonObject, "show_all_flag");
            option.name = itemTitle;
            option.code = showAll;
            option.qualification = type;
        }catch (Exception ex)   {
            AppLog.logException(ex);
        }
        return option;
    }



    /**
     * Requires ten or more items; a list of 9 fails, and its section is not added to the home map.
     */
    public final <E> boolean hasEnoughItems(ArrayList<E> list)   {
        return (AppUtils.isNotEmpty(list) && list.size() >= 10);
    }

    
    @Override
    public void onDataLoaded(final String fileName, final String advertData) {
        if ("features.txt".equals(fileName))   {
                // Sections appear in the order they are put into this LinkedHashMap: premium,
                // latest, advert, roles, ads, categories, today, government, companies,
                // engineering, results. Each one except ads is put only if its check passes.
                LinkedHashMap<Option, ArrayList<Option>> adapterMap = new LinkedHashMap<>();
                Option latestJobsSection = new Option();
                Option todayJobsSection = new Option();
                Option sarkariResultSection = new Option();
                Option jobsByCompanySection = new Option();
                Option govtJobsSection = new Option();
                Option categoryJobsSection = new Option();
                Option rolesJobsSection = new Option();
                Option engineeringJobsSection = new Option();
                Option premiumJobsSection = new Option();
                // Lists start empty, so a source that is missing leaves its section below the size
                // threshold.
                ArrayList<Option> latestJobs = new ArrayList<>();
                ArrayList<Option> todaysjobs = new ArrayList<>();
                ArrayList<Option> results = new ArrayList<>();
                ArrayList<Option> jobsByCompanies = new ArrayList<>();
                ArrayList<Option> govtJobs = new ArrayList<>();
                ArrayList<Option> categoryJobs = new ArrayList<>();
                ArrayList<Option> rolesJobs = new ArrayList<>();
                ArrayList<Option> engineeringJobs = new ArrayList<>();
                ArrayList<Option> premiumJobs = new ArrayList<>();
                ArrayList<Option> adItemOptions = new ArrayList<>();
                try {

                    if (AppUtils.isNotEmpty(jsonData)) {
                        ArrayList<Option> latestJobs_tmp = AppUtils.extractJobs(jsonData, "active_jobs", "id", "company_name", "is_premium", true, NavItem.JobDetails, null);
                        todaysjobs = AppUtils.extractJobs(jsonData, "todays_jobs", "id", "company_name", "is_premium", true, NavItem.JobDetails, null);
                        results = AppUtils.extractJobs(jsonData, "result", "root_id", "result_title", "", false, NavItem.GOVT_RESULTS, null);
                        try {
                            // Only active jobs whose extra is present and not "1" are kept; for
                            // extras "0", "1" and "" only the first item survives.
                            if (AppUtils.isNotEmpty(latestJobs_tmp))   {
                                latestJobs = new ArrayList<>();
                                for (Option option : latestJobs_tmp)    {
                                    String tag = option.extra;
                                    if(AppUtils.isNotEmpty(tag) && !tag.equals("1")){
                                        latestJobs.add(option);
                                    }
                                }
                            }else
                                latestJobs = null;
                        }catch (Exception e)   {
                            AppLog.logException(e);
                            latestJobs = null;
                        }
                        //Feature jobs
                        try {
                            // Reads the "data" object of jsonData with arguments 10 and 2. Any
                            // failure, including a missing "data" object (whose toString() call
                            // then throws), leaves premiumJobs null and drops that section.
                            premiumJobs = ApiUtils.getRecommendedJobs(new JSONObject(jsonData).optJSONObject("data").toString(), 10, contextRef.get(), 2);
                        } catch (Exception e) {
                            AppLog.logException(e);
                            premiumJobs = null;
                        }
                    }
                    //Today Jobs
                    todayJobsSection.name = "Today Jobs";
                    todayJobsSection.code = "1";
                    todayJobsSection.qualification = NavItem.TodayJobs;

                    //Sarkari Result
                    sarkariResultSection.name = "Sarkari Results";
                    sarkariResultSection.code = "1";
                    sarkariResultSection.qualification = NavItem.GOVT_RESULTS;

                    //Latest Job
                    latestJobsSection.name = "Latest Jobs";
                    latestJobsSection.code = "1";
                    latestJobsSection.qualification = NavItem.LatestJobs;

                    //Premium Jobs
                    premiumJobsSection.name = "Premium Jobs";
                    // No code is set on this header, unlike the three fixed sections above.
                    premiumJobsSection.qualification = NavItem.PremiumJobs;

                    //Ads
                    Option adsSection = new Option();
                    adsSection.name = "Ad view";
                    adsSection.qualification = NavItem.Ads;
                    adsSection.position = 1236;
                    // Replaces the placeholder name with a string resource. If contextRef.get() is
                    // null here, the outer catch stops the build and an empty map is delivered.
                    adsSection.name = contextRef.get().getString(R.string.jobListAdFirst);
                    // The ads section holds one row carrying the same position and NavItem as its
                    // header.
                    Option adView = new Option();
                    adView.qualification = NavItem.Ads;
                    adView.position = 1236;
                    adItemOptions.add(adView);


                    String assetData = AppUtils.readAssetFile("Home_Fragment_Data.txt", contextRef.get());
                    if (AppUtils.isNotEmpty(assetData))    {
                        JSONObject dataPortion = new JSONObject(assetData);
                        // If the parsed object is empty, the method returns at once and setContent
                        // is not called.
                        if (!AppUtils.isNotEmpty(dataPortion))
                            return;
                        JSONObject rolesJobJason = dataPortion.optJSONObject("roles");
                        JSONObject categoriesJobJason = dataPortion.optJSONObject("categories");
                        JSONObject govtJobJason = dataPortion.optJSONObject("govt_jobs");
                        JSONObject engineeringJobJason = dataPortion.optJSONObject("engineering_jobs");
                        JSONObject jobsByCompanylJobJason = dataPortion.optJSONObject("jobs_by_company");

                        //<editor-fold desc="Extract Roles">
                        if (AppUtils.isNotEmpty(rolesJobJason)) {
                            JSONArray roles = AppUtils.getJsonArray(rolesJobJason, "items");
                            if (AppUtils.isNotEmpty(roles)) {
                                // The roles header is built only when its items array is
                                // non-empty, while the other asset sections build their header as
                                // soon as their object exists.
                                rolesJobs = parseJobs(roles, "url", "name", "icon", NavItem.Jobs);
                                rolesJobsSection = createSectionItem(rolesJobJason, NavItem.Jobs);
                            }
                        }
//</editor-fold>

                        //<editor-fold desc="Extract Categories">
                        if (AppUtils.isNotEmpty(categoriesJobJason))   {
                            categoryJobsSection = createSectionItem(categoriesJobJason, NavItem.Jobs);
                            JSONArray categories = AppUtils.getJsonArray(categoriesJobJason, "items");
                            if (AppUtils.isNotEmpty(categories)) {
                                categoryJobs = parseJobs(categories, "url", "name", "icon", NavItem.Jobs);
                            }
                        }
                        //</editor-fold>

                        //<editor-fold desc="Extract Govt.">
                        if (AppUtils.isNotEmpty(govtJobJason)) {
                            // The government, company and engineering headers take
                            // NavItem.EditProfile, while their rows take NavItem.Jobs.
                            govtJobsSection = createSectionItem(govtJobJason, NavItem.EditProfile);
                            JSONArray govtJson = AppUtils.getJsonArray(govtJobJason, "items");
                            if (AppUtils.isNotEmpty(govtJson)) {
                                govtJobs = parseJobs(govtJson, "url", "name", "icon", NavItem.Jobs);
                            }
                        }
//</editor-fold>

                        //<editor-fold desc="jobs by companies">
                        if (AppUtils.isNotEmpty(jobsByCompanylJobJason))   {
                            jobsByCompanySection = createSectionItem(jobsByCompanylJobJason, NavItem.EditProfile);
                            JSONArray jobsByCompanyJsonArray = AppUtils.getJsonArray(jobsByCompanylJobJason, "items");
                            if (AppUtils.isNotEmpty(jobsByCompanyJsonArray)) {
                                jobsByCompanies = parseJobs(jobsByCompanyJsonArray, "url", "name", "icon", NavItem.Jobs);
                            }
                        }
//</editor-fold>

                        //<editor-fold desc="engineering">
                        if (AppUtils.isNotEmpty(engineeringJobJason))   {
                            engineeringJobsSection = createSectionItem(engineeringJobJason, NavItem.EditProfile);
                            JSONArray annouJsonArray = AppUtils.getJsonArray(engineeringJobJason, "items");
                            if (AppUtils.isNotEmpty(annouJsonArray)) {
                                engineeringJobs = parseJobs(annouJsonArray, "url", "name", "icon", NavItem.Jobs);
                            }
                        }
//</editor-fold>
                    }


                    // Premium jobs need six or more items, a lower bar than the ten used
                    // elsewhere; so 6 premium jobs are shown, while 9 latest jobs are not.
                    if (AppUtils.isNotEmpty(premiumJobs) && premiumJobs.size() > 5)
                        adapterMap.put(premiumJobsSection, premiumJobs);
                    if (hasEnoughItems(latestJobs))
                        adapterMap.put(latestJobsSection, latestJobs);
                    //Advert seciton
                    if (!ApiUtils.isPremiumUser(fragment) && AppUtils.isNotEmpty(advertData)) {
                        //Adverts
                        Option adOption = new Option();
                        adOption.position = 1234;
                        adOption.name = advertData;
                        adapterMap.put(adOption, new ArrayList<>());
                    }

                    //Add Sections
                    if (hasEnoughItems(rolesJobs))
                        adapterMap.put(rolesJobsSection, rolesJobs);

                    // Put without any check, between roles and categories.
                    adapterMap.put(adsSection, adItemOptions);

                    //Add Sections
                    if (hasEnoughItems(categoryJobs))
                        adapterMap.put(categoryJobsSection, categoryJobs);

                    if (hasEnoughItems(todaysjobs))
                        adapterMap.put(todayJobsSection, todaysjobs);
                    if (hasEnoughItems(govtJobs))
                        adapterMap.put(govtJobsSection, govtJobs);
                    if (hasEnoughItems(jobsByCompanies))
                        adapterMap.put(jobsByCompanySection, jobsByCompanies);

                    if (hasEnoughItems(engineeringJobs))
                        adapterMap.put(engineeringJobsSection, engineeringJobs);

                    if (hasEnoughItems(results))
                        adapterMap.put(sarkariResultSection, results);
                }catch (Exception ex)   {
                    // The error is logged and building stops, but the partly built map is still
                    // handed to the host below.
                    AppLog.logException(ex);
                }

                ((HomeFragment)host).setContent(adapterMap);
        }
    }
}
