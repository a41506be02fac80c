/*
 * Callback pair through which the Volley helpers deliver a response body or an error text.
 */
package com.renvanix.onedelhi.util.volley;

public interface VolleyResponseListener {
    void onResponse(String response);

    void onError(String message);
}
