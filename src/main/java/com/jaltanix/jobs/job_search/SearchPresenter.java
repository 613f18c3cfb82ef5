/*
 * Loads the search form's static lists on a worker thread and delivers them on the main thread.
 * doInBackground fills the public fields from the stored or bundled data files, and onPostExecute
 * passes those same fields to the listener, so the fields are the only state shared between the
 * two steps. The context is held weakly, so this task does not keep a finished activity alive. One
 * try block covers every read, so a failure leaves the remaining lists null, but the listener is
 * still called.
 */
package com.jaltanix.jobs.job_search;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.Option;
import common.util.AppUtils;

/**
 * Reads the search form's static lists off the main thread from the data files (Cities.txt,
 * SubLocations.txt, Courses.txt, Skills.txt) and hands them to the StaticDataListener.
 */
public class SearchPresenter extends AsyncTask<Void, Void, Void> {

    public interface StaticDataListener {
        void notifyStaticData(ArrayList<Option> locations, ArrayList<Option> subLocations, ArrayList<Option> qualifications,
                              ArrayList<Option> experiences, String[] skills, LinkedHashMap<String, ArrayList<Option>> subLocationMap);
    }

    /**
     * get() may return null once the activity is gone; readFileText then returns null for every
     * file.
     */
    public final WeakReference<Context> contextRef;
    public final StaticDataListener listener;
    public ArrayList<Option> locations, subLocations, qualifications, experiences;
    public String[] skills;
    /**
     * Starts as an empty map, so the listener gets a non-null map even when a read before the
     * map's own parse throws.
     */
    public LinkedHashMap<String, ArrayList<Option>> subLocationMap = new LinkedHashMap<>();

    public SearchPresenter(Context context, StaticDataListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        // The order matters: the sub-location list is derived from the map just built, and a throw
        // at any step leaves every later field unset.
        try {
            locations = ApiUtils.getCityList(AppUtils.readFileText("Cities.txt", context));
            subLocationMap = parseSubLocationMap(AppUtils.readFileText("SubLocations.txt", context));
            subLocations = getAllSubLocations(subLocationMap);
            String courses = AppUtils.readFileText("Courses.txt", context);
            // Null rather than an empty list when Courses.txt has no usable text; isNotEmpty also
            // treats the text "null" as empty.
            qualifications = AppUtils.isNotEmpty(courses) ? ApiUtils.buildCourseList(courses, true) : null;
            // Built in code and not from a file, but still set only when every earlier read
            // succeeded.
            experiences = buildExperiences();
            skills = parseSkills(AppUtils.readFileText("Skills.txt", context));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // A null listener just discards the results.
        if (listener != null) {
            listener.notifyStaticData(locations, subLocations, qualifications, experiences, skills, subLocationMap);
        }
    }

    /** Every sub-location of every city, in the map's order. */
    public ArrayList<Option> getAllSubLocations(LinkedHashMap<String, ArrayList<Option>> subLocationsByCity) {
        ArrayList<Option> all = new ArrayList<>();
        if (subLocationsByCity != null) {
            for (ArrayList<Option> cityOptions : subLocationsByCity.values()) {
                // Null lists are skipped; the result is in the map's order of first appearance of
                // each city.
                if (cityOptions != null) all.addAll(cityOptions);
            }
        }
        return all;
    }

    /** SubLocations.txt ("data": [{cityId, subCityId, subCityName}]) keyed by city id text. */
    private static LinkedHashMap<String, ArrayList<Option>> parseSubLocationMap(String json) throws Exception {
        LinkedHashMap<String, ArrayList<Option>> map = new LinkedHashMap<>();
        // Empty, blank or "null" text gives an empty map, not an exception.
        if (!AppUtils.isNotEmpty(json)) return map;
        JSONArray data = new JSONObject(json).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            int subCityId = AppUtils.parseInt(AppUtils.getString(item, "subCityId"));
            String name = AppUtils.getString(item, "subCityName");
            // parseInt returns 0 for a missing or non-numeric id, so an entry with
            // "subCityId":"abc" or no name is dropped.
            if (subCityId == 0 || !AppUtils.isNotEmpty(name)) continue;
            // optInt gives 0 when cityId is missing, so such entries are grouped under the key
            // "0".
            String cityId = "" + item.optInt("cityId");
            if (!map.containsKey(cityId)) map.put(cityId, new ArrayList<Option>());
            map.get(cityId).add(new Option(subCityId, name));
        }
        return map;
    }

    /** Experience choices: id = years (0 is a fresher). */
    private static ArrayList<Option> buildExperiences() {
        ArrayList<Option> options = new ArrayList<>();
        options.add(new Option(0, "Fresher"));
        options.add(new Option(1, "1 Year"));
        // Together with the two entries above this gives 16 choices, ids 0 to 15.
        for (int years = 2; years <= 15; years++) options.add(new Option(years, years + " Years"));
        return options;
    }

    /** Skills.txt "data": names, or objects with a name. */
    private static String[] parseSkills(String json) throws Exception {
        if (!AppUtils.isNotEmpty(json)) return null;
        JSONArray data = new JSONObject(json).optJSONArray("data");
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // An array may mix objects and plain texts. A JSON null element gives the text "null",
            // which isNotEmpty rejects.
            String name = item != null ? AppUtils.getString(item, "name") : data.optString(i);
            if (AppUtils.isNotEmpty(name)) names.add(name);
        }
        // An empty array when "data" is missing, whereas empty file text returns null above.
        return names.toArray(new String[0]);
    }
}
