/*
 * Item-click listener that copies the clicked entry of the activity's yearsList into
 * passOutYearEdit and then closes the activity's dialog.
 */
package app.profile;

import android.view.View;
import android.widget.AdapterView;

import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

public class DropdownItemClickListener implements AdapterView.OnItemClickListener {

    public final ActivityHighestQualificationEdit activity;

    public DropdownItemClickListener(ActivityHighestQualificationEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.yearsList.getSelectedItem();
        // The text comes from the tapped position rather than from the list's selection, so it
        // matches the row that was clicked.
        String selectedItem = activity.yearsList.getItemAtPosition(position).toString();
        activity.passOutYearEdit.setText(selectedItem);
        activity.dialog.dismiss();
    }
}
