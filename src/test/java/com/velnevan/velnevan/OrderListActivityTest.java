/*
 * Drives the order lists reached from the 我 tab and checks their rows against one account's seeded
 * orders. open signs in, builds OrderListActivity_ from the intent that the chosen 我 button
 * starts, and blocks until the adapter holds exactly the expected count. first then lays out and
 * returns row 0. The to-pay test also follows a row tap into OrderDetailActivity_, building it
 * from the intent the list recorded.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderListActivityTest {

    /** Signs in as dawei (seeded: one order to pay, one to comment), opens a list from 我, waits for count orders. */
    static OrderListActivity_ open(int button, final int count) {
        TestSupport.signIn("dawei", "pet888");
        // fromMe starts MainActivity_, opens 我 and taps the button, so the list gets the same
        // intent and extras a real tap produces.
        OrderListActivity_ list = Robolectric.buildActivity(OrderListActivity_.class, TestSupport.fromMe(button)).setup().get();
        final RecyclerView rv = list.findViewById(R.id.orderListView);
        // waitFor idles the main looper until the adapter reports exactly count items and fails
        // after its timeout, so the row checks never run against an empty or differently filtered
        // list.
        waitFor(count + " orders", () -> rv.getAdapter().getItemCount() == count);
        return list;
    }

    static View first(OrderListActivity_ list) {
        return row((RecyclerView) list.findViewById(R.id.orderListView), 0);
    }

    @Test
    public void toPayListOpensOrderDetail() {
        OrderListActivity_ list = open(R.id.payOrderBt, 1);
        View row = first(list);
        assertEquals("汪汪假日酒店", text(row, R.id.storeNameTV));
        assertEquals("待付款", text(row, R.id.statusTV));
        assertEquals("小型犬寄养（每晚）", text(row, R.id.serviceTV));
        assertEquals("￥140.0", text(row, R.id.priceTV));
        // Under Robolectric the click only records the started intent; the detail screen has to be
        // built from getNextStartedActivity by hand.
        row.performClick();
        OrderDetailActivity_ detail = Robolectric.buildActivity(OrderDetailActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("汪汪假日酒店", text(detail, R.id.storeNameTV));
        assertEquals("2024-4-1", text(detail, R.id.serviceAtTV));
        assertEquals("大伟", text(detail, R.id.nameTV));
    }

    @Test
    public void allAndToCommentLists() {
        // The full list holds both seeded orders, and the to-comment one comes first, so this
        // check depends on row order.
        assertEquals("待评价", text(first(open(R.id.allOrderBt, 2)), R.id.statusTV));
        View row = first(open(R.id.commentOrderBt, 1));
        assertEquals("张江宠物医院", text(row, R.id.storeNameTV));
        assertEquals("待评价", text(row, R.id.statusTV));
    }
}
