/*
 * RecyclerView adapter that lists subject Options as checkbox rows and tracks the chosen names in
 * selectedSubjects. Checking a row adds its name and unchecking removes it. The row named others
 * instead opens a dialog, whose submit and cancel listeners store the typed query or uncheck the
 * row. The binding flag mutes the check listener while onBindViewHolder restores a recycled row.
 * Rows whose name appears in the profile's preferredLocation string are then checked through the
 * listener.
 */
package app.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.AppUtils;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.CandidateProfile;
import app.model2.Option;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Option> subjects;
    /**
     * Holds the names of checked subjects plus, for others, the submitted query text. Entries are
     * stored by value, so remove drops the first match.
     */
    public ArrayList<String> selectedSubjects;
    public CandidateProfile userProfile;
    /**
     * The last query typed in the others dialog; QuerySubmitListener sets it even when the text is
     * rejected.
     */
    public String queryText = null;
    /**
     * The others dialog most recently shown; the submit and cancel listeners close it through this
     * field.
     */
    public AlertDialog dialog;
    public String savedSubjects = null;
    /**
     * True only while onBindViewHolder sets the checkbox, so that change is not treated as a user
     * choice.
     */
    private boolean binding = false;

    public SubjectAdapter(Context context) {
        this.context = context;
        subjects = new ArrayList<>();
        selectedSubjects = new ArrayList<>();
        userProfile = DataStoreOperations.loadUser(context);
        // This string is matched by substring in onBindViewHolder, so a saved "Applied
        // Mathematics" also checks a subject named "Mathematics".
        savedSubjects = userProfile.preferredLocation;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String subjectName = subjects.get(position).name;
        // Bound views get reused, so the check is reset from the current selection (for "others",
        // its submitted query) before saved subjects are applied.
        binding = true;
        ((SubjectHolder) holder).checkBox.setChecked(selectedSubjects.contains(subjectName)
                || "others".equalsIgnoreCase(subjectName) && selectedSubjects.contains(queryText));
        binding = false;
        // binding is already false here, so this check goes through the listener. An unchecked box
        // becomes checked and its name is added to selectedSubjects, or for others the query
        // dialog opens.
        if (AppUtils.isNotEmpty(savedSubjects) && savedSubjects.contains(subjectName))
            ((SubjectHolder) holder).checkBox.setChecked(true);

        ((SubjectHolder) holder).label.setText(subjectName);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_checkbox_string, parent, false);
        return new SubjectHolder(view);
    }

    public class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public CheckBox checkBox;
        public RelativeLayout parentLayout;

        public SubjectHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.id_tv_label);
            this.checkBox = itemView.findViewById(R.id.id_cb);
            this.parentLayout = itemView.findViewById(R.id.id_parent);

            this.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box, which runs the same check
                    // listener as tapping the box itself.
                    checkBox.setChecked(checkBox.isChecked() ? false : true);
                }
            });

            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (outerAdapter().binding)
                        return;
                    Option subject = outerAdapter().subjects.get(SubjectHolder.this.getAdapterPosition());
                    String name = subject.name;
                    // The others row is matched case-insensitively and is handled through the
                    // dialog instead of by name.
                    if (AppUtils.isNotEmpty(name) && name.toLowerCase().equals("others")) {
                        if (isChecked) {
                            SubjectAdapter adapter = outerAdapter();

                            CheckBox checkBox = SubjectHolder.this.checkBox;

                            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                            builder.setMessage("Your enter Queries or Expectation.");

                            View view = LayoutInflater.from(adapter.context).inflate(R.layout.layout_edit_box, null);
                            EditText queryTyped = (EditText) view.findViewById(R.id.edit_text);
                            Button submit = (Button) view.findViewById(R.id.id_submit), cancel = (Button) view.findViewById(R.id.id_cancel);

                            submit.setOnClickListener(new QuerySubmitListener(adapter, queryTyped));
                            cancel.setOnClickListener(new QueryCancelListener(adapter, checkBox));

                            builder.setView(view);
                            adapter.dialog = builder.create();
                            // Touches outside the dialog don't close it, which leaves the outcome
                            // to the submit and cancel buttons.
                            adapter.dialog.setCanceledOnTouchOutside(false);
                            adapter.dialog.show();
                        } else {
                            // Unchecking others removes the submitted query from the selection; an
                            // empty or missing query leaves the selection as it is.
                            if (AppUtils.isNotEmpty(outerAdapter().queryText))
                                outerAdapter().selectedSubjects.remove(outerAdapter().queryText);
                        }
                    } else {
                        // Every other row simply stores or drops its own name as the box changes.
                        if (isChecked) {
                            SubjectAdapter.this.selectedSubjects.add(subject.name);
                        } else {
                            SubjectAdapter.this.selectedSubjects.remove(subject.name);
                        }
                    }
                }
            });
        }

        private SubjectAdapter outerAdapter() {
            return SubjectAdapter.this;
        }
    }

}
