/*
 * Bottom sheet callback for the jobs-near-me fragment whose state and slide handlers both have
 * empty bodies, so sheet movement triggers no reaction here.
 */
package app.home;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final JobsNearMeFragment fragment;

    public BottomSheetStateCallback(JobsNearMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
