/*
 * Signs in, reaches the favourites activity through the me screen's favourites button, and checks
 * that the list shows two store names in a fixed order. It then checks that tapping the first row
 * opens that store's page titled with the same name, with its favourite button already showing the
 * favourited label. The expected names and count come from the server data of the signed-in
 * account.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class FavStoreTest {

    @Test
    public void meFavouritesListsTheUsersStoresAndATapOpensOne() {
        TestSupport.signIn("xiaoming", "123456");
        Intent intent = TestSupport.fromMe(R.id.likeBt);
        assertEquals(FavStoreActivity_.class.getName(), intent.getComponent().getClassName());
        FavStoreActivity_ fav = Robolectric.buildActivity(FavStoreActivity_.class, intent).setup().get();
        final RecyclerView list = fav.findViewById(R.id.favStoreRV);
        // The rows fill in after the activity is set up, so the test waits for exactly two
        // children; calling getChildAt before they exist would return null and fail on
        // findViewById.
        waitFor("favourites", () -> list.getChildCount() == 2);
        assertEquals("汪汪假日酒店", ((TextView) list.getChildAt(0).findViewById(R.id.storeName)).getText().toString());
        assertEquals("徐汇猫咪旅馆", ((TextView) list.getChildAt(1).findViewById(R.id.storeName)).getText().toString());
        list.getChildAt(0).performClick();
        // The store screen is started from the favourites activity, so its title and favourite
        // label show what the row click passed on.
        StoreActivity_ store = (StoreActivity_) StoreTest.start(fav, StoreActivity_.class);
        assertEquals("汪汪假日酒店", store.getTitle().toString());
        assertEquals("已收藏", ((TextView) store.findViewById(R.id.favbutton)).getText().toString());
    }
}
