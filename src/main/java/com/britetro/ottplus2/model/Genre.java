/*
 * Mutable holder for a genre's id, name and image strings; Group keeps a list of these.
 */
package com.britetro.ottplus2.model;

public class Genre {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
