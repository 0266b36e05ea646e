/*
 * Profile screen for another user, passed in as the user extra. After the views bind, it shows
 * that user's avatar and nickname, then sets up the follow button. The button and the message
 * button are hidden when the signed-in user has the same phone number. The button reads "关注TA"
 * when nobody is signed in. Otherwise a background followee query sets its label. The is_following
 * flag, set only by that query and by the follow callbacks, decides whether a click follows or
 * unfollows. The remaining buttons open the user's tweets, followee or follower lists, or a chat,
 * and each sends a signed-out visitor to login instead.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.velnevan.velnevan.Util.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_userinfo)
public class UserinfoActivity extends AppCompatActivity {
    @ViewById(R.id.avatar)
    CircleImageView avatar;
    @ViewById(R.id.nameTV)
    TextView nameTV;
    @ViewById(R.id.focusBt)
    Button focusBt;
    @ViewById(R.id.sendBt)
    Button sendBt;

    /**
     * Defaults to false and is only updated from async callbacks, so a click that lands before the
     * followee query returns takes the follow path.
     */
    private boolean is_following;

    @Extra("user")
    AVUser user;

    @AfterViews
    public void afterViews() {
        ImageLoader.getInstance().displayImage((String) user.get("avatar"), avatar, Common.getDisplayImageOptions());
        nameTV.setText((String) user.get("nickname"));
        AVUser curUser = AVUser.getCurrentUser();
        // Sameness is decided by comparing mobile phone numbers, not object ids; INVISIBLE hides
        // both buttons but keeps their space in the layout.
        if (curUser != null && curUser.getMobilePhoneNumber().equals(user.getMobilePhoneNumber())) {
            //屏蔽关注按钮和私信
            focusBt.setVisibility(View.INVISIBLE);
            sendBt.setVisibility(View.INVISIBLE);
        } else if(curUser == null) {
            // Nobody is signed in, so the label offers to follow, but a click goes to the login
            // screen instead.
            focusBt.setText("关注TA");
            is_following = false;
        } else {
            try {
                AVQuery<AVUser> followeeQuery = curUser.followeeQuery(AVUser.class);
                // Narrows the signed-in user's followee list to the shown user, so the result has
                // at most that one match: one row means already following, zero means not.
                followeeQuery.whereEqualTo("followee", user);
                followeeQuery.findInBackground(new FindCallback<AVUser>() {
                    @Override
                    public void done(List<AVUser> list, AVException e) {
                        // A query error falls into the else branch, so a failure shows the
                        // not-following label and flag.
                        if(e == null && list.size() > 0) {
                            focusBt.setText("已关注");
                            is_following = true;
                        } else {
                            focusBt.setText("关注TA");
                            is_following = false;
                        }
                    }
                });
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.focusBt)
    public void focusBtClick() {
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        }else if(is_following) {
            //取消关注
            AVUser.getCurrentUser().unfollowInBackground(this.user.getObjectId(), new FollowCallback() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        focusBt.setText("关注TA");
                        is_following = false;
                    }
                }

                // Mirrors done() exactly, so whichever of the two callback methods is invoked
                // leaves the same label and flag.
                @Override
                protected void internalDone0(Object o, AVException e) {
                    if (e == null) {
                        focusBt.setText("关注TA");
                        is_following = false;
                    }
                }
            });
        } else {
            // Follows by object id; like the unfollow branch, state changes only when no exception
            // comes back.
            AVUser.getCurrentUser().followInBackground(user.getObjectId(), new FollowCallback() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        focusBt.setText("已关注");
                        is_following = true;
                    }
                }

                @Override
                protected void internalDone0(Object o, AVException e) {
                    if (e == null) {
                        focusBt.setText("已关注");
                        is_following = true;
                    }
                }
            });
        }
    }

    @Click(R.id.tweetBT)
    public void tweetBTClick() {
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, UserTweetActivity_.class);
            // UserTweetActivity declares only the user extra and uses its own fixed curIndex of 2,
            // so this value has no effect there.
            intent.putExtra("curIndex", 2);
            Bundle bundle = new Bundle();
            // Sent as a Parcelable under "user", the key the target screens declare with @Extra.
            bundle.putParcelable("user", user);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Click(R.id.focusBt2)
    public void focusBt2Click() {
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FansActivity_.class);
            intent.putExtra("operation", 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", user);
            intent.putExtras(bundle);
            // The follow value is the only difference from fansBtClick: "followee" here,
            // "follower" there, with the same operation 0 and user.
            intent.putExtra("follow", "followee");
            startActivity(intent);
        }
    }

    @Click(R.id.fansBt)
    public void fansBtClick() {
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser == null) {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FansActivity_.class);
            intent.putExtra("operation", 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", user);
            intent.putExtras(bundle);
            intent.putExtra("follow", "follower");
            startActivity(intent);
        }
    }

    //文本聊天
    @Click(R.id.sendBt)
    public void sendBtClick() {
        AVUser curUser = AVUser.getCurrentUser();
        if (curUser == null) {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ChatActivity_.class);
            ArrayList<String> members = new ArrayList<>();
            // Chat members are identified by phone number, with the signed-in user first and the
            // shown user second.
            members.add(curUser.getMobilePhoneNumber());
            members.add(user.getMobilePhoneNumber());
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("members", members);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
