/*
 * Callbacks the presenter uses to show pricing and toggle progress.
 */
package app.pricing;

public interface PricingView {

    void updateUi(PricingItem product);

    void showProgress();

    void closeProgress();

}
