/*
 * Applies the experience dialog's OK choice to the fragment and shows it as readable text.
 */
package app.jobs.ui;

import android.content.DialogInterface;
import android.widget.NumberPicker;

public class ExperienceDialogClickListener implements DialogInterface.OnClickListener {
  public final RecommJobInputsFragment owner;
  public final NumberPicker monthsPicker;
  public final NumberPicker yearsPicker;

  public ExperienceDialogClickListener(RecommJobInputsFragment fragment, NumberPicker monthpicker, NumberPicker yearpicker) {
    this.owner = fragment;
    this.monthsPicker = monthpicker;
    this.yearsPicker = yearpicker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // expYears comes from monthsPicker and expMonths from yearsPicker; the opening listener passes
    // the 0–12 picker, seeded with the stored years, as monthsPicker.
    owner.expYears = monthsPicker.getValue();
    owner.expMonths = yearsPicker.getValue();
    // Total months are years times 12 plus months, so 2 years and 5 months gives 29.
    owner.totalExpMonths = (owner.expYears * 12) + owner.expMonths;
    owner.expDetail.setText(owner.expYears + " Year(s) " + owner.expMonths + " Month(s) ");
  }
}
