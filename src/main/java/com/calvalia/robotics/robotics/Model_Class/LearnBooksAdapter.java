/*
 * Labels each book with its title and lock state, for example "Building Blocks  (locked)".
 */
package com.calvalia.robotics.robotics.Model_Class;

import android.content.Context;

import java.util.ArrayList;

public class LearnBooksAdapter extends Course_Adapter {

    public LearnBooksAdapter(Context c, ArrayList<BooksModelClass> list) {
        super(c, list);
    }

    @Override
    protected String label(BooksModelClass book) {
        // A null activation counts as locked.
        return book.getTitle() + (Boolean.TRUE.equals(book.getActivation()) ? "  (unlocked)" : "  (locked)");
    }
}
