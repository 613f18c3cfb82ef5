/*
 * Reports a dialog selection with its popup option, filter field and chosen option.
 */
package app.model2;

import android.app.Dialog;

import app.model.FilterField;

public interface UserSelectListener {
    void onUserSelect(Dialog dialog, Option basePopup, FilterField filterField, Option selectedFilterOption);
}
