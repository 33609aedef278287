/*
 * One home-screen card: a title, a description line such as "3 products", and an image URL, all
 * fixed once built.
 */
package com.wellevik.apps.usm.model;

public class DataModel {
    private String title, description, image;

    public DataModel(String title, String description, String image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
