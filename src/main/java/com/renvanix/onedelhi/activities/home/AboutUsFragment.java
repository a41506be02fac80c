/*
 * Loads one static HTML page from the server into a WebView and reports a screen view to analytics
 * each time the fragment resumes. The page name comes from the "From" preference, which must be
 * set before this fragment is created. That name is joined to the tourist-place base URL under
 * /pages/ with a .html suffix. A WebChromeClient copies load progress onto a horizontal progress
 * bar, and the back button closes the host activity.
 */
package com.renvanix.onedelhi.activities.home;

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
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.UrlConfiguration;

/**
 * Shows the about us, FAQ or terms page, as the "From" preference names it (AboutUs, FAQ or
 * TermAndCondition), from the server in a WebView.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Fetched in onCreateView and used in onResume, which the fragment lifecycle always runs after
     * the view is created.
     */
    private Tracker mTracker;
    View rootView;
    String screenName = "About Us Screen";
    WebView webView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        // For example, a "From" value of FAQ gives BASE_URL_TOURISTPLACE_WEATHER +
        // "/pages/FAQ.html"; the stored value is inserted as it is, without URL encoding.
        String pageUrl = UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/pages/"
                + AppUtil.getStringValueFromPrefrence(getActivity(), "From") + ".html";

        ((ImageButton) rootView.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100, so the bar is visible below 100 and hidden at 100;
                // it shows again if a later page load starts.
                progressBar.setVisibility(progress == 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
            }
        });
        webView.loadUrl(pageUrl);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is set on the shared tracker before the hit is built so that the view is
        // counted against this screen.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
