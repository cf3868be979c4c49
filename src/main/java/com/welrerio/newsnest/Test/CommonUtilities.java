package com.welrerio.newsnest.Test;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // Google project id
    static final String SENDER_ID = "YOUR_SENDER_ID";
    static final String TAG = "AndroidHive GCM";
    static final String DISPLAY_MESSAGE_ACTION = "hunchsoftware.com.wmf.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
