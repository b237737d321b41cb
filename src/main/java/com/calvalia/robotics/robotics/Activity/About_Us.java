/*
 * Displays a bundled HTML page from the app's assets in a WebView, and tears that WebView down
 * when the user presses back, before the default back handling closes the screen.
 */
package com.calvalia.robotics.robotics.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.calvalia.robotics.robotics.R;

public class About_Us extends AppCompatActivity {
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_about__us);
        wv = findViewById(R.id.webview);
        wv.loadUrl("file:///android_asset/aboutus.html");

    }

    @Override
    public void onBackPressed() {
        wv.destroy();
        wv.clearFormData();

        super.onBackPressed();
    }
}
