/*
 * ListView adapter over a list of skill strings, each shown with a remove button. It keeps the
 * caller's list object itself, so removals made here change that list too. getView inflates a new
 * row each time and wires its button to remove that position and refresh.
 */
package app.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltanix.jobs.R;

import app.model2.AppLog;

import java.util.ArrayList;

public class SkillListAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> skills;

	public SkillListAdapter(Context context, ArrayList<String> skills) {
		this.context = context;
		this.skills = skills;
	}

	@Override
	public int getCount() {
		return skills.size();
	}

	@Override
	public Object getItem(int position) {
		return skills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after any removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = null;
		try {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.skills_edit_profile, null);

			TextView skill = (TextView) mView.findViewById(R.id.name);
			ImageButton removeButton = (ImageButton) mView.findViewById(R.id.rm_btn);

			skill.setText(skills.get(position));

			// position is captured at bind time. The refresh rebinds every row, so the buttons
			// that follow pick up their new positions.
			removeButton.setOnClickListener(v -> { skills.remove(position); notifyDataSetChanged(); });
		} catch (Exception e) {
			AppLog.logException(e);
		}
		return mView;
	}
}
