/*
 * Runs one HTTP request off the UI thread and hands the result to an AsyncRequestCallBack on the
 * UI thread. onPreExecute checks connectivity and shows either a cancelable progress dialog or a
 * toast. doInBackground builds the URL from execute's two arguments and sends a GET or POST
 * through HttpClient. onPostExecute, or onCancelled after a cancel, closes the dialog and passes
 * the result and service name to the caller. A null result means no network or an unknown method,
 * and "Exception" means the HTTP call threw.
 */
package com.renvanix.onedelhi.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.renvanix.onedelhi.R;

import java.util.HashMap;

public class AsyncRequest extends AsyncTask<String, Integer, String> {

    private AsyncRequestCallBack caller;
    private Context context;
    private String method = "GET";
    private String serviceName;
    private ProgressDialog pDialog = null;
    private boolean showProgress = true;
    private HashMap<String, String> param;
    /**
     * Raw text set only by the string constructor: appended after "?" as the query string for GET,
     * or sent as the whole body for POST.
     */
    private String params;
    private Bitmap bitmapImgOne;
    private Bitmap bitmapImgTwo;


    public AsyncRequest(Activity context, String method, HashMap<String, String> param, Bitmap bitmapImgOne, Bitmap bitmapImgTwo, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.param = param;
        this.bitmapImgOne = bitmapImgOne;
        this.bitmapImgTwo = bitmapImgTwo;
    }

    public AsyncRequest(Activity context, String method, String params, boolean showProgressBar, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.params = params;
        this.showProgress = showProgressBar;
    }

    public AsyncRequest(Activity context, String method, HashMap<String, String> param, boolean showProgress, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.param = param;
        this.showProgress = showProgress;
    }


    @Override
    public String doInBackground(String... params) {
        // Callers must pass at least two strings, base address then service name; the service name
        // is kept so one callback can tell its requests apart.
        String httpAddress = params[0];
        serviceName = params[1];
        String response = null;
        if (AppUtil.isNetworkAvailable(context)) {
            if (method.equalsIgnoreCase("POST")) {
                response = postWrite(httpAddress + serviceName, param);
            } else if (method.equalsIgnoreCase("GET")) {
                // Example: base B/, service list and params a=1 give B/list?a=1; map-based tasks
                // send no query string here.
                response = getRead(httpAddress + serviceName + (this.params == null ? "" : "?" + this.params));
            }

        } else {
            response = null;
        }
        return response;
    }

    @Override
    public void onPreExecute() {
        if (AppUtil.isNetworkAvailable(context)) {
            if (showProgress) {
                pDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
                pDialog.setMessage(context.getString(R.string.text_progress_bar));
                pDialog.setCanceledOnTouchOutside(false);
                // A back press cancels the dialog, and the listener below turns that into
                // cancel(true), so the task then finishes through onCancelled instead of
                // onPostExecute.
                pDialog.setCancelable(true);
                pDialog.show();
                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AsyncRequest.this.cancel(true);
                    }
                });
            }
        } else {
            AppUtil.makeToast(context, context.getString(R.string.text_connection_error_message), true);

        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onPostExecute(String response) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        caller.asyncResponse(response, serviceName);
    }

    @Override
    protected void onCancelled(String response) {
        handleCancelled(response);
    }

    /**
     * Shared end path for cancellation: the caller still gets a callback, with whatever result the
     * framework passes, so it must handle null here too.
     */
    protected void handleCancelled(String response) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        AppUtil.isEmpty(response);
        caller.asyncResponse(response, serviceName);
    }

    private String postWrite(String url, HashMap<String, String> param) {
        try {
            // A task made with the string-params constructor posts that text as its body.
            if (param == null) {
                return HttpClient.handlePOSTRequest(url, this.params);
            }
            return HttpClient.handleJsonPOSTRequest(url, param, this.bitmapImgOne, this.bitmapImgTwo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "Error in postWrite async Task" + e);
        }
        // Any exception from HttpClient is logged and replaced by this marker string, which
        // callers receive instead of null.
        return "Exception";
    }

    private String getRead(String url) {
        try {
            return HttpClient.handleGETRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "Error in getRead async Task" + e);
        }
        return "Exception";
    }

}
