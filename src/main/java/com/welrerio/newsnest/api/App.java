package com.welrerio.newsnest.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class App extends Application {

    /**
     * Set in onCreate before any other app code runs; getInstance returns null only before that.
     */
    private static App instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static App getInstance() {
        return instance;
    }

    private AlertDialog.Builder alertDialogBuilder;

    public void showErrorDialog(String message, Context context) {
        try {
            // This first builder is replaced inside the runnable, which builds a fresh one on the
            // UI thread.
            initDialog(context);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // start from a fresh builder
                    initDialog(context);

                    // setup the dialog box
                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage(message);

                    // create the dialog box
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it only if the activity is not finishing
                    if (!((Activity) context).isFinishing())
                        alertDialog.show();

                }
            });

        } catch (Exception ex) {
            // no showing dialog
        }
    }

    /**
     * Replaces the shared builder on every call, so each dialog starts with no leftover title or
     * message from an earlier one.
     */
    public void initDialog(final Context context) {
        try {
            // setup the AlertDialog
            alertDialogBuilder = new AlertDialog.Builder(context);

            // Not cancelable, so only the OK button closes the dialog.
            alertDialogBuilder
                    .setCancelable(false)
                    .setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    // if this button is clicked, close
                                    // the dialog
                                    if (!((Activity) context).isFinishing())
                                        dialog.cancel();
                                }
                            });
        } catch (Exception ex) {
            // no showing dialog
        }
    }

    /**
     * Unlike the String overload, this builds and shows on the calling thread, so it must be
     * called from the UI thread.
     */
    public void showErrorDialog(int message, Context context) {
        try {
            // start from a fresh builder
            initDialog(context);

            // setup the dialog box
            alertDialogBuilder.setTitle("Error");
            alertDialogBuilder.setMessage(message);

            // create the dialog box
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it only if the activity is not finishing
            if (!((Activity) context).isFinishing())
                alertDialog.show();

        } catch (Exception ex) {
            // no showing dialog
        }
    }

    /**
     * Uses the resource as the title and sets no message.
     */
    public void showDialog(int message, Context context) {
        try {
            // start from a fresh builder
            initDialog(context);

            // setup the dialog box
            alertDialogBuilder.setTitle(message);

            // create the dialog box
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it only if the activity is not finishing
            if (!((Activity) context).isFinishing())
                alertDialog.show();

        } catch (Exception ex) {
            // no showing dialog
        }
    }

}
