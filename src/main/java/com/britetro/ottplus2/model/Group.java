/*
 * One category with an id, a title and four lists: channels, movies, streams and genres. Each list
 * is kept by reference and is null until set. MoviesFragment reads getMovies to fill its grid, and
 * FavouriteDatabase stores only id and title.
 */
package com.britetro.ottplus2.model;

import java.util.List;

public class Group {
    private String id;
    private String title;
    private List<Channel> channels;
    private List<Item> movies;
    private List<Stream> streams;
    private List<Genre> genres;

    public String getTitle() {
        return title;
    }
    public List<Genre> getGenres() {
        return genres;
    }

    public void setGenres(List<Genre> genres) {
        this.genres = genres;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getId() {
        return id;
    }
    public List<Channel> getChannels() {
        return channels;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setChannels(List<Channel> categoryChannels) {
        // Stores the caller's list object itself, so later changes to that list show through
        // getChannels.
        this.channels = categoryChannels;
    }
    public List<Item> getMovies() {
        return movies;
    }
    public void setMovies(List<Item> movies) {
        this.movies = movies;
    }
    public List<Stream> getStreams() {
        return streams;
    }
    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }
}
