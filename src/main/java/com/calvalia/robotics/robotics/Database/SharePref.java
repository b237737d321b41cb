/*
 * Wraps one private preferences file named "Robotics" that holds the user's Id, contact, age group
 * and last books answer. Every instance reads the same file, so a value set through one instance
 * is seen by all of them.
 */
package com.calvalia.robotics.robotics.Database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
    private final SharedPreferences sp;

    public SharePref(Context c) {
        sp = c.getSharedPreferences("Robotics", Context.MODE_PRIVATE);
    }

    public String getAge() {
        // String keys that were never set read as an empty string.
        return sp.getString("Age", "");
    }

    public void setAge(String age) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putString("Age", age).apply();
    }

    public String getId() {
        return sp.getString("Id", "");
    }

    public void setId(String id) {
        sp.edit().putString("Id", id).apply();
    }

    public String getContact() {
        return sp.getString("Contact", "");
    }

    public void setContact(String contact) {
        sp.edit().putString("Contact", contact).apply();
    }

    // The server's last answer about the books, null until one came
    public String getActivation() {
        return sp.getString("Activation", null);
    }

    public void setActivation(String activation) {
        sp.edit().putString("Activation", activation).apply();
    }
}
