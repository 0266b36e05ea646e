/*
 * Checks the map screen by reading the map view's children, whose content descriptions are the
 * marker titles. The first test opens the map from the store list's menu, expects one marker per
 * store plus one for the user's position, and expects a tap on a store marker to add a button with
 * that store's name as the last child. The second test builds the map with an empty Stores extra
 * and expects no children at all.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.velnevan.velnevan.model.Stores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MapTest {

    @Test
    public void mapActionShowsEveryStoreAndTheUserAndATapShowsTheName() {
        MainActivity_ main = StoreListTest.openStoreList();
        // clickMenuItem returns true only when the menu item was handled, so a missing map action
        // fails here.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_map));
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapView map = Robolectric.buildActivity(MapActivity_.class, intent).setup().get().findViewById(R.id.mapView);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            titles.add(map.getChildAt(i).getContentDescription().toString());
        }
        // Eleven titles: the user's position marker plus ten store markers.
        assertEquals(11, titles.size());
        assertTrue(titles.contains("您的位置"));
        assertTrue(titles.contains("喵星人寄养之家"));

        // The marker is located by its title's index because the children follow the order they
        // were added, not a fixed store position.
        View marker = map.getChildAt(titles.indexOf("汪汪假日酒店"));
        marker.performClick();
        // The label is read from the last child, so the tap must add it after every marker.
        assertEquals("汪汪假日酒店", ((Button) map.getChildAt(map.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void mapWithNoPositionAndNoStoresShowsNothing() {
        // A bare Stores object with no position gives the map nothing to place, not even the
        // user's marker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity_.class).putExtra("stores", new Stores());
        MapView map = Robolectric.buildActivity(MapActivity_.class, intent).setup().get().findViewById(R.id.mapView);
        assertEquals(0, map.getChildCount());
    }
}
