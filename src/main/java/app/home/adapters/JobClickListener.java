package app.home.adapters;

import android.view.View;

import app.api.DialogUtils;
import app.home.JobsNearMeFragment;
import app.model.FilterField;
import app.model2.Option;

import common.util.AppUtils;

/**
 * Click handler for one row of a JobRolesAdapter; the adapter's listener must be a
 * JobsNearMeFragment or the cast throws.
 */
public class JobClickListener
        implements View.OnClickListener {
    public final JobRolesAdapter owner;
    public final int position;

    public JobClickListener(JobRolesAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JobRolesAdapter.ItemClickListener listener = owner.listener;
        // Uses the position fixed when the listener was made, so it must be rebuilt on each bind
        // to stay in step with the list.
        Option option = owner.items.get(position);
        JobsNearMeFragment fragment = (JobsNearMeFragment) listener;
        if (option != null) {
            fragment.selectedOption = option;
            fragment.selectedTitle = option.name;
            // option 9 asks for the experience filter instead of loading jobs directly
            if (option.id == 9) {
                // With no experience options loaded the tap does nothing more than record the
                // selection and call the bottom sheet.
                if (AppUtils.isNotEmpty(fragment.experienceOptions)) {
                    DialogUtils.showFilterDialog(fragment.f(), FilterField.Experience,
                            fragment.experienceOptions, fragment);
                }
            } else {
                fragment.loadJobs(fragment.latitude, fragment.longitude, fragment.locationName, option);
                fragment.jobsLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);
                fragment.selectedTitleText.setText(fragment.selectedTitle);
            }
            // Runs for both branches once an option is present; a null option skips everything.
            fragment.bottomSheet.c(4);
        }
    }
}
