/*
 * Opens the video channel link through AppUtils.openUrl from the home fragment's activity;
 * LearningVideosFragment's subscribe button opens the same address.
 */
package app.home;

import android.view.View;

import common.util.AppUtils;

public class YoutubeChannelClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public YoutubeChannelClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(fragment.getActivity(), "https://m.youtube.com/channel/UCexamplechannel0000000000?src=fwlearn");
    }
}
