/*
 * On click, checks the network first: with no network it shows an error toast and stops.
 */
package app.jobs.ui;

import android.view.View;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import app.model2.UiMessages;
import app.storage.CachedDataLoader;

public class CitiesClickListener implements View.OnClickListener {

  public final RecommJobInputsFragment owner;

  public CitiesClickListener(RecommJobInputsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {

    if (!AppUtils.isNetworkAvailable(owner.getContext())) {
      UiMessages.showToast(owner.getContext(), R.string.network_error);
      return;
    }

    // With a network, it starts a load of "Cities.txt" and passes the fragment to the loader.
    final CachedDataLoader cdl = new CachedDataLoader(owner.getContext(),
        "Cities.txt", owner);
    cdl.load();

  }
}
