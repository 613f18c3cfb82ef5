/*
 * Receives text from CachedDataLoader, parses its JSON into an ordered map from each service
 * Option to its sub-service Options, and passes the map to a DataNotifier. If the JSON has a
 * title, parsing also writes it into the fragment's header, so the notifier has to be a
 * CandidateServicesFragment whose headerView is already set.
 */
package app.nav;

import common.util.AppUtils;

import app.model2.AppLog;
import app.model2.Option;
import app.storage.DataLoadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServicesLoadListener implements DataLoadListener{

    public DataNotifier notifier;

    public ServicesLoadListener(DataNotifier dataNotifier) {
        notifier = dataNotifier;
    }

    @Override
    public void onDataLoaded(String fileName, String content) {
        // Null content or a missing notifier ends the call here, so onServicesLoaded is not called
        // and the fragment keeps showing its spinner.
        if (content == null || notifier == null) return;
        LinkedHashMap<Option, ArrayList<Option>> servicesList = parseData(content);
        // The notifier receives null when parsing failed.
        notifier.onServicesLoaded(servicesList);
    }


    public static interface DataNotifier{
        public void onServicesLoaded(LinkedHashMap<Option, ArrayList<Option>> servicesList);
    }

    public LinkedHashMap<Option, ArrayList<Option>> parseData(String json){
        LinkedHashMap<Option, ArrayList<Option>> linkedHashMap = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            // If the notifier is not a CandidateServicesFragment, the cast throws, the catch below
            // handles it, and the whole result becomes null.
            if (AppUtils.isNotEmpty(title)){
                ((CandidateServicesFragment) notifier).headerView.setText(title);
            }
            // A missing candidate_services array gives null, so the loop below throws and the
            // result is null.
            JSONArray jsonArray = jsonObject.optJSONArray("candidate_services");
            linkedHashMap = new LinkedHashMap<>();
            // All Services as Option
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (AppUtils.isNotEmpty(jsonObj)) {
                    // name holds the title, code the redirect link and extra the hot flag, while
                    // value stays unset unless sub services exist.
                    Option service = new Option();
                    service.name = jsonObj.optString("service_name");
                    service.code = jsonObj.optString("service_redirect_link");
                    service.extra = jsonObj.optString("service_hot_flag");
                    JSONArray jsonArray1 = jsonObj.optJSONArray("sub_services");
                    ArrayList<Option> serviceList = new ArrayList<>();
                    // Sub Services as Option
                    if (AppUtils.isNotEmpty(jsonArray1)) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            // A non-object entry makes optJSONObject return null, and the next
                            // line then throws, which discards the whole map.
                            JSONObject object = jsonArray1.optJSONObject(j);
                            String name = object.optString("sub_service_name");
                            String link = object.optString("sub_service_redirect_link");
                            String hotFlag = object.optString("sub_service_hot_flag");

                            Option option = new Option();
                            option.name = name;
                            option.code = link;
                            option.extra = hotFlag;
                            // Set inside the loop, so value is "1" exactly when at least one sub
                            // service was read; the fragment's group click checks it to expand the
                            // group instead of opening a link.
                            service.value = "1";
                            serviceList.add(option);
                        }
                    }
                    // Every parsed service gets an entry, with an empty list when it has no sub
                    // services.
                    linkedHashMap.put(service, serviceList);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
            linkedHashMap = null;
        }
        return linkedHashMap;
    }
}
