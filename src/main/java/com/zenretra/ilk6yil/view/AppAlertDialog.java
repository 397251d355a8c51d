package com.zenretra.ilk6yil.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.zenretra.ilk6yil.utilities.Utils;

/**
 * The app's message and confirmation dialogs. Callers may be on any thread: the dialog is built on
 * the activity's UI thread. A button runs its Handler's handleMessage at once, as BaseActivity's
 * toolbar buttons do; a null Handler just closes the dialog.
 */
public class AppAlertDialog {

    public static void showMessage(Activity activity, String message) {
        showMessage(activity, null, message, true, null, null, null, null);
    }

    public static void showMessage(Activity activity, String title, String message, boolean cancelable,
                                   String okLabel, Handler okHandler) {
        showMessage(activity, title, message, cancelable, okLabel, null, okHandler, null);
    }

    /**
     * A null or empty title shows none; a null OK label gets the app's OK caption, so a
     * non-cancelable dialog can always be closed; a null cancel label shows no cancel button.
     */
    public static void showMessage(final Activity activity, final String title, final String message,
                                   final boolean cancelable, final String okLabel, final String cancelLabel,
                                   final Handler okHandler, final Handler cancelHandler) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (title != null && !title.isEmpty())
                    builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                String ok = okLabel;
                if (ok == null)
                    ok = Utils.getStringResourceByName(activity, "application.button.ok.caption");
                if (ok == null)
                    ok = activity.getString(android.R.string.ok);
                builder.setPositiveButton(ok, buttonListener(okHandler));
                if (cancelLabel != null)
                    builder.setNegativeButton(cancelLabel, buttonListener(cancelHandler));
                builder.show();
            }
        });
    }

    private static DialogInterface.OnClickListener buttonListener(final Handler handler) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null)
                    handler.handleMessage(handler.obtainMessage());
            }
        };
    }
}
