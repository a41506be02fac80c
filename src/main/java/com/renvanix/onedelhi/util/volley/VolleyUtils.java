/*
 * Sends HTTP requests through the queue that VolleySingleton supplies and hands each outcome to a
 * VolleyResponseListener as a string, with errors reduced to the VolleyError's toString text. POST
 * requests can show a progress dialog while in flight and close it on success, on error, or when
 * building or queuing throws. The progress dialog and the server-error alert are both held in
 * static fields, so every caller in the app shares them. A second alert cannot open while one is
 * showing.
 */
package com.renvanix.onedelhi.util.volley;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.LogManager;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtils {

    private static ProgressDialog pDialog;
    public static AlertDialog.Builder alertDialogBuilder;
    public static AlertDialog serverErrorDialog;

    /**
     * Plain GET with no progress dialog, no logging and no retry policy of its own, so Volley's
     * defaults for timeout and retries apply; the empty anonymous body adds nothing to
     * StringRequest.
     */
    public static void GET_METHOD(Context context, String url, final VolleyResponseListener responseListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseListener.onError(error.toString());
            }
        }) {
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Here request is the raw payload string, and showProgress controls two things: the progress
     * dialog, and whether a failure to build or queue the request opens the server-error alert.
     */
    public static void httpPostRequest(Context context, String url, final String request, final VolleyResponseListener responseListener, final boolean showProgress) {
        LogManager.printLog("Request ==> ", request);

        // The dialog opens before the request is built, so a failure in the try block below still
        // has a dialog to close.
        if (showProgress)
            showProgressDialog(context);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is cancelled before the listener runs. If the listener starts
                    // another request with a progress dialog, that request gets a fresh one, which
                    // this cancel cannot close.
                    if (showProgress)
                        cancelProgressDialog();
                    responseListener.onResponse(response);
                    LogManager.printLog("Response ==> ", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (showProgress)
                        cancelProgressDialog();
                    responseListener.onError(error.toString());
                    LogManager.printLog("Error ==> ", error.toString());
                }
            }) {

                // The request payload is sent as the "reqStr" parameter.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("reqStr", request);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // The policy is set before queuing, so dispatch always sees it; 0 retries means a
            // timed-out POST is sent only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstant.connectionDataTimeOut,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

        } catch (Exception e) {
            // This runs only if building or queuing throws. The listener is not called here, and
            // when showProgress is false the failure is only printed.
            e.printStackTrace();
            if (showProgress) {
                cancelProgressDialog();
                showServerErrorMessage(context);
            }
        }
    }

    public static void showServerErrorMessage(Context context) {
        // Each call replaces the shared builder, even when no new dialog ends up being shown.
        alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setTitle(R.string.message);
        alertDialogBuilder.setMessage(R.string.text_server_error).setCancelable(false).setPositiveButton(context.getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the field when OK is pressed lets the next call build and show
                        // a new alert.
                        serverErrorDialog = null;
                        dialog.cancel();
                    }
                }
        );
        // Shows at most one error dialog at a time; a second call while it is showing only builds
        // a builder that is not shown.
        if (serverErrorDialog == null || !serverErrorDialog.isShowing()) {
            serverErrorDialog = alertDialogBuilder.create();
            serverErrorDialog.show();
        }
    }

    public static void showProgressDialog(Context context) {
        try {
            // One dialog is kept until it is cancelled, so requests made meanwhile share it; the
            // next one is built on the context that asks for it.
            if (pDialog == null) {
                pDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
            } else {
                pDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All requests share one dialog, so the first request to finish closes it even while others
     * are still running. Setting the field to null makes the next showProgressDialog call build a
     * new one.
     */
    public static void cancelProgressDialog() {
        try {
            if (pDialog != null) {
                pDialog.cancel();
                pDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
