/*
 * Changes the phone number saved for the user in two network steps. Submit checks the input, then
 * CheckPasswordContact posts the old contact, the password and the new contact on a background
 * thread. If the server answers with a four-character code, OtpDialog asks the user to type it. A
 * matching entry calls UpdateContact, which posts the Id, the new contact and that code through
 * Volley. On a "1" answer it saves the new contact to SharePref and closes the screen. The Volley
 * queue is created on first use and stopped in onDestroy.
 */
package com.calvalia.robotics.robotics.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNo extends AppCompatActivity {
    HttpPost httpPost;
    EditText pass, contact;
    /**
     * Counts failed UpdateContact attempts; reset to 0 before each confirmed update so retries are
     * limited per confirmation.
     */
    int tries;
    RequestQueue req;

    Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_no);
        c = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pass = findViewById(R.id.password);
        contact = findViewById(R.id.contact);
    }

    /**
     * A new number must be exactly 10 characters and the password non-empty before anything is
     * sent; each failure puts an error on the matching field.
     */
    public void Submit(View v) {
        String mb = contact.getText().toString();
        String p = pass.getText().toString();
        if (mb.length() == 10) {
            if (!p.equals("")) {
                // Argument order matters: the task reads strings[0] as the old contact from
                // SharePref, strings[1] as the password and strings[2] as the new contact.
                new CheckPasswordContact().execute(new SharePref(c).getContact(), p, mb);
            } else {
                pass.setError("Enter Password");
            }
        } else {
            contact.setError("Invalid Contact");
        }

    }

    public void Cancel(View v) {
        onBackPressed();
        finish();
    }

    /**
     * The code from the server is compared locally against what the user types; the dialog cannot
     * be dismissed by tapping outside.
     */
    public void OtpDialog(final String otp) {
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.dialog_otp, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Verify Mobile no");
        alert.setView(alertLayout);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(getBaseContext(), "Cancel", Toast.LENGTH_SHORT).show();
            }
        });
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText et = alertLayout.findViewById(R.id.OTP);
                String val = et.getText().toString();
                // Exact string match; a typed code with extra spaces counts as wrong.
                if (val.equals(otp)) {
                    Toast.makeText(ChangePhoneNo.this, "Done", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ChangePhoneNo.this, "Updating Contact", Toast.LENGTH_SHORT).show();
                    tries = 0;
                    UpdateContact(contact.getText().toString(), val);
                } else {
                    // A wrong code reopens a new dialog with the same expected code, so the user
                    // can try again with no limit.
                    OtpDialog(otp);
                    Toast.makeText(ChangePhoneNo.this, "InvalidOtp", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The same code the user confirmed is sent again as "OTP", together with the user's Id and the
     * new number.
     */
    public void UpdateContact(final String newContact, final String otp) {

        StringRequest st = new StringRequest(Request.Method.POST, new Config().getUpdateContact(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact answer "1" stores the new contact and closes the screen;
                        // any other answer shows an error and leaves the old contact saved.
                        if (response.equals("1")) {
                            new SharePref(c).setContact(newContact);
                            finish();
                            Toast.makeText(c, "Contact Updated...!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error ", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries on network errors: the first failure makes tries 1 and the second makes
                // it 2, each sending again, while the third makes it 3 and stops, so there are at
                // most three attempts; the toast shows after every failure.
                if (++tries < 3) {
                    UpdateContact(newContact, otp);
                }
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", new SharePref(getApplicationContext()).getId());
                params.put("newContact", newContact);
                params.put("OTP", otp);
                return params;
            }
        };

        // One queue is reused across calls, including the retries, rather than creating a queue
        // per request.
        if (req == null) {
            req = Volley.newRequestQueue(ChangePhoneNo.this);
        }
        req.add(st);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue on destroy cancels dispatch of any pending update once the screen is
        // gone.
        if (req != null) {
            req.stop();
        }
    }

                                        /**
                                         * Runs the password and number check off the UI thread
                                         * using the HttpClient port, and hands the raw response
                                         * text to onPostExecute.
                                         */
                                        private class CheckPasswordContact extends AsyncTask<String, Integer, String> {
                                            @Override
                                            protected String doInBackground(String... strings) {
                                                String data = "";
                                                try {
                                                    // URIBuilder is used only to collect the three
                                                    // name-value pairs, which are then sent as a UTF-8
                                                    // form body rather than in the URL.
                                                    URIBuilder urib = new URIBuilder(new Config().getCheckPassOTP());
                                                    urib.setParameter("OldContact", strings[0]);
                                                    urib.setParameter("Pass", strings[1]);
                                                    urib.setParameter("NewContact", strings[2]);
                                                    DefaultHttpClient hc = new DefaultHttpClient();
                                                    httpPost = new HttpPost(new Config().getCheckPassOTP());
                                                    httpPost.setEntity(new UrlEncodedFormEntity(urib.getQueryParams(), "UTF-8"));
                                                    HttpResponse response = hc.execute(httpPost);
                                                    data = EntityUtils.toString(response.getEntity());
                                                    hc.getConnectionManager().shutdown();
                                                } catch (IOException | URISyntaxException e) {
                                                    // Toasts must be shown from the UI thread
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getApplicationContext(), "Error Check Network", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                                // Returns an empty string when the request fails,
                                                // which matches none of the checks in onPostExecute,
                                                // so only the error toast appears.
                                                return data;
                                            }

                                            @Override
                                            protected void onPostExecute(String s) {
                                                // Known answers: "0" means a wrong password and "3"
                                                // means the new number is already registered.
                                                if (s.equals("0")) {
                                                    pass.setError("Invalid Password");
                                                }
                                                else if (s.equals("3")){
                                                    contact.setError("new Contact aleardy exists");
                                                }
                                                // Any four-character answer is taken as the code to
                                                // verify, so the server's status codes must never be
                                                // four characters long.
                                                if (s.length() == 4) {
                                                    OtpDialog(s);
                                                }
                                            }
                                        }
}
