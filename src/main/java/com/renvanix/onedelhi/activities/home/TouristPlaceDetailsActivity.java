/*
 * Reads two string extras in onCreate, one for the heading and one for the page address, and loads
 * that address once into a WebView.
 */
package com.renvanix.onedelhi.activities.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvanix.onedelhi.R;

/**
 * Shows a tourist place's name and its page, from the extras TouristPlacesFragment gives.
 */
public class TouristPlaceDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_place_details);

        TextView placeName = (TextView) findViewById(R.id.tv_place_name);
        placeName.setText(getIntent().getStringExtra("placeName"));

        WebView webView = (WebView) findViewById(R.id.webview);
        // Links tapped in the page open inside this WebView; JavaScript stays at the WebView
        // default, off, because the settings are never changed.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("touristPlaceUrl"));
    }
}
