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
        // Clears the chosen role: the role picker opens over the loaded roles and reports through
        // the fragment's onUserSelect.
        DialogUtils.showLocationPicker(fragment.getActivity(), FilterField.JobRoles,
                fragment.roleOptions, fragment);
        fragment.jobRoleBorderLayout.setVisibility(View.GONE);
        fragment.jobRoleLayout.setVisibility(View.VISIBLE);
    }
}
