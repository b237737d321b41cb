/*
 * Holds one book row as the lists show it: a numeric id, a title, the address to open and an
 * unlock flag.
 */
package com.calvalia.robotics.robotics.Model_Class;

public class BooksModelClass {
    private int id;
    private String title, url;
    /**
     * This field is boxed, so it stays null until set; the learn adapter treats null as locked.
     */
    private Boolean activation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getActivation() {
        return activation;
    }

    public void setActivation(Boolean activation) {
        this.activation = activation;
    }
}
