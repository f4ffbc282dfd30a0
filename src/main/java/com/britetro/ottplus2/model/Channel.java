/*
 * Mutable holder for one channel entry's strings, with no validation. FavouriteDatabase saves and
 * restores only id, title, image and url, so category and description come back null from
 * getFavourites. OnDemandFragment uses id as the timeshift stream id.
 */
package com.britetro.ottplus2.model;

public class Channel {
    private String id;
    private String title;
    private String image;
    private String url;
    private String category;
    private String description;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
