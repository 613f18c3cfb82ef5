/*
 * Opens the pricing info screen through the fragment's activity, passing a premiumSrc extra built
 * by AppUtils from the HOME navigation source and a null second argument.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import common.util.AppUtils;

import com.jaltanix.jobs.premium.ActivityPricingInfo;

import app.model.NavigationSource;

public class PricingInfoClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public PricingInfoClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ActivityPricingInfo.class);
        String source = AppUtils.buildPremiumSource(NavigationSource.HOME, null);
        intent.putExtra("premiumSrc", source);
        fragment.getActivity().startActivity(intent);
    }
}
