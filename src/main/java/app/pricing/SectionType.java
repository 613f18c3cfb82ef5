/*
 * Kinds of PricingSection; buildSections produces every kind except PricingItem.
 */
package app.pricing;

public enum SectionType {
    Header, PricingInfo, PricingItem, BenefitsInfo, CandidatesViews, Companies, FAQ;
}
