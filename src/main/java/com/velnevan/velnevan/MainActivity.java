/*
 * Sets up the main screen once its views exist: it starts a MyLocationClient, asks the server for
 * the filter menu and shows IndexFragment_. Each tab click builds a fresh fragment and replaces
 * whatever sits in R.id.container, so a tab keeps no state when the user switches away and back.
 */
package com.velnevan.velnevan;

import android.app.Fragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.velnevan.velnevan.network.MyLocationClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The start: five tabs whose screens go into R.id.container, home first. It also starts the
 * location client and stores the store filter menu that StoreFragment reads.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    @AfterViews
    public void afterViews() {
        new MyLocationClient(this).start();
        // The request runs in the background and the home tab is shown at once; the menu key in
        // preferences is written only when this answer arrives, so readers see it after that
        // point.
        MyAsyncHttpClient.getClient().get("menu", null, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // {"types","regions","sorts"}: the JSON StoreFragment.initFilter reads as MenuBean
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putString("menu", response.toString()).apply();
            }
        }, false);
        show(new IndexFragment_());
    }

    @Click(R.id.tabIndex)
    public void tabIndex(View v) {
        show(new IndexFragment_());
    }

    @Click(R.id.tabStore)
    public void tabStore(View v) {
        show(new StoreFragment_());
    }

    @Click(R.id.tabTweet)
    public void tabTweet(View v) {
        show(new TweetFragment_());
    }

    @Click(R.id.tabMessage)
    public void tabMessage(View v) {
        show(new MessageFragment_());
    }

    @Click(R.id.tabMe)
    public void tabMe(View v) {
        show(new MeFragment_());
    }

    /**
     * Uses the framework FragmentManager, matching the android.app.Fragment type; commit schedules
     * the swap rather than running it at once.
     */
    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
