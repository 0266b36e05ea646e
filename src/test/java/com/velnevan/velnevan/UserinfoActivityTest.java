/*
 * Tests UserinfoActivity_, the profile screen built from an AVUser in the "user" extra. Your own
 * profile hides follow and message, the follow state survives reopening, and each button starts
 * the expected screen with the expected extras. The helper next clicks a button, checks the class
 * of the next started activity, and hands back its intent for further checks.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class UserinfoActivityTest {

    /** The profile of user, opened as a tapped avatar opens it. */
    static UserinfoActivity_ profile(AVUser user) {
        return Robolectric.buildActivity(UserinfoActivity_.class,
                new Intent().putExtra("user", user)).setup().get();
    }

    /** The signed-in user follows user, tapping 关注TA on user's profile. */
    static void follow(AVUser user) {
        final UserinfoActivity_ profile = profile(user);
        profile.focusBt.performClick();
        waitFor("followed", () -> profile.focusBt.getText().toString().equals("已关注"));
    }

    static Intent next(UserinfoActivity_ profile, int button, Class<?> screen) {
        profile.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls each see the
        // screen their own click started.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void ownProfileHidesFollowAndMessage() {
        UserinfoActivity_ profile = profile(TestSupport.switchTo("xiaoming", "123456"));
        assertEquals("小明", profile.nameTV.getText().toString());
        assertEquals(View.INVISIBLE, profile.focusBt.getVisibility());
        assertEquals(View.INVISIBLE, profile.sendBt.getVisibility());
    }

    @Test
    public void followTogglesAndTheButtonsOpenListsAndChat() {
        final AVUser dawei = TestSupport.switchTo("dawei", "pet888");
        // xiaoming is switched to last, so the follow is his and dawei's profile belongs to
        // someone else.
        TestSupport.switchTo("xiaoming", "123456");
        follow(dawei);
        // A new screen for dawei must again read 已关注, so the state comes from the server and not
        // from the first screen's button.
        final UserinfoActivity_ again = profile(dawei);
        waitFor("still followed", () -> again.focusBt.getText().toString().equals("已关注"));
        again.focusBt.performClick();
        waitFor("unfollowed", () -> again.focusBt.getText().toString().equals("关注TA"));

        Intent tweets = next(again, R.id.tweetBT, UserTweetActivity_.class);
        assertEquals(dawei, tweets.getParcelableExtra("user"));
        Intent followees = next(again, R.id.focusBt2, FansActivity_.class);
        assertEquals("followee", followees.getStringExtra("follow"));
        assertEquals(dawei, followees.getParcelableExtra("user"));
        assertEquals("follower", next(again, R.id.fansBt, FansActivity_.class).getStringExtra("follow"));
        // The message button starts chat with exactly these two members, in this order.
        assertEquals(Arrays.asList("13800000001", "13800000003"),
                next(again, R.id.sendBt, ChatActivity_.class).getStringArrayListExtra("members"));

        // Once logged out, tapping follow starts LoginActivity_ instead.
        AVUser.logOut();
        next(again, R.id.focusBt, LoginActivity_.class);
    }
}
