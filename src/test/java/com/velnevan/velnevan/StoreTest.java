/*
 * Follows the store page and the screens it opens. openFirstStore reuses the store list setup and
 * taps the top row. start is the shared step for every navigation here: it waits until the source
 * activity has queued an intent, checks that the intent targets the expected class, and builds
 * that activity from it. The tests cover the favourite and order buttons logged out and logged in,
 * the map, comments and about pages of the details tab, and the services list with its detail and
 * select screens.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.baidu.mapapi.map.MapView;
import com.daimajia.slider.library.SliderLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StoreTest {

    /** Taps the store list's first row (喵星人寄养之家) and builds the store page it starts. */
    static StoreActivity_ openFirstStore() {
        MainActivity_ main = StoreListTest.openStoreList();
        ((RecyclerView) main.findViewById(R.id.storeListView)).getChildAt(0).performClick();
        // start returns a plain Activity, so the caller casts it to the class it asked for.
        return (StoreActivity_) start(main, StoreActivity_.class);
    }

    /** Waits for the activity of that class to be started from the given one and builds it. */
    static Activity start(final Activity from, Class<? extends Activity> type) {
        // Peeking leaves the intent queued for the getNextStartedActivity below. Waiting covers
        // screens that start the next activity only after a network reply.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component class catches a tap that started some other screen, which
        // building by type alone would not reveal.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void rowOpensStorePageAndLoggedOutActionsAskForLogin() {
        // Logging out before the page is built sends both the favourite and order buttons down the
        // logged-out path, where each starts LoginActivity_.
        AVUser.logOut();
        StoreActivity_ store = openFirstStore();
        assertEquals("喵星人寄养之家", store.getTitle().toString());
        assertEquals(4.5f, ((RatingBar) store.findViewById(R.id.ratingbar)).getRating(), 0.01);
        assertNotNull(((SliderLayout) store.findViewById(R.id.slider)).getCurrentSlider());
        SmartTabLayout tabs = store.findViewById(R.id.viewpagertab);
        assertEquals("服务列表", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("店铺详情", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals("收藏", text(store, R.id.favbutton));
        store.findViewById(R.id.favbutton).performClick();
        start(store, LoginActivity_.class);
        store.findViewById(R.id.orderButton).performClick();
        start(store, LoginActivity_.class);
    }

    @Test
    public void favouriteTogglesAndOrderOpensWhenLoggedIn() {
        TestSupport.signIn("dawei", "pet888");
        final StoreActivity_ store = openFirstStore();
        // The seeded account already has this store as a favourite, so the page opens on 已收藏. The
        // two taps remove it and add it back, leaving the server data as it began.
        assertEquals("已收藏", text(store, R.id.favbutton));
        store.findViewById(R.id.favbutton).performClick();
        waitFor("removed", () -> "收藏".equals(text(store, R.id.favbutton)));
        store.findViewById(R.id.favbutton).performClick();
        waitFor("added", () -> "已收藏".equals(text(store, R.id.favbutton)));
        store.findViewById(R.id.orderButton).performClick();
        // When logged in, the order button starts OrderActivity_ straight away, so the intent is
        // read without waiting.
        assertEquals(OrderActivity_.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsTabOpensMapCommentsAndAbout() {
        StoreActivity_ store = openFirstStore();
        assertEquals("浦东新区陆家嘴环路88号", text(store, R.id.address));
        assertEquals("021-50000001", text(store, R.id.phone));
        assertEquals("笼位数量：20", text(store, R.id.cage));
        assertEquals("评论数量：2条", text(store, R.id.comments));

        store.findViewById(R.id.address).performClick();
        MapView map = start(store, MapActivity_.class).findViewById(R.id.mapView);
        // The map holds one child at first. Clicking it adds a second, a Button labelled with the
        // store name.
        assertEquals(1, map.getChildCount());
        map.getChildAt(0).performClick();
        assertEquals("喵星人寄养之家", ((Button) map.getChildAt(1)).getText().toString());

        store.findViewById(R.id.comments).performClick();
        final CommentsActivity_ comments = (CommentsActivity_) start(store, CommentsActivity_.class);
        final RecyclerView list = comments.findViewById(R.id.list_comments);
        final SwipeRefreshLayout swipe = comments.findViewById(R.id.swipeRefreshLayout);
        // The wait checks both the spinner and the row count, so it passes only when loading has
        // ended with the two seeded comments shown.
        waitFor("comments", () -> !swipe.isRefreshing() && list.getChildCount() == 2);
        assertEquals("猫咪回来很精神，推荐！", ((TextView) list.getChildAt(0).findViewById(R.id.contentTV)).getText().toString());
        assertEquals("莉莉", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        TestSupport.pull(swipe);
        // The count must still be 2 after the pull, so the refresh replaces the comments instead
        // of adding to them.
        waitFor("refreshed", () -> !swipe.isRefreshing() && list.getChildCount() == 2);

        store.findViewById(R.id.about).performClick();
        assertEquals("专业猫咪寄养，独立猫房，每日视频回访。", text(start(store, StoreAboutActivity_.class), R.id.aboutTV));
    }

    @Test
    public void servicesOpenTheirDetailAndServiceSelectListsThem() throws Exception {
        StoreActivity_ store = openFirstStore();
        RecyclerView services = store.findViewById(R.id.services);
        assertEquals(2, services.getAdapter().getItemCount());
        assertEquals("猫咪单间寄养（每晚）", ((TextView) services.getChildAt(0).findViewById(R.id.contactName)).getText().toString());
        assertEquals("￥60.0", ((TextView) services.getChildAt(0).findViewById(R.id.price)).getText().toString());
        services.getChildAt(0).performClick();
        ServiceDetailActivity_ detail = (ServiceDetailActivity_) start(store, ServiceDetailActivity_.class);
        assertEquals("猫咪单间寄养（每晚）", detail.getTitle().toString());
        assertNotNull(((SliderLayout) detail.findViewById(R.id.serviceSlider)).getCurrentSlider());
        assertEquals("寄养 ( 猫咪寄养 )", text(detail, R.id.categoryTV));
        assertEquals("￥60.0", text(detail, R.id.priceTV));
        // The service description goes into a WebView as HTML. The shadow keeps the data from the
        // last loadDataWithBaseURL, so the test searches it for the expected paragraph.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.serviceAbout)).getLastLoadDataWithBaseURL().data
                .contains("<p>独立猫房，含猫砂猫粮。</p>"));

        // ServiceSelectActivity_'s input is the services array of the store JSON this page was
        // started with, wrapped under a list key.
        String list = new JSONObject().put("list", new JSONObject(store.getIntent().getStringExtra("storeString"))
                .getJSONArray("services")).toString();
        ServiceSelectActivity_ select = Robolectric.buildActivity(ServiceSelectActivity_.class,
                ServiceSelectActivity_.intent(store).serviceString(list).get()).setup().get();
        RecyclerView rows = select.findViewById(R.id.servicesView);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        // The second row opens the detail of the store's second service.
        assertEquals("猫咪洗澡", ((ServiceDetailActivity_) start(select, ServiceDetailActivity_.class)).getTitle().toString());
    }
}
