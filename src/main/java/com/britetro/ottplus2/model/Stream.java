package com.britetro.ottplus2.model;

/**
 * Stream details kept as text; several getters and setters below read or write a field other than
 * the one their name gives.
 */
public class Stream {
    private String id;
    private String releaseDate;
    private String name;
    private String rating;
    private String director;
    private String duration;
    private String cover;
    private String plot;
    private String genre;
    private String containerExtension;
    private String episodeCount;

    /**
     * A null count reads as 0; non-numeric text throws NumberFormatException.
     */
    public int getEpisodeCount() {
        return episodeCount != null ? Integer.parseInt(episodeCount) : 0;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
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

    /**
     * Reads the director field.
     */
    public String getRating() {
        return director;
    }

    /**
     * Writes into the director field.
     */
    public void setDuration(String duration) {
        this.director = duration;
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
        this.episodeCount = episodeCount;
    }
    /**
     * Reads the rating field.
     */
    public String getReleaseDate() {
        return rating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Writes into the rating field.
     */
    public void setReleaseDate(String releaseDate) {
        this.rating = releaseDate;
    }

    /**
     * Reads the releaseDate field.
     */
    public String getDirector() {
        return releaseDate;
    }

    /**
     * Writes into the duration field.
     */
    public void setDirector(String director) {
        this.duration = director;
    }

    /**
     * Writes into the releaseDate field, not containerExtension.
     */
    public void setContainerExtensionValue(String containerExtension) {
        this.releaseDate = containerExtension;
    }
}
