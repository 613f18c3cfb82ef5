/*
 * ArrayAdapter of strings that sets each row's text to the black1 color from the activity's
 * resources. The superclass builds or reuses the row, so the resource layout must have a TextView
 * as its root, because getView casts the result straight to TextView.
 */
package app.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

import java.util.List;

public class ColoredArrayAdapter extends ArrayAdapter<String> {

    public final ActivityHighestQualificationEdit activity;

    public ColoredArrayAdapter(ActivityHighestQualificationEdit activity, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = ((TextView) super.getView(position, convertView, parent));
        // Only getView is overridden, so rows built by getDropDownView keep the layout's own text
        // color.
        tv.setTextColor(activity.getResources().getColor(R.color.black1));
        return tv;
    }
}
