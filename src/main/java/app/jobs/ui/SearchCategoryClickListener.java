/*
 * Item click handler for a category list. The tapped row's text becomes the listing's category
 * name and is mapped to a lowercase slug, and then setSearchCriteria runs the search with both.
 * Only the slug conversion and the search call are inside the try, so the cast to TextView at the
 * start must succeed for every row view.
 */
package app.jobs.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.model2.AppLog;

import com.jaltanix.jobs.jobs.ActivityJobListing;

public class SearchCategoryClickListener implements AdapterView.OnItemClickListener {

    public final ActivityJobListing listing;

    public SearchCategoryClickListener(ActivityJobListing activity) {
        this.listing = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: tapping "Dream Jobs" sets categoryName to "Dream Jobs" and categorySlug to
        // "dreamjobs".
        listing.categoryName = ((TextView) view).getText().toString();
        try {
            listing.categorySlug = convertCategoryNames(listing.categoryName);
            listing.setSearchCriteria();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // Unmapped categories are passed through unchanged
    private String convertCategoryNames(String category) {
        // Matching is exact and case-sensitive, so "IT Software" or "it-software" is returned as
        // given.
        String name = category;

        if (category.equals("IT-Software"))
            name = "it-software";
        else if (category.equals("Dream Jobs"))
            name = "dreamjobs";
        else if (category.equals("BSC-BCA-BBM"))
            name = "bsc-bca-bbm";
        else if (category.equals("Tech-Support"))
            name = "tech-support";
        else if (category.equals("Health-care"))
            name = "health-care";
        else if (category.equals("Hospitality"))
            name = "hospitality";
        else if (category.equals("Quality-Control"))
            name = "quality-control";
        else if (category.equals("Sports"))
            name = "sports";
        else if (category.equals("Finance"))
            name = "finance";
        else if (category.equals("Journalism"))
            name = "journalism";

        return name;
    }
}
