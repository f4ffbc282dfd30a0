/*
 * Holds one entry's descriptive details: name, plot, director, cast, genre, cover, rating, release
 * date, container extension and an episode count. Group keeps a list of these, and only the
 * episode count has a numeric getter.
 */
package com.britetro.ottplus2.model;

/**
 * Stream details kept as text.
 */
public class Stream {
    private String id;
    /**
     * The release date is stored and returned as given and is never parsed.
     */
    private String releaseDate;
    private String name;
    private String plot;
    private String director;
    /**
     * Rating has no numeric form here; callers get the raw text.
     */
    private String rating;
    private String cover;
    private String cast;
    private String genre;
    /**
     * Kept exactly as given; nothing here adds or checks a leading dot.
     */
    private String containerExtension;
    private String episodeCount;

    public int getEpisodeCount() {
        // Parsed on each call: null gives 0, "12" gives 12, and non-integer text throws
        // NumberFormatException.
        return episodeCount != null ? Integer.parseInt(episodeCount) : 0;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }
    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setEpisodeCount(String episodeCount) {
        // Takes any text, so a value that will not parse is accepted here and fails only later, in
        // getEpisodeCount.
        this.episodeCount = episodeCount;
    }
    /**
     * Reads the plot field.
     */
    public String getPlot() {
        return plot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Writes into the plot field.
     */
    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Writes into the releaseDate field.
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
