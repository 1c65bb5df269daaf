package com.obneto.vpn.view.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.obneto.vpn.R;

/**
 * Shows a titled page from the "activityName" and "webLink" intent extras inside a WebView.
 */
public class loadingWebData extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_web_data);

        //variables
        webView = findViewById(R.id.webview);
        var backButton = findViewById(R.id.web_back_button);
        var activityName = (TextView) findViewById(R.id.activity_name);
        progressBar = findViewById(R.id.progressBar);

        //UI and Web Activity in new intent
        var intent = getIntent();
        var webActivityName=intent.getStringExtra("activityName");
        var webLink = intent.getStringExtra("webLink");

        //Updating UI
        activityName.setText(webActivityName);

        //Loading Web Links in Web View
        webView.setWebViewClient(new WebViewClient());
        // webLink comes straight from the intent extra and may be null if the caller did not set
        // it.
        webView.loadUrl(webLink);


        //Handling Back-button
        backButton.setOnClickListener(view -> finish());

    }
    public class WebViewClient extends android.webkit.WebViewClient {
        //UI will start with this event whenever link is loading
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, of any scheme or host, stays inside this WebView instead of
            // opening an external app.
            view.loadUrl(url);
            return true;
        }

        //This event will end up the UI with Data(associated to that Web Link/Url)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden on the first finished page and is not shown again for
            // later navigations.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

}
