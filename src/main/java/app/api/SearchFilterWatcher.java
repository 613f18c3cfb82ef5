package app.api;

import android.text.Editable;
import android.text.TextWatcher;

import app.registration.ui.JobListAdapter;

/**
 * Filters the picker list of a search dialog by the text typed into its search box.
 */
public class SearchFilterWatcher implements TextWatcher {

    private final JobListAdapter adapter;

    public SearchFilterWatcher(JobListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change with the whole current text. Filter.filter works asynchronously and
        // drops earlier requests that have not run yet.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
