/*
 * Sends blocking HTTP requests and returns the whole response body as a UTF-8 string. The
 * parameter-map helper joins its entries into key=value pairs and passes the result to
 * handlePOSTRequest. Both POST and GET set connect and read timeouts and buffer the reply through
 * read. Each disconnects in a finally block, even when the request throws. Callers must not run
 * these on Android's main thread, which rejects network access.
 */
package com.renvanix.onedelhi.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST (or GET) to the backend. The callers URL-encode the values already, so they
 * are sent as they are.
 */
public class HttpClient {

    public static String handleJsonPOSTRequest(String url, HashMap<String, String> params, Bitmap img1, Bitmap img2) throws Exception {
        StringBuilder body = new StringBuilder();
        // HashMap order is unspecified, so the pair order varies. For example, {a=1, b=2} may give
        // "a=1&b=2" or "b=2&a=1", and an empty map sends an empty body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return handlePOSTRequest(url, body.toString());
    }

    /** Blocking form POST of a body that is already form-encoded by the caller. */
    public static String handlePOSTRequest(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(AppConstant.connectionDataTimeOut);
            connection.setReadTimeout(AppConstant.connectionDataTimeOut);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // getResponseCode waits for the status line before the body is read.
            LogManager.printLog(AppConstant.LOG_TAG, "POST " + url + " -> " + connection.getResponseCode());
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** Blocking GET; the address already holds its query, URL-encoded by the caller. */
    public static String handleGETRequest(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(AppConstant.connectionDataTimeOut);
            connection.setReadTimeout(AppConstant.connectionDataTimeOut);
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // For an error status, getInputStream throws, so the caller gets an exception rather than
        // the error body.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            response.write(buffer, 0, n);
        }
        in.close();
        // Decoding once at the end keeps multi-byte characters intact even when they are split
        // across 4096-byte chunks.
        return response.toString("UTF-8");
    }
}
