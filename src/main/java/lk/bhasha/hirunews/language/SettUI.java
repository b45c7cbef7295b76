package lk.bhasha.hirunews.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialogs and texts of the older screens, in the words of SettWords.
 */
public class SettUI {

    /**
     * A spinner with the message that the user cannot cancel. It is returned unshown: the caller
     * shows and dismisses it.
     */
    public static AlertDialog getLoadingDialog(Activity activity, Context context, String message) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    /**
     * Shows a titled message with an OK button that closes it.
     */
    public static void createDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void setText(Context context, TextView view, String text) {
        view.setText(text);
    }
}
