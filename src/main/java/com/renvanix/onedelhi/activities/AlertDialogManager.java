/*
 * Shows the app's alert dialogs: canned single-button messages for a lost connection, server
 * failures and server-supplied text, plus a custom-layout dialog and a GPS prompt. The three
 * canned methods skip a null context and pass resource strings to showAlertDialogSingleButton.
 * That method uses an instance flag so only one such dialog is open at a time, until its button is
 * pressed. showAlertDialog keeps its dialog in a field, so a second call while one is open does
 * nothing. The GPS prompt is built fresh on each call with no guard.
 */
package com.renvanix.onedelhi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.util.AppConstant;

public class AlertDialogManager {

    /**
     * Holds the dialog built by showAlertDialog; while it is non-null, further showAlertDialog
     * calls return without showing anything.
     */
    Dialog dialog = null;
    /**
     * True from the moment a single-button dialog is shown until its button is pressed; calls made
     * in between are dropped, not queued. The flag belongs to the instance, so separate managers
     * do not block each other.
     */
    boolean singleButtonShowing = false;

    /**
     * Shows the connection-error heading and message with an OK button.
     */
    public void showAlertInternetConnection(Context context) {
        if (context != null) {

            showAlertDialogSingleButton(context,
                    context.getString(R.string.text_connection_error_heading),
                    context.getString(R.string.text_connection_error_message),
                    context.getString(R.string.text_ok));
        }
    }

    /**
     * Shows caller-supplied text under the default heading; the OTP screen uses it both for server
     * errors and for success notices such as the resend reply.
     */
    public void showAlertDBFailedWithMessage(Context context, String message) {
        if (context != null) {
            showAlertDialogSingleButton(context,
                    context.getString(R.string.text_deafult_message_heading),
                    message,
                    context.getString(R.string.text_ok));
        }
    }


    public void showAlertServerFailed(Context context) {
        if (context != null) {

            showAlertDialogSingleButton(context,
                    context.getString(R.string.text_deafult_message_heading),
                    context.getString(R.string.text_server_error_message),
                    context.getString(R.string.text_ok));
        }
    }

    /**
     * Function to display simple Alert Dialog
     *
     * @param context    - context to show the dialog in
     * @param title      - alert dialog title
     * @param message    - alert message
     * @param buttonText - text of the single button
     */
    public void showAlertDialogSingleButton(final Context context, String title, String message, String buttonText) {

        // The flag is set before building, so a second call made while this dialog is up is
        // ignored; only the positive button clears it.
        if (!singleButtonShowing && context != null) {
            singleButtonShowing = true;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Back press cannot close it, so the button is the only path that resets
        // singleButtonShowing.
        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Reset before dismissing so the next single-button call can show again.
               singleButtonShowing = false;
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        alertDialog.show();
        }

    }

    /**
     * Builds a full-screen translucent dialog from common_alert_dialogue with the given title and
     * message and an OK button.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        try {
            if (dialog == null) {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.common_alert_dialogue);
                // Cancel and outside-touch are both off so the OK button is the only exit; that
                // button, or a show that fails, nulls the dialog field for reuse.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView tvTitleHeader = (TextView) dialog.findViewById(R.id.title);
                TextView tvDescription = (TextView) dialog.findViewById(R.id.description);
                tvTitleHeader.setText(title);

                Button button_Cancel = (Button) dialog.findViewById(R.id.button_cancel);
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPref", context.MODE_PRIVATE);


                String languageSelected = prefs.getString(AppConstant.Perf_Select_language, "");
                button_Cancel.setText(context.getString(R.string.text_btn_ok));

                tvDescription.setText(message);


                button_Cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // Clearing the field lets the next showAlertDialog build a new dialog.
                            dialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Resetting after an exception keeps later calls from being blocked by a dialog that
            // never appeared.
            dialog = null;
        }
    }


    /**
     * Heading and message come from the GPS resource strings whatever title and message are
     * passed.
     */
    public void showGPSMessage(Context context, String title, String message, Boolean status) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPref",
                context.MODE_PRIVATE);


        String languageSelected = prefs.getString(AppConstant.Perf_Select_language, "");
        builder.setTitle(context.getString(R.string.text_gps_heading_message));
        builder.setMessage(context.getString(R.string.text_gps_message));
        builder.setPositiveButton(context.getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Cancel closes the dialog; platform alert dialog buttons also dismiss after their
        // listener runs, so OK closes it too.
        builder.setNegativeButton(R.string.text_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }


}
