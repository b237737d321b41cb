/*
 * Inflates the viewer layout, makes its toolbar the action bar with an up arrow, and fills the
 * title view and the web view from the intent that started it.
 */
package com.calvalia.robotics.robotics.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvalia.robotics.robotics.R;

// Shows the document at the extra "Url", titled with the extra "Title"
public class CoursePdfViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv = findViewById(R.id.ActionBarTitle);
        tv.setText(getIntent().getStringExtra("Title"));
        WebView wv = findViewById(R.id.webview);
        wv.loadUrl(getIntent().getStringExtra("Url"));
    }
}
