/*
 * Plain holder for the texts and two JSON item lists of one pricing section.
 */
package app.pricing;

import org.json.JSONArray;

public class PremiumContent {
    public String productId;
    public String title;
    public String subtitle;
    public JSONArray leftItems;
    public JSONArray rightItems;
    public String footer;
}
