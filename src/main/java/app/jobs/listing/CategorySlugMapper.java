/*
 * Turns a display category name into the slug used in a jobs listing URL. toSlug compares the
 * input against a fixed set of names with Intrinsics.areEqual, which accepts null, and returns the
 * matching lowercase slug: "Dream Jobs" gives "dreamjobs" and "IT-Software" gives "it-software".
 * If an exception is thrown, it is logged and the initial result value is returned.
 */
package app.jobs.listing;

import app.model2.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class CategorySlugMapper {
    public final String toSlug(String selectedItem) {
        String result = "";
        try {
            // Categories without a known slug are returned unchanged
            String slug = selectedItem;
            // Matching is exact and case-sensitive, so "dream jobs" falls through and is returned
            // as given.
            if (Intrinsics.areEqual(selectedItem, "IT-Software")) {
                slug = "it-software";
            } else if (Intrinsics.areEqual(selectedItem, "Dream Jobs")) {
                slug = "dreamjobs";
            } else if (Intrinsics.areEqual(selectedItem, "BSC-BCA-BBM")) {
                slug = "bsc-bca-bbm";
            } else if (Intrinsics.areEqual(selectedItem, "Tech-Support")) {
                slug = "tech-support";
            } else if (Intrinsics.areEqual(selectedItem, "Health-care")) {
                slug = "health-care";
            } else if (Intrinsics.areEqual(selectedItem, "Hospitality")) {
                slug = "hospitality";
            } else if (Intrinsics.areEqual(selectedItem, "Quality-Control")) {
                slug = "quality-control";
            } else if (Intrinsics.areEqual(selectedItem, "Sports")) {
                slug = "sports";
            } else if (Intrinsics.areEqual(selectedItem, "Finance")) {
                slug = "finance";
            } else if (Intrinsics.areEqual(selectedItem, "Journalism")) {
                slug = "journalism";
            }
            // A null input comes back as null, because areEqual never matches it against any of
            // these names.
            return slug;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return result;
    }
}
