/*
 * Tests the fans list, a profile's followees list and the user search screen against the API
 * server, reading each list back as the names its rows show. Follows are set up through other
 * accounts before the signed-in account looks at its own list. The search test checks matching by
 * phone prefix and by email prefix, and that the searcher never appears in the results.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FansActivityTest {

    /** The names the screen's list shows. */
    static List<String> names(Activity screen) {
        // Walks every adapter position in order, so the names keep the screen's order and an empty
        // adapter gives an empty list.
        RecyclerView list = screen.findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(screen, i), R.id.nameTV));
        }
        return names;
    }

    static FansActivity_ myFans() {
        return Robolectric.buildActivity(FansActivity_.class, TestSupport.fromMe(R.id.fansBt)).setup().get();
    }

    @Test
    public void myFansAndAnotherUsersFolloweesOpenProfiles() {
        AVUser me = TestSupport.switchTo("xiaoming", "123456");
        TestSupport.switchTo("lili", "lili2024");
        // Two other accounts each follow the first one, so its fans list must hold at least those
        // two names.
        UserinfoActivityTest.follow(me);
        TestSupport.switchTo("dawei", "pet888");
        UserinfoActivityTest.follow(me);
        TestSupport.switchTo("xiaoming", "123456");
        Intent mine = TestSupport.fromMe(R.id.fansBt);
        // Opened offline, the fans screen must show no rows rather than fail.
        AVOSCloud.setOffline(true);
        FansActivity_ none = Robolectric.buildActivity(FansActivity_.class, mine).setup().get();
        AVOSCloud.setOffline(false);
        assertTrue(names(none).isEmpty());
        final FansActivity_ fans = myFans();
        waitFor("my fans", () -> names(fans).containsAll(Arrays.asList("莉莉", "大伟")));
        // Tapping a fan opens that user's profile; its second focus button opens that user's
        // followees, which must include the signed-in account.
        row(fans, names(fans).indexOf("莉莉")).performClick();
        Intent profile = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserinfoActivity_.class.getName(), profile.getComponent().getClassName());

        UserinfoActivity_ liliProfile = Robolectric.buildActivity(UserinfoActivity_.class, profile).setup().get();
        liliProfile.findViewById(R.id.focusBt2).performClick();
        final FansActivity_ followees = Robolectric.buildActivity(FansActivity_.class,
                shadowOf(liliProfile).getNextStartedActivity()).setup().get();
        waitFor("lili's followees", () -> names(followees).contains("小明"));
    }

    @Test
    public void searchFindsOthersByPhoneOrEmailNeverOneself() {
        TestSupport.switchTo("lili", "lili2024");
        TestSupport.switchTo("dawei", "pet888");
        TestSupport.switchTo("xiaoming", "123456");
        FansActivity_ fans = myFans();
        shadowOf(fans).clickMenuItem(R.id.searchMenu);
        final SearchFansActivity_ search = Robolectric.buildActivity(SearchFansActivity_.class,
                shadowOf(fans).getNextStartedActivity()).setup().get();
        SearchView searchView = search.findViewById(R.id.searchView);
        // Submitting a phone prefix must find both other accounts, and the signed-in account must
        // not be among the results.
        searchView.setQuery("1380000000", true);
        waitFor("by phone", () -> names(search).containsAll(Arrays.asList("莉莉", "大伟")));
        assertFalse(names(search).contains("小明"));
        searchView.setQuery("lili@", true);
        waitFor("by email", () -> names(search).equals(Collections.singletonList("莉莉")));
        searchView.setQuery("xiaoming@", true);
        // Searching by the signed-in account's own email prefix must return nothing, since the
        // searcher is never listed.
        waitFor("not oneself", () -> names(search).isEmpty());
    }
}
