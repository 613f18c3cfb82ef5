/*
 * Submit button for the others query dialog. It stores the typed text as the adapter's queryText
 * and, when the text is long enough, adds it to selectedSubjects and closes the dialog.
 */
package app.profile;

import android.view.View;
import android.widget.EditText;

import common.util.AppUtils;

import app.model2.UiMessages;

public class QuerySubmitListener implements View.OnClickListener {

    public final SubjectAdapter adapter;
    public final EditText editText;

    public QuerySubmitListener(SubjectAdapter adapter, EditText et) {
        this.adapter = adapter;
        this.editText = et;
    }

    @Override
    public void onClick(View v) {
        adapter.queryText = editText.getText().toString();
        if (AppUtils.isNotEmpty(adapter.queryText)) {
            // Text must be longer than 10 characters: exactly 10 is rejected and 11 is accepted.
            // On rejection the dialog stays open, while queryText still holds the rejected text.
            if (adapter.queryText.length() <= 10) {
                UiMessages.showToast(adapter.context, "Query length should be minimum 10.");
                return;
            }

            adapter.selectedSubjects.add(adapter.queryText);
            AppUtils.hideKeyboard(v);
            adapter.dialog.cancel();
        } else {
            UiMessages.showToast(adapter.context, "Please enter message.");
        }
    }
}
