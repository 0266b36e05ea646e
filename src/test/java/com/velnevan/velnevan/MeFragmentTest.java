/*
 * Checks the me tab in both login states. Logged out, it must show the placeholder name and
 * avatar, and every button in BUTTONS must start the login activity. Logged in, the account's
 * nickname and a downloaded avatar replace them, and each button starts its own screen with the
 * extras that screen reads. The tap helper clicks a view and takes the next intent the main
 * activity started, so every call consumes one intent; a button that started nothing would give
 * null and fail on getComponent.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MeFragmentTest {
    /**
     * Every me-tab button that needs an account; the logged-out test expects each to route to
     * login.
     */
    private static final int[] BUTTONS = {R.id.userinfoBt, R.id.allOrderBt, R.id.payOrderBt, R.id.commentOrderBt,
            R.id.petsBt, R.id.likeBt, R.id.fansBt, R.id.focusBt, R.id.tweetBt, R.id.addressBt};

    @Before
    public void loggedOut() {
        TestSupport.logOut();
    }

    private static Intent tap(MainActivity_ main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutEveryButtonOpensLogin() {
        MainActivity_ main = TestSupport.openTab(R.id.tabMe);
        assertEquals("请登陆", ((TextView) main.findViewById(R.id.usernameTV)).getText().toString());
        // The placeholder is matched by the resource id its drawable was created from, not by
        // comparing images.
        assertEquals(R.drawable.nav_avatar_placehold,
                shadowOf(((ImageView) main.findViewById(R.id.avatarImage)).getDrawable()).getCreatedFromResId());
        for (int id : BUTTONS) {
            assertEquals(LoginActivity_.class.getName(), tap(main, id).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsUserAndButtonsOpenTheirScreens() {
        TestSupport.signIn("xiaoming", "123456");
        final MainActivity_ main = TestSupport.openTab(R.id.tabMe);
        assertEquals("小明", ((TextView) main.findViewById(R.id.usernameTV)).getText().toString());
        final ImageView avatar = main.findViewById(R.id.avatarImage);
        // The avatar arrives after the tab is shown, so the test waits until the drawable no
        // longer comes from the placeholder resource.
        waitFor("avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.nav_avatar_placehold);

        assertEquals(UserDetailActivity_.class.getName(), tap(main, R.id.userinfoBt).getComponent().getClassName());
        int[] orders = {R.id.allOrderBt, R.id.payOrderBt, R.id.commentOrderBt};
        // The three order buttons pass their index as the type extra: all orders 0, to pay 1, to
        // comment 2; -1 as the default makes a missing extra fail.
        for (int type = 0; type < 3; type++) {
            Intent intent = tap(main, orders[type]);
            assertEquals(OrderListActivity_.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        assertEquals(PetsActivity_.class.getName(), tap(main, R.id.petsBt).getComponent().getClassName());
        assertEquals(FavStoreActivity_.class.getName(), tap(main, R.id.likeBt).getComponent().getClassName());
        assertEquals(AddressActivity_.class.getName(), tap(main, R.id.addressBt).getComponent().getClassName());
        // Fans and followees open the same activity and differ only in the follow extra.
        Intent fans = tap(main, R.id.fansBt), followees = tap(main, R.id.focusBt);
        assertEquals(FansActivity_.class.getName(), fans.getComponent().getClassName());
        assertEquals("follower", fans.getStringExtra("follow"));
        assertEquals("followee", followees.getStringExtra("follow"));
        // assertSame checks identity, so the user extra must be the current cloud user object
        // itself.
        assertSame(AVUser.getCurrentUser(), followees.getParcelableExtra("user"));
        Intent tweets = tap(main, R.id.tweetBt);
        assertEquals(UserTweetActivity_.class.getName(), tweets.getComponent().getClassName());
        assertSame(AVUser.getCurrentUser(), tweets.getParcelableExtra("user"));
    }
}
