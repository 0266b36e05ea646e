/*
 * Drives the tweet tab of MainActivity_ under Robolectric against tweets saved through the
 * LeanCloud classes. It checks paging, pull-to-refresh, liking, commenting and deleting, and where
 * a signed-out user's taps lead. The static tweet helper builds and saves each fixture, and
 * UserTweetActivityTest reuses it. Contents carry a fresh UUID tag, so a test matches only the
 * tweets it made. Loads answer asynchronously, so the checks wait on conditions through waitFor
 * instead of reading the list straight after an action.
 */
package com.velnevan.velnevan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.velnevan.velnevan.Util.LeanTweetManager;
import com.velnevan.velnevan.model.Tweet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class TweetFragmentTest {

    /** A tweet as WriteTweetActivity saves it. */
    static Tweet tweet(AVUser creator, String content, AVFile... photos) {
        Tweet tweet = new Tweet();
        tweet.setCreator(creator);
        tweet.setIsDel(false);
        tweet.setAlbumContent(content);
        // Arrays.asList gives a fixed-size list, so the photos are copied into an ArrayList that
        // later appends to this field can grow.
        tweet.setAlbumPhotos(new ArrayList<>(Arrays.asList(photos)));
        // Comments and likers start as empty lists, not as missing fields.
        tweet.setComments(new ArrayList<>());
        tweet.setDigUsers(new ArrayList<>());
        tweet.saveInBackground();
        return tweet;
    }

    @Test
    public void feedShowsNewestTwentyRefreshesAndLoadsMoreNearTheEnd() throws Exception {
        AVUser lili = TestSupport.switchTo("lili", "lili2024");
        String tag = UUID.randomUUID().toString();
        // Saves 25 tweets, tag+0 to tag+24, in creation order, and deletes tag+23 right after it
        // is saved, which leaves 24 for the feed.
        for (int i = 0; i < 25; i++) {
            Tweet tweet = tweet(lili, tag + i);
            if (i == 23) LeanTweetManager.getInstance().deleteAlbum(tweet, null);
        }
        final MainActivity_ main = TestSupport.openTab(R.id.tabTweet);
        final RecyclerView list = main.findViewById(R.id.recycleView);
        // The first page holds 20 rows, newest first: tag+24, then tag+22 (tag+23 was deleted),
        // then tag+21 down to tag+4.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        View first = row(main, 0);
        assertEquals(tag + 24, text(first, R.id.contentTV));
        assertEquals("莉莉", text(first, R.id.usernameTV));
        assertTrue(text(first, R.id.timeTV).length() > 0);
        assertEquals(tag + 22, text(row(main, 1), R.id.contentTV));

        // Scrolling far past the end brings the last row into view, and the test expects this to
        // ask for the next page.
        list.scrollBy(0, 100000);
        waitFor("next page", () -> list.getAdapter().getItemCount() > 20);
        // Index 20 is the first row of the second page: tag+3, the tweet right after tag+4, which
        // ended page one.
        assertEquals(tag + 3, text(row(main, 20), R.id.contentTV));

        tweet(lili, tag + "new");
        final SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        TestSupport.pull(swipe);
        // A refresh replaces the list instead of adding to it. The count falls back to 20 and the
        // tweet tagged new heads the list.
        waitFor("refresh", () -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 20);
        assertEquals(tag + "new", text(row(main, 0), R.id.contentTV));

        row(main, 19);
        // Reads the RecyclerView's private scroll listener list by reflection, so the first
        // registered listener can be called directly with made-up deltas.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        listeners.get(0).onScrolled(list, 0, 1);
        listeners.get(0).onScrolled(list, 0, 1); // a second event, before the first one's load has begun
        // Any count other than 20 shows that a load answered. The sleep then leaves room for a
        // second, duplicate load to show up.
        waitFor("more", () -> list.getAdapter().getItemCount() != 20);
        Thread.sleep(300); // time for a second load to answer, had one started
        // After the refresh the list begins with tag+new and then tag+24, and row 1 must still
        // read tag+24 once both events are handled.
        assertEquals(tag + 24, text(row(main, 1), R.id.contentTV));
    }

    @Test
    public void likeCommentAndDeleteOwnTweetOnly() throws Exception {
        String tag = UUID.randomUUID().toString();
        AVUser lili = TestSupport.switchTo("lili", "lili2024");
        // xiaoming is switched to last, and the test treats his rows as its own, while lili is
        // kept to author one tweet.
        AVUser me = TestSupport.switchTo("xiaoming", "123456");
        tweet(me, tag + "old");
        tweet(lili, tag + "lili");
        tweet(me, tag + "own");
        final MainActivity_ main = TestSupport.openTab(R.id.tabTweet);
        // Feed order is newest first: own, then lili, then old. Only the own tweet's delete button
        // is visible.
        waitFor("feed", () -> text(row(main, 0), R.id.contentTV).equals(tag + "own"));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.deleteBt).getVisibility());
        assertEquals(View.INVISIBLE, row(main, 1).findViewById(R.id.deleteBt).getVisibility());

        // Like is a toggle: the first tap adds one liker to the row's like list, and the second
        // tap hides the like area again.
        row(main, 0).findViewById(R.id.likeBt).performClick();
        waitFor("like", () -> ((RecyclerView) row(main, 0).findViewById(R.id.likeRecycleView))
                .getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.likeRecycleViewLayout).getVisibility());
        row(main, 0).findViewById(R.id.likeBt).performClick();
        waitFor("unlike", () -> row(main, 0).findViewById(R.id.likeRecycleViewLayout).getVisibility() == View.INVISIBLE);

        View inputBar = main.findViewById(R.id.inputbar);
        row(main, 0).findViewById(R.id.commentBt).performClick();
        assertEquals(View.VISIBLE, inputBar.getVisibility());
        // Sending with an empty comment box leaves the input bar open; only sending text hides it.
        main.findViewById(R.id.sendBt).performClick();
        assertEquals(View.VISIBLE, inputBar.getVisibility());
        ((EditText) main.findViewById(R.id.commentET)).setText("好可爱");
        main.findViewById(R.id.sendBt).performClick();
        assertEquals(View.INVISIBLE, inputBar.getVisibility());
        waitFor("comment", () -> {
            RecyclerView comments = row(main, 0).findViewById(R.id.commentRecycleView);
            // A comment row shows the commenter's username, a colon, and the text.
            return comments.getAdapter().getItemCount() == 1 && text(row(comments, 0), R.id.commentTV).equals("xiaoming: 好可爱");
        });

        row(main, 0).findViewById(R.id.deleteBt).performClick();
        // Deleting the newest own tweet moves lili's tweet to the top with its delete button
        // hidden, and the older own tweet to row 1 with its button shown.
        waitFor("delete", () -> text(row(main, 0), R.id.contentTV).equals(tag + "lili"));
        assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.deleteBt).getVisibility());
        assertEquals(tag + "old", text(row(main, 1), R.id.contentTV));
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.deleteBt).getVisibility());
    }

    @Test
    public void loggedOutLikeCommentAndWriteOpenLoginWhilePhotoAndAvatarOpen() throws Exception {
        // Saves a photo file so the tweet has one image row to tap.
        AVFile photo = AVFile.withAbsoluteLocalPath("androidtweet", TestSupport.photo());
        photo.save();
        tweet(TestSupport.switchTo("lili", "lili2024"), "photo", photo);
        // Logs out after saving, so the feed is shown to a signed-out user.
        AVUser.logOut();
        final MainActivity_ main = TestSupport.openTab(R.id.tabTweet);
        waitFor("feed", () -> text(row(main, 0), R.id.contentTV).equals("photo"));
        // Like and comment each start LoginActivity_. getNextStartedActivity takes started intents
        // in order, so each check sees the one its own click started.
        for (int id : new int[]{R.id.likeBt, R.id.commentBt}) {
            row(main, 0).findViewById(id).performClick();
            assertEquals(LoginActivity_.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.write);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View parent = main.findViewById(R.id.parent);
        // Tapping the tweet's first image shows the parent view. Tapping the photo browser hides
        // it with GONE, not INVISIBLE.
        row((RecyclerView) row(main, 0).findViewById(R.id.imgRecycleView), 0).performClick();
        assertEquals(View.VISIBLE, parent.getVisibility());
        main.findViewById(R.id.photoBrowser).performClick();
        assertEquals(View.GONE, parent.getVisibility());

        row(main, 0).findViewById(R.id.avatar).performClick();
        // Tapping the avatar starts a profile screen, and building UserinfoActivity_ from that
        // intent shows it carries lili.
        UserinfoActivity_ profile = Robolectric.buildActivity(UserinfoActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("莉莉", profile.nameTV.getText().toString());
    }
}
