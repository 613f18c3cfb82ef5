/*
 * RecyclerView adapter for a profile's qualification list that mixes three row kinds, chosen by
 * each Qualification's viewType: an add-more row, qualification rows summarised from Courses.txt
 * metadata, and a 10th/12th row built from the stored CandidateProfile. Tapping a row starts the
 * qualification or school edit activity with extras that describe the action. Removing a row shows
 * a blocking progress dialog and sends a PUT request. onResponse, called back with the same flag
 * 1111, drops selectedQualification from the list and from the saved profile. reset swaps in a
 * fresh list and profile snapshot.
 */
package app.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;
import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;
import com.jaltanix.jobs.edit_profile.ActivitySchoolCollegeEdit;

import common.util.AppUtils;
import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.Qualification;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualificationAdapter extends RecyclerView.Adapter implements ResponseListener {

    public Context context;
    /**
     * Set before a remove; onResponse removes whichever qualification this
     * holds when the reply arrives.
     */
    public Qualification selectedQualification;
    /**
     * Rows in display order. getItemViewType and every holder's click handler index into this list
     * by adapter position, so it must match what was last notified.
     */
    public ArrayList<Qualification> qualifications;
    public LayoutInflater inflater;
    /**
     * Profile snapshot that supplies the user id in the remove URL and all data in the 10th/12th
     * row. onResponse replaces it with a fresh load from storage.
     */
    public CandidateProfile dataStore;
    public ProgressDialog progressDialog;

    public QualificationAdapter(Context context) {
        this.context = context;
        qualifications = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // dataStore starts as the stored profile, so the remove URL has a user id even before
        // reset supplies a snapshot.
        dataStore = DataStoreOperations.loadUser(context);

        //progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Removing...");
        // The dialog can't be cancelled by the user, so it stays up until onResponse cancels it.
        progressDialog.setCancelable(false);
    }

    /** Shows the given rows for the given profile snapshot. */
    public void reset(CandidateProfile profile, ArrayList<Qualification> qualifications) {
        this.dataStore = profile;
        this.qualifications = qualifications;
        // A full refresh is needed because the whole list object is replaced, not edited.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return qualifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The codes must match Qualification.viewType values: 7777 is add-more, 7778 is a
        // qualification row and 7779 is the 10th/12th row. The last two share one layout, and any
        // other code yields null.
        switch (viewType) {
            case 7777: {
                View view = inflater.inflate(R.layout.layout_qualification_add_more, parent, false);
                return new AddMoreHolder(view);
            }

            case 7778: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_edit_profile_school_info_v2, parent, false);

                return new SchoolHolder(view);
            }

            case 7779: {
                View view =
                        LayoutInflater.from(context)
                                .inflate(R.layout.layout_edit_profile_school_info_v2, parent, false);

                return new CollegeHolder(view);
            }


        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding reads the row only; selectedQualification is set by the remove button.
        Qualification qualification = qualifications.get(position);


        // For qualification rows, the header shows the row's title and the body shows an HTML
        // summary whose format depends on course metadata.
        if (holder instanceof SchoolHolder) {
            SchoolHolder schoolHolder = ((SchoolHolder) holder);
            schoolHolder.header.setText(qualification.title);
            StringBuilder marks = new StringBuilder();
            String heading;
            Qualification qual = qualification;

            int courseId = AppUtils.parseInt(qual.courseId);
            String degree = qual.courseName;
            String branch = qual.branchName;
            String score = new StringBuilder().append(qual.aggregate).append("").toString();
            String univ = qual.instituteName;
            String year = new StringBuilder().append(qual.passOutYear).append("").toString();

            ArrayList<Option> courseList = new ArrayList<>();

            // Courses.txt is read and parsed again on every bind. A parse failure is only logged
            // and leaves courseList empty.
            String jsonString = AppUtils.readFileText("Courses.txt", context);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray optionsArray = jsonObject.optJSONArray("data");
                if (AppUtils.isNotEmpty(optionsArray)) {
                    courseList = AppUtils.parseOptions(
                            optionsArray, "id", "name");
                }
            } catch (Exception error) {
                AppLog.logException(error);
            }


            // When the row's own course id is not valid, it is recovered from the course options
            // by matching the degree name through AppUtils.getCityId.
            if (!AppUtils.isValidId(courseId))
                courseId = AppUtils.getCityId(courseList, degree);

            // Both flags are read from the same course JSON for this course id, and
            // ApiUtils.getLoginResultCode combines them into the layout code used by the switch
            // below.
            String branchMap = AppUtils.extractJsonValue(jsonString, "branch_map_flag", courseId);
            String collarType = AppUtils.extractJsonValue(jsonString, "collar_type", courseId);
            int qualificationType = ApiUtils.getLoginResultCode(collarType, branchMap);

            // Each code picks a summary format, written as HTML with <br> breaks for
            // Html.fromHtml.
            switch (qualificationType) {
                case 1111:
                    // For example, degree "B.Sc", year 2019, branch "Physics", a college and score
                    // 72.5 give "B.Sc<br>Year: 2019<br>  Physics<br>College Name : ...<br> Marks :
                    // 72.5". A score that prints as "0.0" is left out.
                    heading =
                            degree + "<br>Year: " + year + "<br>  " + branch;
                    marks.append(heading);
                    if (AppUtils.isNotEmpty(univ))
                        marks.append("<br>College Name : ").append(univ);
                    if (AppUtils.isNotEmpty(score) && !score.equals("0.0"))
                        marks.append("<br> Marks : ").append(score);

                    break;
                // This code shows degree, branch and year only; college and marks are not shown.
                case 2222:
                    heading =
                            degree
                                    + "<br>  "
                                    + branch
                                    + "<br>Year : "
                                    + year;
                    marks.append(heading);


                    break;
                case 3333:
                    if (AppUtils.isValidId(courseId) && (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40)) {
                        // these courses show only the degree name
                        if (AppUtils.isNotEmpty(degree))
                            marks.append(degree);
                    } else {
                        // Courses of this code outside ids 38 to 41 add the pass-out year on a
                        // second line.
                        marks.append(degree)
                                .append("<br>")
                                .append("Year : ").append(year);
                    }

                    break;
                default:
                    // Any code other than the three handled above shows a prompt instead of
                    // details.
                    marks.append("Please Enter Highest HighestQualification");
            }

            String data = marks.toString();
            // An empty summary leaves the TextView's current text in place.
            if (AppUtils.isNotEmpty(data))
                schoolHolder.schoolInfo.setText(Html.fromHtml(data));

            // Only rows that are not the highest qualification can be removed. They hide the
            // header and show the remove button and divider, while the highest row shows its
            // header and hides both.
            if (!qualification.isItHQ) {
                schoolHolder.header.setVisibility(View.GONE);
                schoolHolder.removeButton.setVisibility(View.VISIBLE);
                schoolHolder.divider.setVisibility(View.VISIBLE);
            } else {
                schoolHolder.header.setVisibility(View.VISIBLE);
                schoolHolder.removeButton.setVisibility(View.GONE);
                schoolHolder.divider.setVisibility(View.GONE);
            }
        } else if (holder instanceof CollegeHolder) {
            // This row ignores the bound Qualification and reads 10th and 12th details from
            // dataStore instead.
            CollegeHolder cHolder = (CollegeHolder) holder;

            String degId = dataStore.hqCourseId;
            // The 12th details stay visible only when the highest course id is not 38, 40 or 41
            // and the email is verified. Otherwise they are hidden and the header reads "Class X
            // Details". With an empty course id, visibility and header are left as they were.
            if (AppUtils.isNotEmpty(degId)) {
                if (!(degId.equals("38")) && dataStore.isEmailVerified &&
                        !(degId.equals("41")) && !(degId.equals("40"))) {
                    cHolder.collegeInfo.setVisibility(TextView.VISIBLE);
                } else {
                    cHolder.collegeInfo.setVisibility(TextView.GONE);
                    cHolder.header.setText("Class X Details");
                }
            }

            CandidateProfile d = dataStore;

            String data;
            StringBuilder dataBuilder;

            String xSchool = d.xSchoolName;
            String xBoard = d.xBoardName;
            String xMarks = d.tenthMarks;
            String xYear = d.tenthYearOfPassout;
            // The 10th summary needs all four fields; if any one is empty, the placeholder text is
            // shown instead.
            if (AppUtils.isNotEmpty(xSchool) && AppUtils.isNotEmpty(xBoard)
                    && AppUtils.isNotEmpty(xMarks) && AppUtils.isNotEmpty(xYear)) {
                dataBuilder = new StringBuilder();
                dataBuilder.append(xSchool)
                        .append("<br>Marks : ").append(xMarks)
                        .append("<br>Board : ").append(xBoard)
                        .append("<br>Year : ").append(xYear);

                data = dataBuilder.toString();
            } else
                data = "No 10th Schooling details";

            String xiSchool = d.xiiSchoolName;
            String xiMarks = d.twelveMarks;
            String xiBoard = d.xiiBoardName;
            String xiYear = d.twelveYearOfPassout;
            String dataEleven;
            // The 12th summary follows the same all-or-nothing rule over its four fields.
            if (AppUtils.isNotEmpty(xiSchool) && AppUtils.isNotEmpty(xiMarks)
                    && AppUtils.isNotEmpty(xiBoard) && AppUtils.isNotEmpty(xiYear)) {

                dataBuilder = new StringBuilder();
                dataBuilder.append(xiSchool)
                        .append("<br> Marks : ").append(xiMarks)
                        .append("<br>Board : ").append(xiBoard)
                        .append("<br>Year : ").append(xiYear);

                dataEleven = dataBuilder.toString();
            } else {
                dataEleven = "No 12th Schooling details";
            }

            cHolder.schoolInfo.setText(Html.fromHtml(data));
            cHolder.collegeInfo.setText(Html.fromHtml(dataEleven));
        }



    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one of the codes handled in onCreateViewHolder, or no holder is
        // created.
        return qualifications.get(position).viewType;
    }

    /**
     * The argument feeds only the URL, as user id and then qualification id. Flag 1111 tags the
     * request so onResponse can recognise its reply, and errors while building or starting the
     * request are logged.
     */
    public void removeQualification(Qualification qualification) {
        try {
            String url = "https://api.jobboard.example/v6/user-qualify/" + dataStore.userId + "/" + qualification.id + "/";
            progressDialog.show();
            new LegacyApiRequest(this, url, "", "PUT", ResponseMode.Response, 1111).execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The dialog is closed first, for success and failure alike.
        if (AppUtils.isNotNull(progressDialog))
            progressDialog.cancel();

        if (AppUtils.isValidResponse(response)) {
            // Only replies tagged 1111, the remove request, change any data.
            if (response.flags == 1111) {
                if (selectedQualification != null) {
                    // selectedQualification was taken from this list by the remove button, so
                    // remove finds that same object here.
                    this.qualifications.remove(selectedQualification);
                    notifyDataSetChanged();

                    String id = selectedQualification.id;

                    try {
                        // The stored profile is reloaded and its entry is matched by id rather
                        // than by object, so the saved copy is edited and written back.
                        dataStore = DataStoreOperations.loadUser(context);
                        HashSet<Qualification> qualifications = dataStore.qualifications;

                        if (AppUtils.isNotEmpty(qualifications)) {

                            for (Qualification qualification : qualifications) {
                                String qId = qualification.id;
                                if (AppUtils.isNotEmpty(id, qId) && id.equals(qId)) {
                                    qualifications.remove(qualification);
                                    dataStore.qualifications = qualifications;
                                    FileManager.saveUser(dataStore, context);
                                    // Leaving the loop right after the removal keeps the for-each
                                    // iterator from moving on over a set it has just changed,
                                    // which could throw ConcurrentModificationException.
                                    break;
                                }
                            }//for
                        }//if
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        } else {
            // Any invalid reply, whatever its flag, shows the generic error toast.
            UiMessages.showToast(context, R.string.unknown_error);
        }
    }

    /**
     * Holder for qualification rows. Its layout is shared with CollegeHolder, so the 12th-details
     * view is hidden once at creation.
     */
    public class SchoolHolder extends RecyclerView.ViewHolder {

        public TextView header;
        public TextView schoolInfo;
        public TextView collegeInfo;
        public TextView removeButton;
        public TextView divider;

        public SchoolHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.id_tv_school_header);
            schoolInfo = itemView.findViewById(R.id.tv_school_info);
            collegeInfo = itemView.findViewById(R.id.tv_college_info);
            removeButton = itemView.findViewById(R.id.id_tv_remove);
            divider = itemView.findViewById(R.id.id_divider);

            this.collegeInfo.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer tied to adapter data, so there is
                    // nothing to open.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Qualification modal = outerAdapter().qualifications.get(getAdapterPosition());
                    boolean isItHQ = modal.isItHQ;
                    Intent intent = new Intent(context, ActivityHighestQualificationEdit.class);
                    // The highest row opens the editor titled "Highest Qualification". Any other
                    // row opens it with addMoreRead true, title "Update Qualification" and its id
                    // under "id". Because key and value are reused, the final putExtra writes the
                    // title for the highest row and the id for the others.
                    String value = "Highest Qualification", key = "title";
                    if (!isItHQ) {
                        intent.putExtra("addMoreRead", true);
                        key = "title";
                        value = "Update Qualification";
                        intent.putExtra(key, value);
                        value = outerAdapter().qualifications.get(getAdapterPosition()).id;
                        key = "id";
                    }

                    intent.putExtra(key, value);
                    context.startActivity(intent);
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Clicks act only on rows that are not the highest qualification, matching the
                    // button visibility set in onBindViewHolder.
                    if (!outerAdapter().qualifications.get(getAdapterPosition()).isItHQ) {
                        QualificationAdapter q = outerAdapter();
                        int pos = getAdapterPosition();
                        // The same row is both stored and passed on, which ties the id in the URL
                        // to the row later removed from the list.
                        q.selectedQualification = q.qualifications.get(pos);
                        pos = getAdapterPosition();
                        q.removeQualification(q.qualifications.get(pos));
                    }
                }
            });
        }

        private QualificationAdapter outerAdapter() {
            return QualificationAdapter.this;
        }
    }

    /**
     * Holder for the 10th/12th row. Removal is not offered, so the remove button and divider are
     * hidden once, and any tap opens ActivitySchoolCollegeEdit with no extras.
     */
    public class CollegeHolder extends RecyclerView.ViewHolder {

        public TextView header;
        public TextView schoolInfo;
        public TextView collegeInfo;
        public TextView removeButton;
        public TextView divider;


        public CollegeHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.id_tv_school_header);
            schoolInfo = itemView.findViewById(R.id.tv_school_info);
            collegeInfo = itemView.findViewById(R.id.tv_college_info);
            removeButton = itemView.findViewById(R.id.id_tv_remove);
            divider = itemView.findViewById(R.id.id_divider);

            this.removeButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivitySchoolCollegeEdit.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class AddMoreHolder extends RecyclerView.ViewHolder {

        /**
         * Opens the qualification editor in add mode, with title "Add Qualification", addMore true
         * and no id.
         */
        public AddMoreHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityHighestQualificationEdit.class);
                    intent.putExtra("title", "Add Qualification");
                    intent.putExtra("addMore", true);
                    context.startActivity(intent);
                }
            });
        }
    }
}
