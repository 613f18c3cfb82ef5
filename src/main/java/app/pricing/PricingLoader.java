/*
 * Loads the pricing JSON from a cached local file, falls back to a bundled asset when the cache is
 * empty (writing it back to the cache), and forwards the raw text to a listener. Static parsers
 * turn that text into either one PricingItem matched by product id or an ordered list of
 * PricingSection blocks for the upgrade screen, while parseSuccessInfo reads the post-payment
 * message. findPricingItem, buildSections and parseSuccessInfo return null instead of throwing
 * when the text is empty or cannot be parsed, and they log any exception. buildFaqText separately
 * turns a string array into spannable text with an icon before each entry.
 */
package app.pricing;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;

import app.model2.AppLog;
import app.model2.CenteredImageSpan;
import app.model2.Option;
import app.storage.DataLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PricingLoader implements DataLoadListener {

    /**
     * Receives the final pricing text from onDataLoaded, whether it came from the cache file or
     * the bundled asset.
     */
    public DataLoadListener callback;
    /**
     * Held weakly, so get() can return null once the Context is collected; that null is then
     * passed to the asset read and the file write.
     */
    public WeakReference<Context> contextRef;

    /**
     * Scans the top-level "list" array for the first entry whose "product_id" equals productId and
     * copies its name, price, amount and tax_percentage into a new PricingItem. Returns null when
     * data is empty, no entry matches, or parsing fails; a null productId makes equals throw,
     * which is caught and logged.
     */
    public static PricingItem findPricingItem(String data, String productId) {
        try {
            if (!AppUtils.isNotEmpty(data)) return null;
            JSONObject jsonObject = new JSONObject(data);
            if (!AppUtils.isNotEmpty(jsonObject)) return null;

            PricingItem item = new PricingItem();

            JSONArray array = jsonObject.optJSONArray("list");
            if (!AppUtils.isNotEmpty(array)) return null;

            boolean isFound = false;
            String price = null;
            String title = null;
            int duration = 0;
            double tax = 0;

            // Stops at the first match, so a product_id repeated later in the list is ignored.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonItem = array.optJSONObject(i);
                String pid = AppUtils.getString(jsonItem, "product_id");
                if (productId.equals(pid)) {
                    isFound = true;
                    price = AppUtils.getString(jsonItem, "price");
                    // The "amount" value becomes the item's duration in months; optInt yields 0
                    // when the key is missing or not numeric.
                    duration = jsonItem.optInt("amount");
                    title = AppUtils.getString(jsonItem, "name");
                    // optDouble yields NaN, not 0, when tax_percentage is absent, and that NaN is
                    // stored as taxPercentage.
                    tax = jsonItem.optDouble("tax_percentage");
                    break;
                }
            }

            if (!isFound) return null;

            // tax is charged at a fixed 18% of the amount
            double taxAmount = 0.0;
            if (AppUtils.isNotEmpty((double) duration) && AppUtils.isNotEmpty(18.0)) {
                // Worked example: an amount of 12 gives 12 * 18 / 100 = 2.16, stored as taxRate,
                // while taxPercentage keeps the JSON value separately.
                taxAmount = duration * 18.0 / 100.0;
            }

            item.title = title;
            item.taxPercentage = tax;
            // A non-numeric price makes parseDouble throw, so the whole lookup ends in the catch
            // block and returns null.
            item.price = Double.parseDouble(price);
            item.taxRate = taxAmount;
            item.durationMonths = duration;

            return item;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Builds the upgrade screen as six sections in fixed order: header, pricing, benefits,
     * testimonials, company logos and FAQ. Only the first two entries of "list" are read, the
     * first filling the left column and the second the subtitle, footer and right column of one
     * PremiumContent. Sections are added even when their data is empty. Returns null instead of a
     * list when data is empty or any step throws, so callers must check for null.
     */
    public static ArrayList<PricingSection> buildSections(Context context, String data) {
        ArrayList<PricingSection> sections = new ArrayList<>();
        try {
            if (!AppUtils.isNotEmpty(data)) return null;

            JSONObject jsonObject = new JSONObject(data);
            if (!AppUtils.isNotEmpty(jsonObject)) return null;

            PremiumContent pricingInfo = new PremiumContent();

            JSONArray planList = jsonObject.optJSONArray("list");
            if (AppUtils.isNotEmpty(planList)) {
                // optJSONObject returns null for an index past the end, so a one-plan list leaves
                // the second column unset.
                JSONObject plan1 = planList.optJSONObject(0);
                JSONObject plan2 = planList.optJSONObject(1);

                if (AppUtils.isNotEmpty(plan1)) {
                    String title = AppUtils.getString(plan1, "name");
                    String price = AppUtils.getString(plan1, "price");
                    pricingInfo.title = title;
                    pricingInfo.productId = price;

                    double percentage = plan1.optDouble("tax_percentage");
                    JSONArray option = plan1.optJSONArray("options");
                    if (AppUtils.isNotEmpty(option)) {
                        pricingInfo.leftItems = option;
                    }
                }

                if (AppUtils.isNotEmpty(plan2)) {
                    String title = AppUtils.getString(plan2, "name");
                    String price = AppUtils.getString(plan2, "price");

                    if (AppUtils.isNotEmpty(price)) {
                        pricingInfo.footer = price;
                    }

                    if (AppUtils.isNotEmpty(title)) {
                        pricingInfo.subtitle = title;
                    }

                    double percentage = plan1.optDouble("tax_percentage");
                    JSONArray option = plan2.optJSONArray("options");

                    if (AppUtils.isNotEmpty(option)) {
                        pricingInfo.rightItems = option;
                    }
                }
            }

            JSONArray benefits = jsonObject.optJSONArray("benefit_info");
            ArrayList<String> benefitList = AppUtils.toStringList(benefits);

            JSONArray testimonalsJsonArray = jsonObject.optJSONArray("testimonials");
            ArrayList<Testimonial> testimonials = new ArrayList<>();
            if (AppUtils.isNotEmpty(testimonalsJsonArray)) {
                for (int i = 0; i < testimonalsJsonArray.length(); i++) {
                    // A Testimonial is created for each index but added only when that entry is a
                    // JSON object; fields whose values fail isNotEmpty stay null.
                    Testimonial testimonial = new Testimonial();

                    JSONObject item = testimonalsJsonArray.optJSONObject(i);
                    if (AppUtils.isNotEmpty(item)) {
                        String name = AppUtils.getString(item, "name");
                        String companyName = AppUtils.getString(item, "company_name");
                        String logo = AppUtils.getString(item, "logo");
                        String message = AppUtils.getString(item, "message");

                        if (AppUtils.isNotEmpty(name)) {
                            testimonial.name = name;
                        }

                        if (AppUtils.isNotEmpty(companyName)) {
                            testimonial.companyName = companyName;
                        }

                        if (AppUtils.isNotEmpty(logo)) {
                            testimonial.logo = logo;
                        }

                        if (AppUtils.isNotEmpty(message)) {
                            testimonial.message = message;
                        }
                        testimonials.add(testimonial);
                    }
                }
            }

            String clientImageUrl = AppUtils.getString(jsonObject, "client_image_url");

            JSONArray faqJsonArray = jsonObject.optJSONArray("faq");

            // FAQ entries become Option objects built from their "question" and "ans" keys.
            ArrayList<Option> optionList = AppUtils.parseOptions(faqJsonArray, "question", "ans", "", false, null);

            // The three blanks after "to" sit at indexes 10 to 12, and the span below covers only
            // the middle one, leaving a space on each side of the icon; changing the wording
            // before "Premium" shifts these indexes.
            String headerString = "Upgrade to   Premium membership & increase your chances of getting short listed.";
            SpannableStringBuilder header = new SpannableStringBuilder();
            header.append(headerString);

            // the premium icon replaces the blank at position 11
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_pm);
            header.setSpan(imageSpan, 11, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            PricingSection headerSection = new PricingSection();
            headerSection.header = header;
            headerSection.type = SectionType.Header;
            sections.add(headerSection);

            {
                PricingSection section = new PricingSection();
                section.pricing = pricingInfo;
                section.type = SectionType.PricingInfo;
                sections.add(section);
            }

            {
                PricingSection section = new PricingSection();
                section.type = SectionType.BenefitsInfo;
                section.benefits = benefitList;
                sections.add(section);
            }

            {
                PricingSection section = new PricingSection();
                section.type = SectionType.CandidatesViews;
                section.candidateViews = testimonials;
                sections.add(section);
            }

            {
                PricingSection section = new PricingSection();
                section.type = SectionType.Companies;
                section.companyImageUrl = clientImageUrl;
                sections.add(section);
            }

            {
                PricingSection section = new PricingSection();
                section.type = SectionType.FAQ;
                section.faqs = optionList;
                sections.add(section);
            }

            return sections;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Reads the "success" object into a PaymentSuccessInfo. instructions, instructionsTitle and
     * subTitle are set only when their values pass isNotEmpty, so absent values stay null. Returns
     * null when data is empty, has no "success" object, or cannot be parsed.
     */
    public PaymentSuccessInfo parseSuccessInfo(String data) {
        try {
            if (!AppUtils.isNotEmpty(data)) return null;

            PaymentSuccessInfo info = new PaymentSuccessInfo();
            if (AppUtils.isNotEmpty(data)) {
                JSONObject responseJsonObject = new JSONObject(data);

                if (AppUtils.isNotEmpty(responseJsonObject)) {
                    JSONObject successInfo = responseJsonObject.optJSONObject("success");
                    if (AppUtils.isNotEmpty(successInfo)) {
                        String descriptionImageUrl = AppUtils.getString(successInfo, "url");
                        String title = AppUtils.getString(successInfo, "title");
                        String instructionTitle = AppUtils.getString(successInfo, "instructions_title");
                        String subTitle = AppUtils.getString(successInfo, "sub_title");


                        JSONArray instructionsJsonArray = successInfo.optJSONArray("instructions_list");

                        if (AppUtils.isNotEmpty(instructionsJsonArray)) {
                            // The converted list is assigned only when it passes isNotEmpty;
                            // otherwise instructions stays null.
                            ArrayList<String> instructionList = AppUtils.toStringList(instructionsJsonArray);
                            if (AppUtils.isNotEmpty(instructionList)) {
                                info.instructions = instructionList;
                            }
                        }

                        if (AppUtils.isNotEmpty(descriptionImageUrl)) {
                            info.title = title;
                        }

                        if (AppUtils.isNotEmpty(instructionTitle)) {
                            info.instructionsTitle = instructionTitle;
                        }

                        if (AppUtils.isNotEmpty(subTitle)) {
                            info.subTitle = subTitle;
                        }

                        return info;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Stores the listener that will receive the loaded text and wraps the context weakly; the file
     * read itself uses the context handed to load.
     */
    public PricingLoader(DataLoadListener callback, Context context) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
    }

    /**
     * Joins the strings of faqArray into one text, each prefixed with four spaces and followed by
     * a blank line except the last, and places an imageRes icon over the first of those spaces.
     * index tracks where each item starts: for items "A" and "B" the first chunk "    A\n\n" has
     * length 7, so the icons sit at 0..1 and 7..8. Returns an empty builder when the array yields
     * no strings.
     */
    public static SpannableStringBuilder buildFaqText(JSONArray faqArray, Context context, int imageRes) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        ArrayList<String> list = AppUtils.toStringList(faqArray);
        if (AppUtils.isNotEmpty(list)) {
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                // Leaving the line breaks off the last item avoids an empty line at the end of the
                // text.
                if (i == list.size() - 1) {
                    item = "    " + item;
                } else {
                    item = "    " + item + "\n\n";
                }

                if (AppUtils.isNotEmpty(item)) {
                    CenteredImageSpan imageSpan = new CenteredImageSpan(context, imageRes);
                    sb.append(item);
                    sb.setSpan(imageSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    index = index + item.length();
                }
            }
        }
        return sb;
    }

    /**
     * Starts reading the cache file pricingInfo.txt with this loader passed as the listener, so
     * the text is handed on from onDataLoaded rather than returned here.
     */
    public void load(Context context) {
        LocalFileManager localFileManager = new LocalFileManager(
                "pricingInfo.txt", this, context);
        localFileManager.execute();
    }

    /**
     * Called with the cache file's contents. When they are empty, it falls back to the bundled
     * Pricing_Info.txt asset and writes that text to pricingInfo.txt so a later load finds it
     * cached. The caller tag is passed through unchanged, and callback is called even if both
     * sources are empty.
     */
    @Override
    public void onDataLoaded(String caller, String data) {
        Context context = contextRef.get();
        if (!AppUtils.isNotEmpty(data)) {
            data = AppUtils.readAssetFile("Pricing_Info.txt", context);
            if (AppUtils.isNotEmpty(data)) {
                DataStoreOperations.writeFileAsync("pricingInfo.txt", data, contextRef.get());
            }
        }

        callback.onDataLoaded(caller, data);
    }

}
