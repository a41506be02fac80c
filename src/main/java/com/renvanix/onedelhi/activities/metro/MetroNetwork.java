/*
 * Shows the metro network map, the page at the tourist-place/weather base URL plus
 * /metro/networkmap.html, in a zoomable WebView with JavaScript enabled. onCreateView configures
 * the WebView and starts the load, while a progress bar follows loading and hides at 100 percent.
 * Links clicked in the page open in the same WebView, and the back button finishes the host
 * activity.
 */
package com.renvanix.onedelhi.activities.metro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.UrlConfiguration;

public class MetroNetwork extends Fragment {

    /**
     * Application's context.
     */
    private Context myContext = null;
    private Tracker mTracker;
    View rootView;
    String screenName = "Metro Network Screen";
    WebView webView;
    ProgressBar progressBar;
    String networkMapUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_metro_network, container, false);

        // Get tracker.
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        networkMapUrl = UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/metro/networkmap.html";

        ImageButton backbtn = (ImageButton) rootView.findViewById(R.id.btn_back);

        backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        // onCreateView runs on the UI thread, so runOnUiThread executes this Runnable at once;
        // that is what makes webView non-null when setWebChromeClient is called below, and
        // deferring it would make that call fail.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = (WebView) rootView.findViewById(R.id.webview);
                webView.clearHistory();
                webView.clearFormData();
                // Clearing history, form data and the cache, disk files included, makes each visit
                // fetch the map afresh.
                webView.clearCache(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(networkMapUrl);
                webView.setWebViewClient(new MyWebViewClient());

                webView.getSettings().setBuiltInZoomControls(true);

                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(true);
                // Together with the wide viewport, a scale of 1 percent asks for the smallest zoom
                // allowed, so the map opens zoomed out as far as it goes.
                webView.setInitialScale(1);

                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The bar hides only at 100; any lower value, including a new load from a clicked
                // link, shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }else{
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside this WebView and returns true to mark it handled, so no link
            // is handed to another app.
            view.loadUrl(url);
            return true;
        }
    }

}// MetroNetwork Class ends
