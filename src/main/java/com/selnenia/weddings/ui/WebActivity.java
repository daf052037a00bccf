/*
 * Opens the privacy page full screen in a WebView with JavaScript enabled. The loading view is
 * shown until a page finishes loading.
 */
package com.selnenia.weddings.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnenia.weddings.R;
import com.syvinor.jarvis.app.JarvisActivity;

public class WebActivity extends JarvisActivity {
    private WebView webview;
    private String URL = "https://host.example/privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window changes come before super.onCreate and setContentView because a window
        // feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web, true, false, 0);
        webview = findViewById(R.id.webView1);

        webview.getSettings().setJavaScriptEnabled(true);
        loadingWrapper.showLoadingView();


        webview.setWebViewClient(new WebViewClient() {
            // Links open in this same WebView instead of going to an external browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                // This runs for every page that finishes, so the content view is shown again after
                // each navigation.
                loadingWrapper.showContentView();
            }
        });
        webview.loadUrl(URL);

    }
}
