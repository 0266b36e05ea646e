/*
 * Shows one user's tweets in a pull-to-refresh list, with the user passed in as an intent extra.
 * After the views are bound, a tweet adapter is built over the list held by a Tweets object and
 * given several of this screen's views, and a first load runs. Each load sets the holder's loading
 * flag and asks LeanTweetManager for tweets matching curIndex 2 and the user. On success it
 * replaces the list and re-points the adapter at it. The flag and the refresh spinner are cleared
 * whether or not the query failed, and refresh gestures during a load do nothing.
 */
package com.velnevan.velnevan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.bm.library.PhotoView;
import com.velnevan.velnevan.Util.FullyLinearLayoutManager;
import com.velnevan.velnevan.Util.LeanTweetManager;
import com.velnevan.velnevan.model.Tweet;
import com.velnevan.velnevan.model.Tweets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_tweet)
public class UserTweetActivity extends AppCompatActivity {
    AdapterTweet adapterTweet;
    Tweets tweets;

    @ViewById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;
    @ViewById(R.id.inputbar)
    LinearLayout inputbar;
    @ViewById(R.id.commentET)
    EditText commentET;
    @ViewById(R.id.sendBt)
    Button sendBt;
    @ViewById(R.id.parent)
    View mparent;
    @ViewById(R.id.bg)
    View mbg;
    @ViewById(R.id.photoBrowser)
    PhotoView mphotoView;

    @Extra("user")
    AVUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the holder exists by the time afterViews reads its list for the
        // adapter.
        tweets = new Tweets();
    }

    @AfterViews
    public void afterViews() {
        adapterTweet = new AdapterTweet(this, tweets.getList());
        // The adapter keeps direct references to this activity's input bar, comment field, send
        // button, parent, background and photo viewer rather than looking them up itself.
        adapterTweet.inputBar = inputbar;
        adapterTweet.commentET = commentET;
        adapterTweet.sendBt = sendBt;
        adapterTweet.mParent = mparent;
        adapterTweet.mbg = mbg;
        adapterTweet.mPhotoBrowser = mphotoView;
        recyclerView.setAdapter(adapterTweet);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops a pull while a query is still running, so two overlapping loads cannot
                // race to replace the list.
                if (tweets.isLoading()) return;
                updateData();
            }
        });
        updateData();
    }

    private void updateData() {
        tweets.setIsLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        // The index is fixed at 2 here; any curIndex extra sent to this screen is not declared and
        // so is not read.
        params.put("curIndex", 2);
        params.put("user", user);
        LeanTweetManager.getInstance().findTweetWithParams(params, new FindCallback<Tweet>() {
            @Override
            public void done(List<Tweet> list, AVException e) {
                if (e == null) {
                    tweets.setList(new ArrayList<Tweet>(list));
                    // The adapter was built with the earlier getList() result, so it is re-pointed
                    // at the holder's current list before being told to redraw; without this it
                    // could keep showing the old list.
                    adapterTweet.mDatas = tweets.getList();
                    adapterTweet.notifyDataSetChanged();
                }
                // Runs on both success and failure, so a failed query neither leaves the loading
                // flag set (which would block every later refresh) nor leaves the spinner turning.
                tweets.setIsLoading(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
