package com.dallania.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one agreement: the extra "name" as title, the page at the extra "url".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
