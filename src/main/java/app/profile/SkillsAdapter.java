/*
 * Shows an editable list of skills in a RecyclerView: each row has the skill's name and a remove
 * button that deletes that skill from the adapter's list. Skills are appended through addSkills,
 * and the skills list is the single source for both binding and removal.
 */
package app.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.model2.Option;

import java.util.ArrayList;

public class SkillsAdapter extends RecyclerView.Adapter {

    /**
     * Public and mutable; changing it directly needs a matching notify call or the view falls out
     * of step.
     */
    public ArrayList<Option> skills;

    public SkillsAdapter() {
        this.skills = new ArrayList<>();
    }

    // creates a view holder for one skill row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skills_edit_profile, parent, false);
        return new SkillViewHolder(v);
    }

    // binds the skill name at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkillViewHolder skillViewHolder = (SkillViewHolder) holder;
        String skill = skills.get(position).name;
        skillViewHolder.nameView.setText(skill);
    }

    public class SkillViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView removeButton;

        public SkillViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            removeButton = itemView.findViewById(R.id.rm_btn);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkillViewHolder holder = SkillViewHolder.this;
                    ArrayList<Option> list =  holder.getAdapter().skills;
                    // NO_POSITION is returned while the row is being removed or before the next
                    // layout, so the click is ignored then.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // remove(Object) drops the first element equal to the one at this position,
                    // which may be a different entry when equal skills repeat.
                    list.remove(list.get(position));
                    // Rebinds every row, so positions after the removed one are refreshed.
                    SkillsAdapter.this.notifyDataSetChanged();
                }
            });
        }

        final SkillsAdapter getAdapter() { return SkillsAdapter.this; }
    }

    /**
     * A null or empty list adds nothing.
     */
    public void addSkills(ArrayList<Option> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (Option skill : list) {
            skills.add(skill);
            int pos = getItemCount() - 1;
            // Notifies one insertion per skill at the new last index, e.g. with 3 skills, adding 2
            // inserts at 3 then at 4.
            notifyItemRangeInserted(pos, 1);
        }
    }

    // number of skills
    @Override
    public int getItemCount() {
        return skills.size();
    }
}
