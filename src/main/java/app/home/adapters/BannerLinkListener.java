/*
 * Opens a banner's link when tapped. The url is fixed when the listener is built during binding,
 * and the owning BannerAdapter supplies only the context.
 */
package app.home.adapters;

import android.view.View;

import common.util.AppUtils;

public class BannerLinkListener implements View.OnClickListener {

    public final BannerAdapter adapter;
    public final String url;

    @Override
    public void onClick(View v) {


       AppUtils.openUrl(adapter.context,url);


    }


    public BannerLinkListener(BannerAdapter adapter, String url)
    {

        this.adapter = adapter;
        this.url = url;
    }

}
