/*
 * Checks the store tab of MainActivity_: the first page and paging, pull-to-refresh, the category
 * filter popup and the search box. openStoreList fixes the device's GPS permission and last known
 * location before starting the app, so distances are measured from a known point. It then waits
 * for the first page of 10 rows. rows is the shared probe: it gives -1 while the list view is
 * absent or the swipe layout is refreshing, so a wait on a count only passes once a load has
 * settled.
 */
package com.velnevan.velnevan;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StoreListTest {

    /** Starts the app at a known position (People's Square) and opens the store tab once the menu is stored. */
    static MainActivity_ openStoreList() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // These are set before the activity is built, so any location lookup made during startup
        // already sees the granted permission and this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // start waits for the stored menu and the home banners before the tab is tapped.
        MainActivity_ activity = TestSupport.start();
        activity.findViewById(R.id.tabStore).performClick();
        // The first page holds 10 stores. rows gives -1 while a refresh runs, so an unfinished
        // load never matches.
        waitFor("first page", () -> rows(activity) == 10);
        return activity;
    }

    static int rows(MainActivity_ activity) {
        RecyclerView list = activity.findViewById(R.id.storeListView);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Example: during a pull the layout is refreshing, so even with 12 rows still in the
        // adapter this returns -1, and a wait for 10 can't pass on the stale list.
        return list == null || swipe.isRefreshing() ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void firstPageRowsPagingAndRefresh() {
        final MainActivity_ activity = openStoreList();
        RecyclerView list = activity.findViewById(R.id.storeListView);
        View row = list.getChildAt(0);
        assertEquals("喵星人寄养之家", ((TextView) row.findViewById(R.id.storeName)).getText().toString());
        assertEquals("浦东新区陆家嘴环路88号", ((TextView) row.findViewById(R.id.storeAddress)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.commentCount)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.likeCount)).getText().toString());
        // The number depends on the distance from the fixed location, so only the unit is checked.
        assertTrue(((TextView) row.findViewById(R.id.distanceTextView)).getText().toString().endsWith("km"));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingbar)).getRating(), 0.01);

        // Scrolling well past the end loads the next page. 12 means two more stores were appended
        // to the first 10.
        list.scrollBy(0, 5000);
        waitFor("second page appended", () -> rows(activity) == 12);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // pull sets the spinner and calls the layout's listener directly. rows stays -1 until the
        // reload ends, and 10 afterwards shows the refresh replaced the list instead of appending
        // to it.
        TestSupport.pull(swipe);
        waitFor("first page again", () -> rows(activity) == 10);
    }

    @Test
    public void filterItemAppliesAtOnceOrOpensItsChildren() {
        final MainActivity_ activity = openStoreList();
        TextView tab1 = activity.findViewById(R.id.main_tab1);
        tab1.performClick();
        // The tab shows a PopupWindow, which Robolectric records on the application shadow; that
        // is how the test reaches its two lists.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView left = popup.getContentView().findViewById(R.id.pop_listview_left);
        ListView right = popup.getContentView().findViewById(R.id.pop_listview_right);
        assertEquals(4, left.getAdapter().getCount());
        // Position 3 is the last of the four left entries and has no children, so it applies at
        // once: the popup closes and the tab takes the entry's label.
        left.performItemClick(null, 3, 3);
        assertFalse(popup.isShowing());
        assertEquals("医疗", tab1.getText().toString());
        waitFor("medical stores", () -> rows(activity) == 2);

        tab1.performClick();
        // Position 1 has children, so the popup stays open with its two entries in the right list,
        // and only picking one of them applies the filter.
        left.performItemClick(null, 1, 1);
        assertTrue(popup.isShowing());
        assertEquals(2, right.getAdapter().getCount());
        right.performItemClick(null, 0, 0);
        assertEquals("猫咪寄养", tab1.getText().toString());
        waitFor("cat boarding stores", () -> rows(activity) == 3);
    }

    @Test
    public void searchViewFiltersByName() {
        final MainActivity_ activity = openStoreList();
        // Idling first runs pending main-looper work, so the options menu and its search action
        // view can be read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
        // Passing true submits the query, as pressing search on the keyboard would.
        search.setQuery("猫咪", true);
        waitFor("one store", () -> rows(activity) == 1);
        assertEquals("徐汇猫咪旅馆", ((TextView) ((RecyclerView) activity.findViewById(R.id.storeListView))
                .getChildAt(0).findViewById(R.id.storeName)).getText().toString());
    }

    @Test
    public void callsDuringARefreshAreNeitherAppendedNorLost() {
        final MainActivity_ activity = openStoreList();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) MenuItemCompat.getActionView(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
        RecyclerView list = activity.findViewById(R.id.storeListView);
        final List<Integer> shown = new ArrayList<>();
        // The default observer only hears full data-set changes through onChanged, so shown
        // records the count after each whole-list update.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getItemCount());
            }
        });
        // The pull, a scroll that would normally load another page, and an unsubmitted query typed
        // below all happen while the refresh is still outstanding.
        TestSupport.pull(activity.findViewById(R.id.swipeRefreshLayout));
        list.scrollBy(0, 5000);
        search.setQuery("猫咪", false);
        waitFor("the search typed meanwhile", () -> rows(activity) == 1);
        // [10, 1] means the refreshed first page is shown once, no second page is appended during
        // the refresh (no 12), and the query typed meanwhile still takes effect afterwards.
        assertEquals(Arrays.asList(10, 1), shown);
    }
}
