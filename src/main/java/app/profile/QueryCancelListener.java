/*
 * Cancel button for the others query dialog. It unchecks the given checkbox, which lets
 * SubjectAdapter's check listener drop any stored query, then closes the adapter's dialog and
 * hides the keyboard.
 */
package app.profile;

import android.view.View;
import android.widget.CheckBox;

import common.util.AppUtils;

public class QueryCancelListener implements View.OnClickListener {

    public final SubjectAdapter adapter;
    public final CheckBox checkBox;

    public QueryCancelListener(SubjectAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(false);
        adapter.dialog.cancel();
        AppUtils.hideKeyboard(v);
    }
}
