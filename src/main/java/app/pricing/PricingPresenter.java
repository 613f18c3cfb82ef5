/*
 * Shows pricing for one product id, first from cached JSON and then from the network. onDataLoaded
 * takes the cached text and either shows the product from it or shows progress. When the cache
 * holds a non-empty list, it also sends a GET request whose answer comes to onResponse. onResponse
 * closes progress, writes the raw body and the extracted feature list to files, and shows the
 * product from the fresh data through PricingView.
 */
package app.pricing;

import android.content.Context;

import common.util.AppUtils;

import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;

import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.DataLoadListener;
import app.model2.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PricingPresenter implements DataLoadListener, ResponseListener {
    public Context context;
    public String productId;
    public PricingView view;

    public PricingPresenter(Context context, PricingView view, String productId) {
        this.context = context;
        this.view = view;
        this.productId = productId;

    }

    /**
     * Returns without sending any request when info is empty, is not valid JSON (the exception is
     * logged), or has no non-empty list array; then nothing is shown and no refresh happens.
     */
    @Override
    public void onDataLoaded(String key, String info) {
        if (!AppUtils.isNotEmpty(info)) return;

        try {

            JSONObject content = new JSONObject(info);
            if (!AppUtils.isNotEmpty(content)) return;

            JSONArray array = content.optJSONArray("list");

            if (AppUtils.isNotEmpty(array)) {

                // Cached prices are used only if every product has an id and the requested one has its tax
                boolean process = false;
                // The check below reads as: missing id, or (this is the requested id and it has no
                // tax_percentage). Example with requested id 7: an entry {7, no tax} or an entry
                // with a blank id fails, while {8, no tax} passes. A blank requested productId
                // leaves process false.
                if (AppUtils.isNotEmpty(productId)) {
                    process = true;
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject object = array.optJSONObject(k);
                        // This local productId shadows the field, so the comparison uses
                        // this.productId for the requested id.
                        String productId = object.optString("product_id");

                        if (!AppUtils.isNotEmpty(productId) || productId.equals(this.productId)
                                && !object.has("tax_percentage")) {
                            process = false;
                            break;
                        }
                    }
                }

                // When the check fails, the view shows progress until onResponse closes it.
                if (!process) {
                    view.showProgress();
                } else {
                    PricingItem item = PricingLoader.findPricingItem(info, productId);
                    view.updateUi(item);
                }

                /**Request Api for the Updates.....*/
                ApiRequest.Builder builder = new ApiRequest.Builder();
                // The refresh is sent whether or not the cache was shown, so onResponse later
                // replaces the cached display.
                builder.listener = this;
                builder.body = "";
                builder.flags = 122;
                builder.url = "https://api.jobportal.example/v5/premium-static-data/";
                builder.method = "GET";
                ApiRequest request = new ApiRequest(builder);
                request.send();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Closed before any check, so even an empty response ends the progress state.
        view.closeProgress();

        if (AppUtils.isNotEmpty(response)) {
            String info = response.body;

            if (AppUtils.isNotEmpty(info)) {
                //Write to file...
                DataStoreOperations.writeFileAsync("pricingInfo.txt", info, context);

                /**UPDATE Features File Here,*/
                ArrayList<PricingSection> sections;
                // features stays null if no sections are built, none is PricingInfo, or building
                // throws, and that null is still passed to the write below.
                String features = null;
                WeakReference<Context> reference = new WeakReference<>(context);

                try {
                    sections = PricingLoader.buildSections(reference.get(), info);

                    if (sections != null) {
                        PricingSection section = null;

                        // Only the first PricingInfo section is used; its leftItems JSON text
                        // becomes the content of the features file.
                        for (PricingSection k : sections) {
                            if (k.type == SectionType.PricingInfo) {
                                section = k;
                                break;
                            }
                        }

                        if (section != null) {
                            features = section.pricing.leftItems.toString();
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                FileManager.writeFileAsync("features.txt", features, context);

                // Looks up the requested product in the fresh body, the same way onDataLoaded does
                // with the cache.
                PricingItem item = PricingLoader.findPricingItem(info, productId);

                if (AppUtils.isNotEmpty(info)) {
                    view.updateUi(item);

                }
            }
        }
    }
}
