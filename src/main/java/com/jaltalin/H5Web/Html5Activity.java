package com.jaltalin.H5Web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app web page. The intent's "bundle" extra holds "url", and "backClose" makes Back close the
 * page at once instead of going back through its history first.
 */
public class Html5Activity extends Activity {
    private WebView webView;
    private boolean backClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (bundle != null) {
            backClose = bundle.getBoolean("backClose", false);
            webView.loadUrl(bundle.getString("url"));
        }
    }

    @Override
    public void onBackPressed() {
        if (!backClose && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
