/*
 * Holds the header row's text view for a RecyclerView list, looking it up once when the row view
 * is created.
 */
package app.jobs.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

public class DriveHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView driveHeaderText;

    public DriveHeaderViewHolder(View itemView) {
        super(itemView);

        driveHeaderText= (TextView) itemView.findViewById(R.id.id_tv_drives_header);
    }
}
