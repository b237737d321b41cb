/*
 * Lets the signed-in user ask for their books to be unlocked. The send button posts the stored Id
 * to the RequestBooks endpoint and reports the reply in a toast, closing the screen only on
 * success. One Volley queue is created on the first send, reused by later sends and stopped when
 * the activity is destroyed.
 */
package com.calvalia.robotics.robotics.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvalia.robotics.robotics.Config.Config;
import com.calvalia.robotics.robotics.Database.SharePref;
import com.calvalia.robotics.robotics.R;

import java.util.HashMap;
import java.util.Map;

public class Request_ForBooks extends AppCompatActivity {
    /**
     * This stays null until the first send, so a screen that never sends creates no queue.
     */
    RequestQueue req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_books);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv = findViewById(R.id.ActionBarTitle);
        tv.setText("Request Books");
    }

    public void SendRequest(View v) {
        // Config.server is read at this moment, so the address in effect at the tap is the one
        // used.
        StringRequest sr = new StringRequest(Request.Method.POST, new Config().getRequestBooks(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "1" counts as sent; any other reply keeps the screen open so
                // the user can send again.
                if (response.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Request Sent", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows the error's own text instead of "Request Failed".
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls this when it builds the body, so the Id is whatever SharePref holds
                // then; an unset Id is sent as an empty string.
                params.put("Id", new SharePref(getApplicationContext()).getId());
                return params;
            }
        };
        if (req == null) {
            req = Volley.newRequestQueue(this);
        }
        req.add(sr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (req != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the screen is gone.
            req.stop();
        }
    }
}
