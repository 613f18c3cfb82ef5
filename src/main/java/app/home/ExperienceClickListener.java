package app.home;

import android.view.View;

import app.api.DialogUtils;
import app.model.FilterField;

/**
 * Opens the experience filter picker and swaps the filter panel for the overlay while it is shown.
 */
public class ExperienceClickListener implements View.OnClickListener {
    public final JobsNearMeFragment fragment;

    public ExperienceClickListener(JobsNearMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picker writes into the fragment's shared selectedFilters and reports through
        // filterCallback.
        DialogUtils.showLocationPicker(fragment.getActivity(), FilterField.Experience,
                fragment.selectedFilters, fragment.filterCallback);
        fragment.filterPanel.setVisibility(View.GONE);
        fragment.filterOverlay.setVisibility(View.VISIBLE);
    }
}
