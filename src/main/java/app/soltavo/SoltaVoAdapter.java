/*
 * Backs a RecyclerView that shows banner ad rows and call-letter rows from one shared items list,
 * and drives the status workflow for each letter. Binding picks the buttons and status text of a
 * letter row from its status, interview type, interview dates and the user's premium flag. Taps
 * open other screens, show the Accept/Reject/Consider Me Later picker, or request a test link.
 * Picker choices come back through onUserSelect, which hands status changes to the presenter; the
 * presenter reports back through updateStatus, showError or showDownloadLimitPopUp, and the
 * test-link reply arrives in onResponse. A single progressDialog is shown around these requests,
 * and the reply callbacks cancel it.
 */
package app.soltavo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.call_letter.ActivitySoltaVoDetails;
import com.jaltanix.jobs.call_letter.SoltaVoPresenter;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AlertDialog;
import common.util.AppUtils;

import app.api.DialogUtils;
import app.model.FilterField;
import app.model.ListItemType;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import java.util.ArrayList;

import org.json.JSONObject;

public class SoltaVoAdapter extends RecyclerView.Adapter implements ResponseListener, SoltaVoPresenter.SoltaVoView, UserSelectListener , SoltaVoPresenter.ProgressListener {
    /**
     * Loaded once in the constructor. The click handlers read premiumStatus and userId from it,
     * and status requests pass it to the presenter.
     */
    public CandidateProfile user;
    public Context context;
    /**
     * Holds both row kinds, and adapter positions index straight into it. Positions are also
     * carried as Option codes, Option ids and presenter indexes, and the reply handlers look rows
     * up by those numbers. Rows must therefore not shift between a request and its reply.
     */
    public ArrayList<SoltaVo> items;
    /**
     * Handed to LegacyApiRequest so that the test-link reply comes back to this adapter's
     * onResponse.
     */
    public ResponseListener callback;
    /**
     * One dialog is shared by every request the adapter starts. Because it is not cancelable, only
     * code can close it.
     */
    public ProgressDialog progressDialog;
    public SoltaVoPresenter presenter;
    /**
     * AD_ITEM and CALL_LETTER are the view types returned by getItemViewType and matched in
     * onCreateViewHolder; they only need to differ from each other and from -1.
     */
    public static final int AD_ITEM = 111;
    public static final int CALL_LETTER = 112;

    public SoltaVoAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.user = DataStoreOperations.loadUser(context);
        this.callback = this;
        this.progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        this.progressDialog.setMessage("Loading...");
        // With this set, the back key does not dismiss the dialog, so the user waits until a
        // callback cancels it.
        this.progressDialog.setCancelable(false);
        // The adapter is passed twice: once as the view that receives status results and once as
        // the listener for progress.
        this.presenter = new SoltaVoPresenter(context, this, this);
    }// Constructor ends


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        //inflate your layout and pass it to view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        // Only the two constants are handled. The -1 that getItemViewType gives for other enum
        // values falls through to default.
        switch (viewType) {
            case AD_ITEM:
                v1 = inflater.inflate(R.layout.activity_ads_testing, parent, false);
                viewHolder = new AdViewHolder(v1);
                break;

            case CALL_LETTER:
                v1 = inflater.inflate(R.layout.item_call_letter, parent, false);
                viewHolder = new SoltaVoViewHolder(v1);
                break;

            default:
                // Row creation fails outright here rather than pairing a row with the wrong
                // holder.
                throw new NullPointerException("Define holder type");
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // A null view type is treated as a call letter; any other enum value outside Adview and
        // CallListingView yields -1.
        ListItemType itemType = items.get(position).viewType;
        int type = -1;
        if (itemType != null) {
            switch (itemType) {
                case Adview:
                    type = AD_ITEM;
                    break;

                case CallListingView:
                    type = CALL_LETTER;

                    break;
            }// Switch ends
        } else {
            type = CALL_LETTER;
        }
        return type;
    } // getItemViewType(int position) ends


    /**
     * Builds the three choices with ids 1, 2 and 3, and each one carries the list index as its
     * code. The picker reports only the chosen Option, so onUserSelect switches on the id and
     * parses the code back into the row. For example, index 4 gives three options whose code is
     * "4", and picking "Reject" arrives as id 2 with code "4".
     */
    public final void showStatusOptions(int index) {
        String sInterestedText = "Accept";
        String sNotInterestedText = "Reject";
        String sConsiderMeLater = "Consider Me Later";
        // This local list shadows the items field. It holds only the picker choices.
        ArrayList<Option> items = new ArrayList();
        Option accept = new Option(1, sInterestedText);
        Option reject = new Option(2, sNotInterestedText);
        Option considerMeLater = new Option(3, sConsiderMeLater);
        accept.code = String.valueOf(index);
        reject.code = String.valueOf(index);
        considerMeLater.code = String.valueOf(index);

        items.add(accept);
        items.add(reject);
        items.add(considerMeLater);
        // This adapter is passed as the UserSelectListener, so the selection comes back to
        // onUserSelect.
        DialogUtils.showSearchDialog(context, items, SoltaVoAdapter.this, null, false, null);
    }

    /**
     * Does nothing on a null or empty list. Rows are appended one at a time, and each insert is
     * announced at its own position. Any exception is logged instead of thrown, so the items added
     * before the failure stay in the list.
     */
    public void addItems(ArrayList<SoltaVo> arrayList) {
        try {

            if (arrayList != null && arrayList.size() > 0) {
                for (SoltaVo item : arrayList) {
                    items.add(item);
                    // Right after the add, the new row is the last one. For example, a list of 3
                    // grows to 4, and position 3 is notified.
                    this.notifyItemInserted(getItemCount() - 1);
                }
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }

    }// addItems ends

    /** Empties the list, ad rows and letters alike, before a fresh list (with its own ad rows) is added. */
    public void clearAllAds() {
        // The count must be read before clear(), because afterwards size() is 0 and the removal
        // range would be empty.
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    @Override
    public void onUserSelect(Dialog dialog, Option item, FilterField filterField, Option option) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        String sStatus = "";
        String sType = "";
        int iPosition = item.id;
        String sId = item.code;
        int index = AppUtils.parseInt(sId);
        // This local shadows the items field; it is the single letter at the chosen index.
        SoltaVo items = this.items.get(index);
        switch (iPosition) {
            case 1:// Accept

                // Accept is handed to the presenter's terms dialog. No progress dialog is shown
                // here.
                presenter.showAcceptTermsDialog(items, index, context, user, 1);

                break;

            case 2:// Reject
                // Reject sends status 7 with type 2; consider later sends status 8 with type 3.
                // The numbers differ from the 2 and 3 used in soltaVoStatus.
                sStatus = "7";
                sType = "2";
                String sRejected = presenter.buildStatusJson(sStatus, sType, items, user);
                // The row index goes with the request so that the presenter can report the new
                // status for that row through updateStatus.
                presenter.requestDownload(sType, sRejected, items.soltaVoId, 1, index);
                progressDialog.show();
                break;

            case 3:// Consider Me Later
                sStatus = "8";
                sType = "3";
                String sConsiderMeLater = presenter.buildStatusJson(sStatus, sType, items, user);
                progressDialog.show();
                presenter.requestDownload(sType, sConsiderMeLater, items.soltaVoId, 2, index);
                break;
        }
    } // onUserSelect ends


    @Override
    public void onResponse(ApiResponse response) {
        // The progress dialog is cancelled before anything else, so it closes even when the reply
        // is empty and the method returns early.
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.cancel();

        }
        // A missing response or empty body shows the generic error toast and changes nothing.
        if (!AppUtils.isNotEmpty(response) || !AppUtils.isNotEmpty(response.body)) {
            UiMessages.showToast(context, R.string.unknown_error);
            return;
        }
        // The tag is the Option built when the test link was requested, and its id is the row
        // position. So pos is the row that asked for the link.
        int pos = response.tag.id;
        try {
            int flag = response.flags;
            switch (flag) {
                // 5555 is the flag passed with the generate-link request in onBindViewHolder.
                // Replies with any other flag are ignored.
                case 5555:
                    String testLink = null;
                    try {
                        // The body is expected to hold data.test_link. A parse failure is logged
                        // and leaves testLink null, so the row is not updated.
                        JSONObject testLinkObject = new JSONObject(response.body);
                        if (AppUtils.isNotEmpty(testLinkObject)) {
                            JSONObject test = testLinkObject.optJSONObject("data");
                            if(AppUtils.isNotEmpty(test)){
                                testLink = AppUtils.getString(test, "test_link");
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    if (AppUtils.isNotEmpty(testLink)) {
                        // The link is stored on the row before rebinding. The rebind then changes
                        // the button from "Generate Test Link" to "Take Test".
                        items.get(pos).testLink = testLink;
                        notifyItemChanged(pos);
                        // The whole list, ad rows included, is wrapped in a SoltaVoStore and
                        // written as JSON to CallLetters.txt. After that the link is opened.
                        SoltaVoStore store = new SoltaVoStore();
                        store.items = items;
                        String serializedData = new com.google.gson.Gson().toJson(store);
                        DataStoreOperations.writeFileAsync("CallLetters.txt", serializedData, context);
                        AppUtils.openUrl(context, testLink);
                    }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    // SoltaVoView Handling

    @Override
    public void showDownloadLimitPopUp() {
        // The presenter's limit dialog is shown first, and then any visible progress dialog is
        // closed.
        presenter.showDownloadLimitDialog(context);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }


    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void showError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        UiMessages.showToast(context, R.string.unknown_error);
    }

    @Override
    public void updateStatus(int awStatus, int index) {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            }
            // The status is stored as text, since binding compares soltaVoStatus with strings
            // such as "1".
            items.get(index).soltaVoStatus = String.valueOf(awStatus);
            this.notifyItemChanged(index);

        } catch (Exception e) {

            AppLog.logException(e);
        }

    }// updateStatus Ends


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SoltaVoViewHolder) {
            SoltaVo letter = items.get(position);
            String coName = letter.companyName;
            String loName = letter.cityName;
            String id = letter.soltaVoId;
            String pmStatus = letter.pmStatus;
            String letterStatus = letter.soltaVoStatus;
            String role = letter.jobPosition;
            String type = letter.interviewType;
            String testLink = items.get(position).testLink;
            long trackingId = letter.trackingJobId;
            String dateFrom = letter.interviewDateFrom;
            String dateTo = letter.interviewDateTo;
            // Both dates are formatted first. The future check below uses the formatted to-date
            // before that variable is replaced by the combined text.
            String fromInterViewDate = AppUtils.formatDate(dateFrom);
            String toInterviewDate = AppUtils.formatDate(dateTo);

            boolean isPmEligible = true;

            // The premium icon is hidden only when pmStatus is exactly "0". A null or empty
            // pmStatus still shows the icon.
            if (AppUtils.isNotEmpty(pmStatus) && pmStatus.equals("0")) {
                isPmEligible = false;
            }
            if (isPmEligible) {
                ((SoltaVoViewHolder) holder).pmStatusIcon.setVisibility(View.VISIBLE);
            } else {
                ((SoltaVoViewHolder) holder).pmStatusIcon.setVisibility(View.INVISIBLE);
            }
            String sFinalDate = null;
            // inFuture decides whether any buttons appear. It must be computed here, before
            // toInterviewDate is overwritten.
            boolean inFuture = AppUtils.isFutureDate(toInterviewDate);


            // dateCondition picks how the two dates are joined. "0" uses the to-date alone, "1"
            // joins them with " and ", and "2" joins them with " to ". Both "1" and "2" require
            // the dates to differ. For example, from A and to B with "2" gives "A to B", while A
            // equal to B leaves sFinalDate null.
            String condition = letter.dateCondition;
            if (AppUtils.isNotEmpty(condition)) {
                switch (condition) {
                    case "0":
                        if (AppUtils.isNotEmpty(fromInterViewDate) && AppUtils.isNotEmpty(toInterviewDate)) {
                            sFinalDate = toInterviewDate;
                        }
                        break; // 0 equal

                    case "1":
                        if (AppUtils.isNotEmpty(fromInterViewDate) && AppUtils.isNotEmpty(toInterviewDate) && !fromInterViewDate.equals(toInterviewDate)) {
                            sFinalDate = fromInterViewDate + " and " + toInterviewDate;
                        }
                        break; // and

                    case "2":
                        if (AppUtils.isNotEmpty(fromInterViewDate) && AppUtils.isNotEmpty(toInterviewDate) && !fromInterViewDate.equals(toInterviewDate)) {
                            sFinalDate = fromInterViewDate + " to " + toInterviewDate;
                        }
                        break; // to
                }
            }
            // A combined date string, when one was built, replaces the to-date.
            if (AppUtils.isNotEmpty(sFinalDate)) {
                toInterviewDate = sFinalDate;
            }

            // The label prints fromInterViewDate, so it shows the to-date or the combined text.
            // Only when the to-date is empty does the from-date appear alone.
            if (AppUtils.isNotEmpty(toInterviewDate)) {
                fromInterViewDate = toInterviewDate;
            }


            String sCurrentStatus = null;
            String sAction;
            // For a future interview, letterStatus decides which buttons show. A past interview
            // hides both buttons and adds "Interview Finished" to the status line.
            if (inFuture) {
                sAction = "";
                if (AppUtils.isNotEmpty(letterStatus)) {
                    switch (letterStatus) {
                        // Status "0" shows only the action button, with the text "Download Now".
                        case "0":
                            ((SoltaVoViewHolder) holder).statusView.setVisibility(View.GONE);
                            ((SoltaVoViewHolder) holder).actionView.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).actionView.setText("Download Now");
                            break;

                        // Status "1" shows both buttons. For interview type "3", the action reads
                        // "Take Test" once a link is stored and "Generate Test Link" before that.
                        // Every other type reads "View Call Letter".
                        case "1":
                            ((SoltaVoViewHolder) holder).actionView.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).currentStatus.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).statusView.setText("Change Status");
                            if (AppUtils.isNotEmpty(type) && type.equals("3")) {
                                if (AppUtils.isNotEmpty(testLink)) {
                                    ((SoltaVoViewHolder) holder).actionView.setText("Take Test");
                                } else {
                                    ((SoltaVoViewHolder) holder).actionView.setText("Generate Test Link");
                                }
                            } else {
                                ((SoltaVoViewHolder) holder).actionView.setText("View Call Letter");
                            }
                            break;

                        // Statuses "2" and "3" keep the status button and hide the action button.
                        case "2":
                            ((SoltaVoViewHolder) holder).currentStatus.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).actionView.setVisibility(View.GONE);
                            break;

                        case "3":
                            ((SoltaVoViewHolder) holder).currentStatus.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                            ((SoltaVoViewHolder) holder).actionView.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                sAction = "Interview Finished";
                ((SoltaVoViewHolder) holder).statusView.setVisibility(View.GONE);
                ((SoltaVoViewHolder) holder).actionView.setVisibility(View.GONE);
            }


            // Only statuses "1", "2" and "3" have text. Any other value leaves sStatus empty.
            String sStatus = "";
            if (AppUtils.isNotEmpty(letterStatus)) {
                switch (letterStatus) {
                    case "1":
                        sStatus = "Call letter Accepted";
                        break;

                    case "2":
                        sStatus = "Call letter Rejected";
                        break;

                    case "3":
                        sStatus = "Consider me later";
                        break;
                }
            }


            // Both parts are joined with " | ". For example, an accepted letter whose interview
            // has passed shows "Call letter Accepted | Interview Finished". For a future interview
            // sAction is "", so only the status text is shown.
            if (AppUtils.isNotEmpty(sStatus, sAction)) {
                sCurrentStatus = sStatus + " | " + sAction;
            } else if (AppUtils.isNotEmpty(sStatus)) {
                sCurrentStatus = sStatus;
            } else if (AppUtils.isNotEmpty(sAction)) {
                sCurrentStatus = sAction;
            }

            // This decides the final visibility of currentStatus and overrides whatever the status
            // switch set above.
            if (AppUtils.isNotEmpty(sCurrentStatus)) {
                ((SoltaVoViewHolder) holder).currentStatus.setVisibility(View.VISIBLE);
                ((SoltaVoViewHolder) holder).currentStatus.setText(sCurrentStatus);

            } else {
                ((SoltaVoViewHolder) holder).currentStatus.setVisibility(View.GONE);
            }

            ((SoltaVoViewHolder) holder).companyName.setText(coName);
            ((SoltaVoViewHolder) holder).location.setText(loName);
            ((SoltaVoViewHolder) holder).date.setText("Interview date: " + fromInterViewDate);
            ((SoltaVoViewHolder) holder).roleView.setText(role);
            ((SoltaVoViewHolder) holder).statusView.setOnClickListener(view -> {

                // The status button gives the picker to accepted letters. Otherwise it gives the
                // picker to premium users, shows the upgrade prompt to non-premium users when
                // pmStatus is "20", and shows the picker when pmStatus is "0". Any other pmStatus
                // does nothing. position and letterStatus are the values captured when the row was
                // bound.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (letterStatus.equals("1")) {
                        showStatusOptions(position);
                    } else {

                        if (user.premiumStatus.equals("1") && !letterStatus.equals("1")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                showStatusOptions(position);
                            } else {
                                UiMessages.showToast(context, R.string.network_error);
                            }

                        } else if (!user.premiumStatus.equals("1") && pmStatus.equals("20") && !letterStatus.equals("1")) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                DialogUtils.showPremiumInfo(context, context.getString(R.string.pm_call_letter_block_string), AppUtils.buildPremiumSource(NavigationSource.CALL_LETTER, id), "Upgrade to Premium", "Not now");
                            } else {
                                UiMessages.showToast(context, R.string.network_error);
                            }

                        } else if (!user.premiumStatus.equals("1") && pmStatus.equals("0")) {
                            if (!letterStatus.equals("1")) {
                                if (AppUtils.isNetworkAvailable(context)) {
                                    showStatusOptions(position);
                                } else {
                                    UiMessages.showToast(context, R.string.network_error);
                                }
                            }
                        }
                    }
                } else {
                    UiMessages.showToast(context, R.string.network_error);
                }
            });
            ((SoltaVoViewHolder) holder).actionView.setOnClickListener(view -> {

                // These fields are read from letter when the click happens. A test link stored
                // later on the same object by onResponse is therefore picked up.
                String sLetterId = letter.soltaVoId;
                String sPmStatus = letter.pmStatus;
                String sStatus1 = letter.soltaVoStatus;
                String sType1 = letter.interviewType;
                String sTest = letter.testLink;

                // For an accepted letter, type "3" either opens the stored test link or asks to
                // generate one. Every other type opens the details screen.
                if (sStatus1.equals("1")) {

                    if (AppUtils.isNotEmpty(sType1) && sType1.equals("3")) {
                        if (AppUtils.isNotEmpty(sTest)) {
                            AppUtils.openUrl(context, sTest);
                        } else {
                            ProgressDialog dialog = new ProgressDialog(context);
                            dialog.setMessage("Generating TestLink...");
                            dialog.setCancelable(false);

                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("Please Generate TestLink.");

                            // The positive button builds a JSON body with the letter's test,
                            // schedule, ceat url and letter id and the user's id. It posts this
                            // with flag 5555, so the reply is handled by the test-link case in
                            // onResponse.
                            alert.setPositiveButton("Generate TestLink", (dialog1, which) -> {
                                dialog1.cancel();
                                try {
                                    JSONObject info = new JSONObject();
                                    info.put("test_id", letter.testId);
                                    info.put("schedule_id", letter.scheduleId);
                                    info.put("ceat_url", letter.ceatUrl);
                                    info.put("call_letter_id", letter.soltaVoId);
                                    info.put("uid", user.userId);
                                    String request = info.toString();
                                    progressDialog.show();
                                    // The Option's id carries the row position. onResponse reads
                                    // it back from response.tag.id to find the row.
                                    Option option = new Option(position, "Not Required");
                                    LegacyApiRequest apiRequest = new LegacyApiRequest(callback,context, "https://api.jobportal.example/v1/generate-ceat-call-letter-link/", request, "POST", false, ResponseMode.Response, 5555, option);
                                    apiRequest.execute2();
                                } catch (Exception e) {
                                    AppLog.logMessage("data_url " + e.toString(), false);
                                    dialog1.cancel();
                                }
                                dialog.cancel();
                            });


                            // The Cancel button only closes the alert.
                            CancelDialogListener listener = new CancelDialogListener(SoltaVoAdapter.this);
                            alert.setNegativeButton("Cancel", listener);

                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    } else {
                        // The letter itself goes in as an extra, so SoltaVo must be Parcelable or
                        // Serializable for putExtra to accept it.
                        Intent view1 = new Intent(context, ActivitySoltaVoDetails.class);
                        view1.putExtra("id", sLetterId);
                        view1.putExtra("SoltaVo", letter);
                        context.startActivity(view1);
                    }

                } else {
                    // Only letters that are not accepted and have status "0" react here. They
                    // follow the same premium rules as the status button: premium users get the
                    // picker, non-premium users see the upgrade prompt when pmStatus is "20", and
                    // get the picker when pmStatus is "0".
                    if (user.premiumStatus.equals("1") && sStatus1.equals("0")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            showStatusOptions(position);
                        } else {
                            UiMessages.showToast(context, R.string.network_error);
                        }

                    } else if (!user.premiumStatus.equals("1") && sPmStatus.equals("20") && sStatus1.equals("0")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            DialogUtils.showPremiumInfo(context, context.getString(R.string.pm_call_letter_block_string), AppUtils.buildPremiumSource(NavigationSource.CALL_LETTER, sLetterId), "Upgrade to Premium", "Not now");
                        } else {
                            UiMessages.showToast(context, R.string.network_error);
                        }

                    } else if (!user.premiumStatus.equals("1") && sPmStatus.equals("0") && sStatus1.equals("0")) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            showStatusOptions(position);
                        } else {
                            UiMessages.showToast(context, R.string.network_error);
                        }
                    }
                }
            });

            TextView detailsView = ((SoltaVoViewHolder) holder).detailsView;
            // The details view is hidden on every bind so a recycled row does not keep it visible.
            // It is shown again only for future interviews that have a tracking job id.
            detailsView.setVisibility(View.GONE);
            if (AppUtils.isNotEmpty(trackingId) && inFuture) {
                ((SoltaVoViewHolder) holder).detailsView.setVisibility(View.VISIBLE);
            }

            ((SoltaVoViewHolder) holder).detailsView.setOnClickListener(view -> {
                // Opens the jobs screen in launch mode 12344. The tracking id goes as a string
                // under "job_id" inside the "values" bundle, together with the letter and its
                // status.
                Intent intent = new Intent(context, ActivityJobs.class);
                int arguments = 12344;
                intent.putExtra("job_launch_mode", arguments);
                Bundle bundle = new Bundle();
                bundle.putString("job_id", String.valueOf(trackingId));

                intent.putExtra("values", bundle);
                intent.putExtra("isItSoltaVoPage", true);
                intent.putExtra("soltaVoStatus", letterStatus);
                intent.putExtra("soltaVoItem", letter);
                context.startActivity(intent);
            });
        } else if (holder instanceof AdViewHolder) {

            ((AdViewHolder) holder).adContainer.removeAllViews();
            try {
                // The margins are set on the container's existing params, so they are in pixels.
                // If the cast fails, the error is logged and binding continues.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) ((AdViewHolder) holder).adContainer.getLayoutParams();
                params.topMargin = 3;
                params.bottomMargin= 6;
            }catch (Exception e){
                AppLog.logException(e);
            }
            // Ad rows carry their ad unit id in the companyName field. It is logged and then used
            // to configure the new AdView.
            String id = items.get(position).companyName;
            String sTag = "ads: id";
            AppLog.logTrace(sTag, id);

            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(id);

            AdRequest build = AppUtils.buildAdRequest(context);
            adView.loadAd(build);
            ((AdViewHolder) holder).adContainer.addView(adView);
        } else {
            // Only reached if a holder other than the two created in onCreateViewHolder is bound.
            AppLog.logMessage("unknown holder instance at onBindView", false);
        }
    } // onBindViewHolder ends

    /**
     * Looks up the views of item_call_letter once per holder, so onBindViewHolder can fill them on
     * every rebind.
     */
    public class SoltaVoViewHolder extends RecyclerView.ViewHolder {

        public TextView companyName, location, date;
        public ImageView pmStatusIcon;
        public TextView actionView, currentStatus, statusView;
        public TextView roleView;
        public TextView detailsView;

        public SoltaVoViewHolder(View view) {
            super(view);
            this.companyName = view.findViewById(R.id.idCompanyName);
            this.location = view.findViewById(R.id.idLocation);
            this.date = view.findViewById(R.id.idDate);
            pmStatusIcon = view.findViewById(R.id.idPmStatus);
            actionView = view.findViewById(R.id.idAction);
            currentStatus = view.findViewById(R.id.idCurrentStatus);
            statusView = view.findViewById(R.id.idStatusView);
            roleView = view.findViewById(R.id.id_role);
            detailsView = view.findViewById(R.id.id_tv_details);
        }
    }

    /**
     * Holds the container that gets its old children removed and a fresh AdView added on each
     * bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.id_parent_ll);
        }
    }
}
