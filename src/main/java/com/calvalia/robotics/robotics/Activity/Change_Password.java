/*
 * Lets the user change their password by validating three input fields and posting the stored
 * contact with the old and new passwords through Volley. The server replies with a status code,
 * which is turned into a toast. The request queue is created on first use, reused after that, and
 * stopped when the screen is destroyed.
 */
package com.calvalia.robotics.robotics.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import java.util.HashMap;
import java.util.Map;

public class Change_Password extends AppCompatActivity {
    EditText oldPass,newPass,RenewPass;
    Context c;
    ProgressDialog pd;
    RequestQueue req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        c = this;
        oldPass = findViewById(R.id.oldPass);
        newPass = findViewById(R.id.newPass);
        RenewPass = findViewById(R.id.reNewPass);
        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait");
        pd.setMessage("Loading Data..");
    }

    /**
     * Click handler from the layout: both fields must be non-empty and the two new entries must
     * match before the request is sent, with the first failing check reported.
     */
    public void ChangePassword(View v){
        // Trimming means a password typed with spaces around it is sent without them, and a field
        // of only spaces counts as empty.
        String op = oldPass.getText().toString().trim();
        String np = newPass.getText().toString().trim();
        String rnp = RenewPass.getText().toString().trim();
        if (op.equals("")){
            oldPass.setError("Empty Field");
        }
        else if (np.equals("")){
         newPass.setError("EmptyField");
        }
        else {
            if (np.equals(rnp)) {
                ChangePassword(op, np);
            } else {
                Toast.makeText(this, "Enter correct details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Overload of the click handler that performs the request; the progress dialog shown here is
     * dismissed in both the success and error callbacks.
     */
    public void ChangePassword(final String oldPass,final String newPass) {
        pd.show();
        StringRequest st = new StringRequest(Request.Method.POST, new Config().getChangePassword(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // "1" means updated, "2" means the update failed and "0" means the old
                        // password was wrong; any other reply only closes the progress dialog.
                        switch (response){
                            case "1":
                                Toast.makeText(c, "Password Updated", Toast.LENGTH_SHORT).show();
                                break;
                            case "2":
                                Toast.makeText(getApplicationContext(), "Password Update Failed ", Toast.LENGTH_SHORT).show();
                                break;
                            case "0":
                                Toast.makeText(getApplicationContext(), "Invalid Password ", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw Volley error text is shown as is, in a long toast.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
               pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Contact", new SharePref(getApplicationContext()).getContact());
                params.put("oldPass",oldPass);
                params.put("newPass",newPass);
                return params;
            }
        };
        // Creating the queue once lets repeated taps share it, and onDestroy has a single queue to
        // stop.
        if (req == null) {
            req = Volley.newRequestQueue(this);
        }
        req.add(st);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends dispatch of any request still pending when the screen closes.
        if (req != null) {
            req.stop();
        }
    }

}
