/*
 * Starts the offline call letters screen from the home fragment's activity, with no extras, each
 * time the attached view is clicked.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.jaltanix.jobs.call_letter.ActivityCallLettersOffline;

public class CallLettersClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public CallLettersClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ActivityCallLettersOffline.class);
        fragment.startActivity(intent);
    }
}
