/*
 * Click handler for a company logo. It opens the url captured at bind time and takes the context
 * from the owning CompaniesHiringAdapter when clicked.
 */
package app.home.adapters;

import android.view.View;

import common.util.AppUtils;

public class CompanyLinkListener implements View.OnClickListener {

    public final CompaniesHiringAdapter adapter;
    public final String url;

    @Override
    public void onClick(View v) {

        AppUtils.openUrl(adapter.context,url);

    }


    public CompanyLinkListener(CompaniesHiringAdapter adapter, String url) {

        this.adapter = adapter;
        this.url = url;
    }
}
