/*
 * On click, builds and shows an experience dialog with two number pickers seeded from the
 * fragment's profile model. Its OK button hands both pickers to ExperienceDialogClickListener,
 * which writes the chosen values back into the fragment. Any exception while building the dialog
 * is logged and swallowed, so the tap then does nothing visible.
 */
package app.jobs.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.R;

import app.model2.AppLog;

public class ExperiencePickerClickListener implements View.OnClickListener {

  public final RecommJobInputsFragment owner;

  public ExperiencePickerClickListener(RecommJobInputsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    try {

      final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
      LayoutInflater inflater = owner.getLayoutInflater();
      // If the fragment returns no inflater, it falls back to onGetLayoutInflater(null).
      final View dialogView = (inflater != null ? inflater : owner.onGetLayoutInflater(null))
          .inflate(R.layout.activity_experience_careertab, null);
      final NumberPicker yearpicker = (NumberPicker) dialogView.findViewById(R.id.nummonths);
      final NumberPicker monthpicker = (NumberPicker) dialogView.findViewById(R.id.numyears);
      // yearpicker spans 0 to 11 and receives the stored months only when they are positive;
      // monthpicker spans 0 to 12 and receives the stored years when they are zero or more.
      yearpicker.setMinValue(0);
      yearpicker.setMaxValue(11);
      yearpicker.setWrapSelectorWheel(true);
      monthpicker.setMinValue(0);
      monthpicker.setMaxValue(12);
      monthpicker.setWrapSelectorWheel(true);
      int storedExpMonth = owner.profileModel.totalWorkExpInMonth;
      // A stored month count of zero or less leaves the picker at its default value.
      if (storedExpMonth > 0) {
        yearpicker.setValue(storedExpMonth);
      }
      int storedExpYear = owner.profileModel.totalWorkExpInYear;
      if (storedExpYear >= 0) {
        monthpicker.setValue(storedExpYear);
      }
      // Because the dialog is not cancelable, back presses and outside taps do not close it, so OK
      // is the only way out.
      builder.setCancelable(false).setPositiveButton("ok",
          new ExperienceDialogClickListener(owner, monthpicker, yearpicker));
      builder.setView(dialogView);
      // The dialog is kept on the fragment and replaces any earlier reference held there.
      owner.optionalHelper = builder.create();
      owner.optionalHelper.show();
    } catch (Exception e) {
      AppLog.logException(e);
    }

  }
}
