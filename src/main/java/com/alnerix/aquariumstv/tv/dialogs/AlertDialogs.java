/*
 * Builds and shows a two-button dialog that can't be cancelled, and returns it so the caller can
 * dismiss it later. Both button clicks go through run, which skips a null action, so the dialog
 * just closes.
 */
package com.alnerix.aquariumstv.tv.dialogs;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogs {
    /**
     * A dialog with a message and two buttons; a null action only closes the dialog.
     */
    public static AlertDialog showOptionMessage(Context context, String title, String message, String negativeText,
                                                String positiveText, Runnable onNegative, Runnable onPositive) {
        // With setCancelable(false) the back key and outside taps can't close the dialog, so one
        // of the two buttons has to be pressed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(negativeText, (d, which) -> run(onNegative))
                .setPositiveButton(positiveText, (d, which) -> run(onPositive))
                .create();
        dialog.show();
        return dialog;
    }

    private static void run(Runnable action) {
        if (action != null) action.run();
    }
}
