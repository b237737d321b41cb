/*
 * Lists the course books for the user's age group and marks each one as unlocked or locked from
 * the server's activation data. On start it first parses the activation response cached in
 * SharePref, so the list shows at once, then posts the user's Id to fetch fresh data. Each success
 * stores the raw response in SharePref and parses it again. Parsing fills the activ flags, and
 * setWidet pairs those flags with the age group's title and URL arrays to rebuild the adapter.
 * Tapping an unlocked book opens LearnPdfViewer; tapping a locked one offers a dialog that leads
 * to Request_ForBooks.
 */
package com.calvalia.robotics.robotics.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.calvalia.robotics.robotics.Model_Class.BooksModelClass;
import com.calvalia.robotics.robotics.Model_Class.LearnBooksAdapter;
import com.calvalia.robotics.robotics.R;
import com.calvalia.robotics.robotics.Tempo.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooksListView extends AppCompatActivity {
    ListView lv;
    ProgressDialog pd;
    private ArrayList<String> name;
    ArrayList<BooksModelClass> results = new ArrayList<>();
    /**
     * Unlock flag for each book, indexed by its position in the BooksData array; room for 20
     * entries, and slots never written stay null.
     */
    private Boolean[] activ = new Boolean[20];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.books_list_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv = findViewById(R.id.ActionBarTitle);
        tv.setText("Course Material");

        lv = findViewById(R.id.booksListView);

        // The cached response from an earlier run fills the list before the network answers, and
        // also when there is no connection.
        if (new SharePref(BooksListView.this).getActivation() != null) {
            JsonParse(new SharePref(BooksListView.this).getActivation());
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BooksModelClass data = (BooksModelClass) lv.getItemAtPosition(position);
                // Locked books only show a toast and the unlock dialog; the pdf viewer is opened
                // just for books flagged as activated.
                if (data.getActivation()==true) {

                    startActivity(new Intent(getApplicationContext(), LearnPdfViewer.class).putExtra("Id",data.getId()).putExtra("Url", data.getUrl()).putExtra("Title", data.getTitle()));
                }
                else {
                        Toast.makeText(BooksListView.this, "This Books is not activated", Toast.LENGTH_SHORT).show();
                        Dialog();
                }
            }
        });

        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait");
        pd.setMessage("Loading Data..");
        if (new Network().isNetworkAvaliable(this)) {
            getRequest();
        } else {
            Toast.makeText(this, "Check Internet Setting..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh list from two parallel arrays, so Url must have at least as many entries as
     * titles; ids start at 1, so the third title gets id 3.
     */
    private void addResult(String[] titles, String[] Url) {
        results = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            BooksModelClass bmc = new BooksModelClass();
            bmc.setTitle(titles[i]);
            bmc.setId(i + 1);
            bmc.setUrl(Url[i]);
            // Ties the title at position i to the server's i-th Request flag, so the resource
            // order and the server's BooksData order must match.
            bmc.setActivation(activ[i]);
            results.add(bmc);
        }
    }

    public void getRequest() {
        pd.show();
        // Posts to the books activation endpoint; the dialog is dismissed on both success and
        // error so it never stays up.
        StringRequest sr = new StringRequest(Request.Method.POST, new Config().getBooksActivation(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // Saved before parsing so the next launch can show this response from the cache.
                new SharePref(getApplicationContext()).setActivation(response);
                JsonParse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(BooksListView.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server identifies the user by the Id stored in SharePref at login.
                params.put("Id", new SharePref(BooksListView.this.getApplicationContext()).getId());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(BooksListView.this);
        // Network.timeOutRequest is applied to the request before it is queued, so its timeout
        // settings are already in place when the request is sent.
        new Network().timeOutRequest(sr);
        queue.add(sr);
    }

    private void Dialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.activation, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(BooksListView.this);
        alert.setTitle("Unlock this Book");
        alert.setIcon(R.drawable.bolt);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        // "Later" has no action of its own; pressing it just closes the dialog, which is required
        // because setCancelable(false) blocks back and outside taps.
        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // "Yes" opens the screen where the user asks for the book to be unlocked.
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(),Request_ForBooks.class));

            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void JsonParse(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            // Expects an object holding a BooksData array whose items have "Request" and "Name"
            // strings; a missing key lands in the JSONException handler.
            JSONArray jArry = jobj.getJSONArray("BooksData");
            name = new ArrayList<>();
            if (jArry.length() > 0) {
                for (int i = 0; i < jArry.length(); i++) {
                    JSONObject jsonObject = jArry.getJSONObject(i);
                    // Only the exact string "1" counts as unlocked; any other value, including
                    // "0", locks the book.
                    activ[i]=jsonObject.getString("Request").equals("1");
                    name.add(i, jsonObject.getString("Name"));
                }
                // An empty BooksData array leaves the list as it was, because the adapter is only
                // rebuilt when there is at least one entry.
                setWidet();
            }

        } catch (JSONException e) {
            Toast.makeText(BooksListView.this, "data format error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void setWidet() {
        String age = new SharePref(BooksListView.this).getAge();
        // The age string saved in SharePref picks which title and material arrays to use; an
        // unmatched value skips addResult, so the list shown is whatever results held before.
        switch (age){
            case "6to10":
                addResult(getResources().getStringArray(R.array.Age6to10), getResources().getStringArray(R.array.Age6to10Material));
                break;
            case "11to14":
                addResult(getResources().getStringArray(R.array.Age11to14), getResources().getStringArray(R.array.Age11to14Material));
                break;
            case "15to18":
                addResult(getResources().getStringArray(R.array.Age15to18), getResources().getStringArray(R.array.Age15to18Material));
                break;
        }
        // A new adapter is set on every parse, so the cached pass and the network pass each redraw
        // the list.
        lv.setAdapter(new LearnBooksAdapter(getApplicationContext(),results));
    }

}
