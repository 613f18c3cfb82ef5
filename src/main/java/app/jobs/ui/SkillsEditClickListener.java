/*
 * Opens the skills editor for a result from a RecommJobInputsFragment, passing that fragment's
 * skills only when they are non-empty.
 */
package app.jobs.ui;

import android.content.Intent;
import android.view.View;

import common.util.AppUtils;

import com.jaltanix.jobs.edit_profile.ActivitySkillsEdit;

public class SkillsEditClickListener implements View.OnClickListener {
    public final RecommJobInputsFragment activity;

    public SkillsEditClickListener(RecommJobInputsFragment activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), ActivitySkillsEdit.class);
        intent.putExtra("mode", 1144);
        if(AppUtils.isNotEmpty(activity.skills)) {
            intent.putExtra("skills", activity.skills);
        }
        // Started from the fragment, so the result comes back to it under request code 4444.
        activity.startActivityForResult(intent, 4444);
    }
}
