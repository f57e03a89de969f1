/*
 * Shows the privacy policy by loading a fixed web page into a WebView when created; back closes
 * the screen.
 */
package com.garlerex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Privacy_Policy_Act extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy__policy_);
        WebView Webview = findViewById(R.id.webview);
        Webview.loadUrl("https://policy.example/privacy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
