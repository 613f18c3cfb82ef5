/*
 * Handles the Agree button of the Aadhaar terms dialog: it closes the dialog, records acceptance
 * in preferences and opens the Aadhaar input dialog.
 */
package app.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.storage.PreferenceStore;

public class TermsAcceptListener implements View.OnClickListener {

    public final ProfileBasicInfoFragment fragment;

    public final AlertDialog dialog;

    public TermsAcceptListener(ProfileBasicInfoFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // With this flag set, later taps on the fragment's Aadhaar row skip the terms and go
        // straight to input.
        PreferenceStore.open(fragment.getActivity(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY")
                .putBoolean("aadhaar_terms_accepted", true);
        fragment.showAadhaarDialog();
    }
}
