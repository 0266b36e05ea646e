/*
 * Lists the followers or followees of the user passed in as an extra. The adapter starts with no
 * data and is filled when a background call returns. If that user is the current LeanCloud user,
 * one call fetches both lists and the code keeps the one named by the follow extra. Otherwise it
 * runs a followee or follower query. The operation extra is only handed on to AdapterAVUser.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowersAndFolloweesCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fans)
@OptionsMenu(R.menu.menu_with_search)
public class FansActivity extends AppCompatActivity{

    /**
     * Passed unchanged to the adapter; this class does not read it.
     */
    @Extra("operation")
    int operation;

    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;

    @Extra("user")
    AVUser user;

    @ViewById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    AdapterAVUser adapterAVUser;

    /**
     * Chooses the list. "followee" selects followees and any other value selects the follower
     * query. In the own-user branch it is also the key read from the returned map.
     */
    @Extra("follow")
    String follow;

    @AfterViews
    public void afterViews(){
        // Starts with no data. The callbacks below replace mDatas directly and then call
        // notifyDataSetChanged.
        adapterAVUser = new AdapterAVUser(this,null,operation);
        recyclerView.setAdapter(adapterAVUser);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        AVUser currentUser = AVUser.getCurrentUser();
//        如果要查找的粉丝/关注是自己的
        if(currentUser.getObjectId().equals(user.getObjectId())){
            user.getFollowersAndFolloweesInBackground(new FollowersAndFolloweesCallback() {
                @Override
                protected void internalDone0(Object o, AVException e) {
                    if (e == null) {
                        // The result maps each list name to its users. The entry under follow is
                        // cast to LinkedList and becomes the adapter data.
                        LinkedList<AVUser> users = (LinkedList<AVUser>)((HashMap)o).get(follow);
                        adapterAVUser.mDatas = users;
                        adapterAVUser.notifyDataSetChanged();
                    }

                }

                @Override
                public void done(Map map, AVException e) {
                    Log.i("few","feaef");
                }
            });
        }else {
            AVQuery<AVUser> query = null;
            try {
                if(follow.equals("followee")){
                    query = user.followeeQuery(AVUser.class);
                }else{
                    query = user.followerQuery(AVUser.class);
                }
                // Asks the query to load the field named by follow along with each result.
                query.include(follow);
                query.findInBackground(new FindCallback<AVUser>() {
                    @Override
                    public void done(List<AVUser> list, AVException e) {
                        adapterAVUser.mDatas = list;
                        adapterAVUser.notifyDataSetChanged();
                    }
                });
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
    }

    @OptionsItem(R.id.searchMenu)
    public void search() {
        // Opens the search screen with no extras, so it gets neither the user nor the follow
        // choice.
        Intent intent = new Intent(this, SearchFansActivity_.class);
        startActivity(intent);
    }
}
