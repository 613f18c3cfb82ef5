/*
 * One block of the upgrade screen; type tells which of the other fields buildSections filled, and
 * the rest stay null.
 */
package app.pricing;

import android.text.SpannableStringBuilder;

import app.model2.Option;

import java.util.ArrayList;

public class PricingSection {
    public SpannableStringBuilder header;
    public ArrayList<String> benefits;
    public ArrayList<Testimonial> candidateViews;
    public String companyImageUrl;
    public PremiumContent pricing;
    public ArrayList<Option> faqs;
    public SectionType type;
}
