/*
 * Shows the privacy policy page by loading the Snapbyte_Const address into a WebView when the
 * activity is created.
 */
package com.mitador.vxplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Privacy_Policy_activity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        webView = findViewById(R.id.webView);
        webView.loadUrl(Snapbyte_Const.PRIVACY_POLICY2);
    }
}
