/*
 * Shows the syllabus list for the user's age group and opens the chosen entry in CoursePdfViewer.
 * The age saved in SharePref selects a pair of title and syllabus arrays from resources. addResult
 * turns those arrays into list items, which are handed to Course_Adapter once in onCreate. A tap
 * passes the item's id, URL and title to the viewer as extras.
 */
package com.calvalia.robotics.robotics.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvalia.robotics.robotics.Database.SharePref;
import com.calvalia.robotics.robotics.Model_Class.BooksModelClass;
import com.calvalia.robotics.robotics.Model_Class.Course_Adapter;
import com.calvalia.robotics.robotics.R;

import java.util.ArrayList;

public class Course extends AppCompatActivity {
    ListView lv;
    ProgressBar pd;
    ArrayList<BooksModelClass> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv = findViewById(R.id.ActionBarTitle);
        tv.setText("Courses");
        lv = findViewById(R.id.booksListView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BooksModelClass data = (BooksModelClass) lv.getItemAtPosition(position);
                startActivity(new Intent(getApplicationContext(), CoursePdfViewer.class).putExtra("Id",data.getId()).putExtra("Url", data.getUrl()).putExtra("Title", data.getTitle()));
            }
        });

        // Exactly three age values are recognised; any other saved value adds no items, so the
        // list stays empty.
        if (new SharePref(Course.this).getAge().equals("6to10")){
            addResult(getResources().getStringArray(R.array.Age6to10), getResources().getStringArray(R.array.Age6to10Syllabus));
        }else if(new SharePref(Course.this).getAge().equals("11to14")){
            addResult(getResources().getStringArray(R.array.Age11to14), getResources().getStringArray(R.array.Age11to14Syllabus));
        }else if(new SharePref(Course.this).getAge().equals("15to18")){
            addResult(getResources().getStringArray(R.array.Age15to18), getResources().getStringArray(R.array.Age15to18Syllabus));
        }
        // The adapter is set once here; nothing later in this screen changes results.
        lv.setAdapter(new Course_Adapter(getApplicationContext(),results));

    }


    /**
     * Appends to results without clearing it, so calling it twice would list every entry twice;
     * Url is read in step with titles, so it needs at least as many entries, and no id is set
     * here.
     */
    private void addResult(String[] titles, String[] Url) {
        for (int i = 0; i < titles.length; i++) {
            BooksModelClass bmc = new BooksModelClass();
            bmc.setTitle(titles[i]);
            bmc.setUrl(Url[i]);
            results.add(bmc);
        }
    }

}
