/*
 * Holds one shared, stateless dialog click listener whose empty onClick leaves closing the dialog
 * to the button's own default dismissal.
 */
package com.jaltanix.jobs.call_letter;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
