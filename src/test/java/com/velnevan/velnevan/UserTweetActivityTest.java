/*
 * Opens UserTweetActivity_ with the intent the Me tab's tweet button starts, after saving one
 * tweet for xiaoming and one for lili, both tagged with a fresh UUID. The newest row must be
 * xiaoming's, and every row must name 小明, so lili's tweet must not appear.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;

import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.UUID;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static com.velnevan.velnevan.TweetFragmentTest.tweet;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class UserTweetActivityTest {

    @Test
    public void myTweetsFromMeListOnlyMine() {
        AVUser lili = TestSupport.switchTo("lili", "lili2024");
        AVUser me = TestSupport.switchTo("xiaoming", "123456");
        String tag = UUID.randomUUID().toString();
        tweet(me, tag + "mine");
        tweet(lili, tag + "lili");
        final UserTweetActivity_ tweets = Robolectric.buildActivity(UserTweetActivity_.class,
                TestSupport.fromMe(R.id.tweetBt)).setup().get();
        waitFor("my tweets", () -> text(row(tweets, 0), R.id.contentTV).equals(tag + "mine"));
        RecyclerView list = tweets.findViewById(R.id.recycleView);
        // Checks every row the adapter reports, not just the first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("小明", text(row(tweets, i), R.id.usernameTV));
        }
    }
}
