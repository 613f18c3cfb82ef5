package app.pricing;

/**
 * One purchasable plan: price, tax percentage, tax amount (taxRate) and the plan amount
 * (durationMonths).
 */
public class PricingItem {
    public String title;
    public double price;
    public double taxRate;
    public double taxPercentage;
    public String subtitle;
    public int durationMonths;
}
