package app.pricing;

/**
 * One purchasable plan with price, tax rate and duration in months.
 */
public class PricingItem {
    public String title;
    public double price;
    public double taxRate;
    public String subtitle;
    public int durationMonths;
}
