package app.model2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages for the user: a toast from a context, or a snackbar on a view.
 */
public class UiMessages {

    public static void showToast(Context context, String message) {
        // A null context or message shows nothing, so callers may pass a context whose screen has
        // gone.
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int messageId) {
        if (context != null) {
            // Resolving the id needs the context, hence the null check before getString.
            showToast(context, context.getString(messageId));
        }
    }

    public static void showSnackbar(View anchor, String message) {
        if (anchor != null && message != null) {
            // Shown for longer than the short toasts.
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
        }
    }
    // -- new members go above this line --
}
