/*
 * Holds one grid entry: id, image, title, url, plot, a rank kept as text and a Kind tag.
 * MoviesFragment reads title, id and url from these when a movie is clicked.
 */
package com.britetro.ottplus2.model;

public class Item {
    private String id;
    private String image;
    private String title;
    private String url;
    private String plot;
    private String rank;
    private Kind group;

    public int getRank() {
        // rank is parsed on each call: null gives 0, "7" gives 7, and non-integer text such as
        // "7.5" throws NumberFormatException.
        return rank != null ? Integer.parseInt(rank) : 0;
    }

    public Kind getGroup() {
        return group;
    }

    public String getPlot() {
        return plot;
    }

    public void setGroup(Kind group) {
        this.group = group;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getImage() {
        return image;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Tag stored in group; it is null until setGroup is called.
     */
    public enum Kind {
        MOVIE, MENU
    }
}
