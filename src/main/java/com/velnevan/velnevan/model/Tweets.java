/*
 * A mutable holder for one feed's loaded tweets and three loading flags, with no logic of its own:
 * callers set and read isLoading, willLoadMore and canLoadMore around each load and append to or
 * replace the list.
 */
package com.velnevan.velnevan.model;

import java.util.ArrayList;

/**
 * The loaded tweets of a feed and its loading state.
 */
public class Tweets {

    /**
     * Starts empty so appending needs no null check.
     */
    private ArrayList<Tweet> list = new ArrayList<>();
    private boolean isLoading;
    private boolean willLoadMore;
    private boolean canLoadMore;

    public ArrayList<Tweet> getList() {
        return list;
    }

    public void setList(ArrayList<Tweet> list) {
        this.list = list;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isWillLoadMore() {
        return willLoadMore;
    }

    public void setWillLoadMore(boolean willLoadMore) {
        this.willLoadMore = willLoadMore;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
