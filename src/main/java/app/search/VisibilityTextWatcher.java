/*
 * Shows the target view while the watched text is non-empty and sets it to GONE when the text is
 * empty or null. Only afterTextChanged acts.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class VisibilityTextWatcher implements TextWatcher {

  public View view;

  public VisibilityTextWatcher(View view) {
    this.view = view;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s != null && s.length() > 0) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }
}
