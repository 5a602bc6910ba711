/*
 * Turns a failed Retrofit call into a user-facing dialog. checkCode maps the error kind to a
 * message and, on HTTP failures, prefers the server's JSON message. Two status codes get special
 * handling: 401, when the caller asks for an authorization check, clears stored data and restarts
 * the app after OK; 456 invalidates the cached token and sends the user to the store listing. At
 * most one dialog is shown per call, because both special cases return before the generic dialog
 * at the end.
 */
package com.melsalia.retrofit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Log;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class ErrorCodes {
    /**
     * The field is static and shared by every call, so checkCode resets it first to keep a message
     * from an earlier failure from carrying over.
     */
    private static String errorMessage = "";

    /**
     * checking error codes :-
     * 0. no intrenet codes.
     * 1. conversion codes.
     * 2. http codes.
     * 3. unexpected codes
     */
    public static void checkCode(final Activity context, RetrofitError error, Boolean isCheckForAuthorization) {
        try {
            errorMessage = "";
            Log.v("error bundle", "" + error.toString());
            switch (error.getKind()) {
                case NETWORK: // no internet
                    errorMessage = "No internet connection. Please try again later.";
                    break;
                case CONVERSION: // an error was procured while parsing
                    errorMessage = "An error was procured while parsing.";
                    break;
                case HTTP:// server code error
                    // This is the default for HTTP failures; it is replaced when the error body is
                    // JSON with a message field, for example {"message":"Order not found"} shows
                    // that text.
                    errorMessage = "Application server could not respond. Please try later.";


                    // data error from server with user defined message.
                    try {
                        // Reading the body assumes a TypedByteArray; a different body type, a
                        // missing body or non-JSON text throws and leaves the default message in
                        // place.
                        String res = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        errorMessage = new JSONObject(res).getString("message");
                    } catch (Exception e) {
                        Log.v("Exception inner try", e.toString());
                        if (errorMessage.isEmpty()) {
                            errorMessage = "Something went wrong. Please try later";
                        }
                    }

                    // checking expired authorization directly.
                    if (isCheckForAuthorization && error.getResponse().getStatus() == 401) {
                        CommonData.ClearData(context);
                        CommonDialog.With(context).Show("Session has been expired.",
                                new CommonDialog.OnOkButtonClicked() {
                                    @Override
                                    public void onClicked() {
                                        AppExit(context);
                                    }
                                });
                        return;
                    } else if (error.getResponse().getStatus() == 456) {
                        // app version no longer supported: send the user to the store listing

                        if (CommonData.getLoginData() != null)
                            CommonData.getLoginData().getData().setAccessToken("invalid");

                        // If login data exists, the cached token has already been set to
                        // "invalid"; the dialog then shows the server's message, and OK opens this
                        // package's store listing.
                        CommonDialog.With(context).Show(errorMessage,
                                new CommonDialog.OnOkButtonClicked() {
                                    @Override
                                    public void onClicked() {
                                        final String appPackageName = context.getPackageName();
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + appPackageName));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // The market: scheme needs a store app; without one,
                                        // ActivityNotFoundException switches to the web listing
                                        // URL instead.
                                        try {
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                                            + appPackageName));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        }
                                        // The current activity is finished after either intent is
                                        // launched.
                                        context.finish();
                                    }
                                });
                        return;
                    }

                    break;
                case UNEXPECTED:
                    errorMessage = "An unexpected error occurred. Please try later.";
                    break;
            }

            // An empty server message suppresses the dialog, so a body of {"message":""} shows
            // nothing.
            if (!errorMessage.isEmpty()) {
                CommonDialog.With(context).Show(errorMessage);
            }

        } catch (Exception e) {
            // Any exception raised while classifying the error or building a dialog falls back to
            // a generic dialog.
            Log.v("Exception outer try", e.toString());
            CommonDialog.With(context).Show("Something went wrong. Please try later");
        }
    }

    /**
     * Restarts the whole app process through ProcessPhoenix, which relaunches the app's default
     * activity.
     */
    public static void AppExit(Activity context) {
        ProcessPhoenix.triggerRebirth(context);
    }
}
