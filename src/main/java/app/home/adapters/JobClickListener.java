/*
 * Handles a tap on a job-role item by recording the tapped Option on the fragment behind the
 * adapter's listener. It then either opens the experience filter dialog or restarts paging and
 * fetches jobs for that role, and in both cases collapses the bottom sheet. The adapter's listener
 * must be a JobsNearMeFragment, because the cast on the first line of onClick fails for anything
 * else.
 */
package app.home.adapters;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.api.DialogUtils;
import app.home.JobsNearMeFragment;
import app.model.FilterField;
import app.model2.Option;

import common.util.AppUtils;

public class JobClickListener
        implements View.OnClickListener {
    public final JobRolesAdapter owner;
    /**
     * Index fixed when the listener is built; the Option itself is read from owner.items only at
     * click time.
     */
    public final int position;

    public JobClickListener(JobRolesAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JobRolesAdapter.ItemClickListener listener = owner.listener;
        Option option = owner.items.get(position);
        JobsNearMeFragment fragment = (JobsNearMeFragment) listener;
        if (option != null) {
            fragment.selectedRole = option;
            fragment.selectedRoleName = option.name;
            // option 9 asks for the experience filter instead of loading jobs directly
            if (option.id == 9) {
                // With no experience options loaded the tap does nothing more than record the
                // selection and collapse the bottom sheet.
                if (AppUtils.isNotEmpty(fragment.experienceOptions)) {
                    DialogUtils.showFilterDialog(fragment.getActivity(), FilterField.Experience,
                            fragment.experienceOptions, fragment);
                }
            } else {
                // Fetching starts again from offset 0 rather than from where the previous role's
                // paging stopped.
                fragment.jobOffset = 0;
                fragment.fetchJobs(fragment.latitude, fragment.longitude, fragment.radiusKm, option);
                // Swaps the role picker for the bordered label that shows the chosen role name.
                fragment.jobRoleBorderLayout.setVisibility(View.VISIBLE);
                fragment.jobRoleLayout.setVisibility(View.GONE);
                fragment.jobRoleBorderText.setText(fragment.selectedRoleName);
            }
            fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
