/*
 * Static helpers that build and show dialogs from a Context. showAlertDialog sends button clicks
 * to the Context, which must implement AlertDialogListener, and keeps the dialog in a shared
 * static field. The three list pickers follow one pattern: a plain Dialog holding the search
 * pop-up layout, a RecyclerView backed by a JobListAdapter that is given a UserSelectListener, and
 * a title and search hint chosen per field or by the caller. They then show the dialog, attach a
 * text watcher and fill the adapter last. showPremiumInfo shows an upsell dialog whose two accept
 * buttons open the pricing screen.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.premium.ActivityPricingInfo;

import app.model.FilterField;
import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.Option;
import app.model2.UserSelectListener;
import app.registration.ui.JobListAdapter;

import java.util.ArrayList;

public class DialogUtils {

    /**
     * Holds the dialog most recently created by showAlertDialog; click handlers read it only when
     * clicked, so if another alert was shown in between, the listener receives the newer dialog.
     */
    public static AlertDialog activeDialog;

    public static void showAlertDialog(String title, String message, final Context context, String positiveBtnName, String negativeBtnName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The cast fails here, before anything is shown, when the Context does not implement
            // AlertDialogListener; the exception is logged and no dialog appears.
            final AlertDialogListener listener = (AlertDialogListener) context;
            // A null or empty title leaves the dialog without a title.
            if (AppUtils.isNotEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onAlertDialogPositiveClick(activeDialog);
                }
            };
            // The positive button is always added.
            builder.setPositiveButton(positiveBtnName, clickListener);
            // The negative button is added only when its label is non-empty, so otherwise the
            // dialog has one button.
            if (AppUtils.isNotEmpty(negativeBtnName)) {
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAlertDialogNegativeClick(activeDialog);
                    }
                };
                builder.setNegativeButton(negativeBtnName, negativeListener);
            }
            // Assigned before show, so the field is already set by the time a button can be
            // clicked.
            activeDialog = builder.create();
            activeDialog.show();
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    /**
     * Opens a single-field picker where the field chooses the title and whether the search box
     * shows; the options list is raw, so its element type is not checked here.
     */
    public static void showLocationPicker(Context context, FilterField field, ArrayList options, UserSelectListener callback) {
        Dialog locationsPop = new Dialog(context);
        locationsPop.getWindow().setBackgroundDrawableResource(R.color.color_primary);
        locationsPop.setCancelable(true);
        JobListAdapter locationsListAdapter = new JobListAdapter(context, locationsPop, field, callback);
        locationsListAdapter.clearItems();
        View popUpView = LayoutInflater.from(context).inflate(R.layout.layout_search_pop_up, null, false);
        locationsPop.setContentView(popUpView);
        locationsPop.getWindow().setTitleColor(ContextCompat.getColor(context, R.color.white));
        EditText searchLocationsEdt = (EditText) popUpView.findViewById(R.id.id_et_search_locations);
        RecyclerView locationsRecyclerView = (RecyclerView) popUpView.findViewById(R.id.id_rv_locations);
        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        locationsRecyclerView.setAdapter(locationsListAdapter);

        // Location, Qualifications and SubLocation keep the search box with a hint;
        // CommunicationRating, Gender and Experience hide it. Any other field gets no title and a
        // visible box with the layout's default hint.
        if (field == FilterField.Location) {
            locationsPop.setTitle("Select Location...");
            searchLocationsEdt.setHint("Type to search Location");
        } else if (field == FilterField.Qualifications) {
            locationsPop.setTitle("Select HighestQualification...");
            searchLocationsEdt.setHint("Type to search HighestQualification...");
        } else if (field == FilterField.SubLocation) {
            locationsPop.setTitle("Select Sub Location...");
            searchLocationsEdt.setHint("Type to search Sub Location...");
        } else if (field == FilterField.CommunicationRating) {
            locationsPop.setTitle("Rate your English");
            searchLocationsEdt.setVisibility(View.GONE);
        } else if (field == FilterField.Gender) {
            locationsPop.setTitle("Select yoru Gender");
            searchLocationsEdt.setVisibility(View.GONE);
        } else if (field == FilterField.Experience) {
            locationsPop.setTitle("Select Experience");
            searchLocationsEdt.setVisibility(View.GONE);
        }
        // The watcher and the items are attached only after show, and the items come last, so the
        // list is filled once the dialog is up and the watcher is in place.
        locationsPop.show();
        searchLocationsEdt.addTextChangedListener(new SearchFilterWatcher(locationsListAdapter));
        locationsListAdapter.addItems(options);
    }

    /**
     * Shows the upsell dialog: flag labels the premium button, no labels the dismiss button,
     * message fills the info text and src travels to the pricing screen as the premiumSrc extra.
     */
    public static void showPremiumInfo(final Context context, String message, final String src, String flag, String no) {
        try {
            // Inflate the dialogview view
            View dialoglayout = LayoutInflater.from(context).inflate(R.layout.layout_mini_premium_info, null);
            Button premium = (Button) dialoglayout.findViewById(R.id.id_b_premium);
            Button nobutton = (Button) dialoglayout.findViewById(R.id.id_b_no);
            Button knowNow = (Button) dialoglayout.findViewById(R.id.id_b_know_more);
            premium.setText(flag);
            nobutton.setText(no);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialoglayout);
            builder.setCancelable(true);
            // Created before the listeners so each click handler cancels this same dialog.
            final AlertDialog dialog = builder.create();

            // Know-more and premium behave the same way: each opens the pricing screen with src
            // and then closes the dialog.
            knowNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //send intent to pricing page and cancel the dialog
                    Intent premiumIntent = new Intent(context, ActivityPricingInfo.class);
                    premiumIntent.putExtra("premiumSrc", src);
                    context.startActivity(premiumIntent);
                    dialog.cancel();
                }
            });

            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //send intent to pricing page and cancel the dialog
                    Intent premiumIntent = new Intent(context, ActivityPricingInfo.class);
                    premiumIntent.putExtra("premiumSrc", src);
                    context.startActivity(premiumIntent);
                    dialog.cancel();
                }
            });

            nobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // just cancel the dialog
                    dialog.cancel();
                }
            });

            TextView info = (TextView) dialoglayout.findViewById(R.id.id_tv_info);
            info.setText(message);

            dialog.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Like showLocationPicker but typed to Option, with filtering done inline: each text change
     * hands the current text to the adapter's filter.
     */
    public static void showFilterDialog(Context context, FilterField field, ArrayList<Option> options, UserSelectListener callback) {
        Dialog locationsPop = new Dialog(context);
        locationsPop.getWindow().setBackgroundDrawableResource(R.color.color_primary);
        locationsPop.setCancelable(true);
        JobListAdapter locationsListAdapter = new JobListAdapter(context, locationsPop, field, callback);
        locationsListAdapter.clearItems();
        View popUpView = LayoutInflater.from(context).inflate(R.layout.layout_search_pop_up, null, false);
        locationsPop.setContentView(popUpView);
        locationsPop.getWindow().setTitleColor(ContextCompat.getColor(context, R.color.white));
        final EditText searchLocationsEdt = (EditText) popUpView.findViewById(R.id.id_et_search_locations);
        RecyclerView locationsRecyclerView = (RecyclerView) popUpView.findViewById(R.id.id_rv_locations);
        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        locationsRecyclerView.setAdapter(locationsListAdapter);

        // The field cases differ from showLocationPicker: Branch is searchable here, and
        // Experience is not handled, so it falls through with no title and a visible search box.
        if (field == FilterField.Location) {
            locationsPop.setTitle("Select Location...");
            searchLocationsEdt.setHint("Type to search Location");
        } else if (field == FilterField.Qualifications) {
            locationsPop.setTitle("Select HighestQualification...");
            searchLocationsEdt.setHint("Type to search HighestQualification...");
        } else if (field == FilterField.SubLocation) {
            locationsPop.setTitle("Select Sub Location...");
            searchLocationsEdt.setHint("Type to search Sub Location...");
        } else if (field == FilterField.CommunicationRating) {
            locationsPop.setTitle("Rate your English");
            searchLocationsEdt.setVisibility(View.GONE);
        } else if (field == FilterField.Branch) {
            locationsPop.setTitle("Select Branch");
            searchLocationsEdt.setHint("Type to search Branch");
        } else if (field == FilterField.Gender) {
            locationsPop.setTitle("Select your Gender");
            searchLocationsEdt.setVisibility(View.GONE);
        }
        locationsPop.show();
        searchLocationsEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and passes the whole current text, not just the change.
                locationsListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        locationsListAdapter.addItems(options);
    }

    /**
     * Generic picker with no field: the caller supplies the title and whether search is on, and
     * the adapter receives a null field.
     */
    public static void showSearchDialog(Context context, ArrayList options, UserSelectListener callback, String title, boolean searchEnabled, String searchHint) {
        Dialog locationsPop = new Dialog(context);
        // Requested before setContentView, which Android requires for window features; the dialog
        // is built without a title bar.
        locationsPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationsPop.getWindow().setBackgroundDrawableResource(R.color.color_primary);
        locationsPop.setCancelable(true);
        JobListAdapter locationsListAdapter = new JobListAdapter(context, locationsPop, null, callback);
        locationsListAdapter.clearItems();
        View popUpView = LayoutInflater.from(context).inflate(R.layout.layout_search_pop_up, null, false);
        locationsPop.setContentView(popUpView);
        locationsPop.getWindow().setTitleColor(ContextCompat.getColor(context, R.color.white));
        final EditText searchLocationsEdt = (EditText) popUpView.findViewById(R.id.id_et_search_locations);
        RecyclerView locationsRecyclerView = (RecyclerView) popUpView.findViewById(R.id.id_rv_locations);
        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        locationsRecyclerView.setAdapter(locationsListAdapter);
        if (AppUtils.isNotEmpty(title)) {
            locationsPop.setTitle(title);
        }
        // With search off the box is hidden and searchHint is ignored.
        if (searchEnabled) {
            searchLocationsEdt.setHint(searchHint);
        } else {
            searchLocationsEdt.setVisibility(View.GONE);
        }

        locationsPop.show();
        // Items are added after the watcher, as in showLocationPicker.
        searchLocationsEdt.addTextChangedListener(new SearchFilterWatcher(locationsListAdapter));
        locationsListAdapter.addItems(options);
    }
}
