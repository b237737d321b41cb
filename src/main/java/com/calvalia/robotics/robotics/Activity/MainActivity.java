/*
 * Saves the user Id, contact and age group typed on one form when any of its screen buttons is
 * pressed, then starts the activity that button stands for. Screens such as Request_ForBooks later
 * read these values back from SharePref.
 */
package com.calvalia.robotics.robotics.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvalia.robotics.robotics.Database.SharePref;
import com.calvalia.robotics.robotics.R;

// Stand-in for the sign-in, which the project does not hold: the user types Id and contact and
// picks an age group, which are stored as the sign-in would store them, then opens a screen.
public class MainActivity extends AppCompatActivity {
    /**
     * These are bound in onCreate and read again on each press, so every press saves the current
     * text.
     */
    EditText id, contact;
    RadioGroup age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tv = findViewById(R.id.ActionBarTitle);
        tv.setText("Sign in");
        id = findViewById(R.id.userId);
        contact = findViewById(R.id.contact);
        age = findViewById(R.id.age);
    }

    public void Open(View v) {
        SharePref sf = new SharePref(this);
        sf.setId(id.getText().toString().trim());
        sf.setContact(contact.getText().toString().trim());
        // The stored age is the checked button's label, not its id: checking the second button
        // stores "11to14".
        sf.setAge(((RadioButton) findViewById(age.getCheckedRadioButtonId())).getText().toString());
        Class<?> screen;
        switch (v.getId()) {
            case R.id.courses:
                screen = Course.class;
                break;
            case R.id.material:
                screen = BooksListView.class;
                break;
            case R.id.changePassword:
                screen = Change_Password.class;
                break;
            case R.id.changePhoneNo:
                screen = ChangePhoneNo.class;
                break;
            // Any clicked view not listed here opens About_Us.
            default:
                screen = About_Us.class;
        }
        startActivity(new Intent(this, screen));
    }
}
