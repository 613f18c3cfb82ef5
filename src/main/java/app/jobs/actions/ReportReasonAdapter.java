/*
 * Shows report reasons as radio buttons in a RecyclerView and tracks which one the user picked.
 * setData replaces the reasons and clears the selection. A row click in the view holder writes the
 * clicked position into selectedPositions, which onBindViewHolder reads to check each button.
 * getSelectedValue reads the chosen text back from the same map.
 */
package app.jobs.actions;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter {
    public final List<String> reasons = new ArrayList<>();
    /**
     * Maps an adapter position to true when that row is selected; the click handler keeps at most
     * one entry, so keyAt(0) is the choice.
     */
    public SparseArray<Boolean> selectedPositions = new SparseArray<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_job_item, parent, false);
        return new ReasonViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonViewHolder h = (ReasonViewHolder) holder;
        String reason = reasons.get(position);
        // get returns null for positions never selected, so Boolean.TRUE.equals treats those rows
        // as unchecked instead of unboxing null.
        boolean selected = Boolean.TRUE.equals(selectedPositions.get(position));
        h.radioButton.setText(reason);
        h.radioButton.setChecked(selected);
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /** Shows these reasons, none selected. */
    public void setData(List<String> data) {
        reasons.clear();
        // Stored positions would point at different reasons in the new list, so the selection is
        // cleared along with the data.
        selectedPositions.clear();
        if (data != null) reasons.addAll(data);
        notifyDataSetChanged();
    }

    /** The selected reason, or null when none is. */
    public String getSelectedValue() {
        // Example: after a click on row 2 the only key is 2, so reasons.get(2) is returned.
        return selectedPositions.size() == 0 ? null : reasons.get(selectedPositions.keyAt(0));
    }

    public static class ReasonViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton radioButton;

        public ReasonViewHolder(View itemView, ReportReasonAdapter adapter) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio);
            // Only one reason can be selected at a time
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A holder that is being removed or not yet laid out has no position; returning
                // early avoids an index error on reasons.
                if (position == RecyclerView.NO_POSITION)
                    return;
                adapter.selectedPositions.clear();
                adapter.selectedPositions.put(position, true);
                // A full refresh rebinds the previously checked row so it shows as unchecked.
                adapter.notifyDataSetChanged();
                String reason = adapter.reasons.get(position);
                if (reason.equals("Another reason")) {
                }
            });
        }

    }
}
