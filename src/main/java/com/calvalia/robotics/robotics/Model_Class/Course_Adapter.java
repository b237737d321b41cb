/*
 * Lists books in Android's one-line list row. The text of each row comes from label, which
 * subclasses replace.
 */
package com.calvalia.robotics.robotics.Model_Class;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Course_Adapter extends ArrayAdapter<BooksModelClass> {

    public Course_Adapter(Context c, ArrayList<BooksModelClass> list) {
        super(c, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in row's root is a TextView; the text the base adapter put there from toString
        // is overwritten next.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(label(getItem(position)));
        return tv;
    }

    protected String label(BooksModelClass book) {
        return book.getTitle();
    }
}
