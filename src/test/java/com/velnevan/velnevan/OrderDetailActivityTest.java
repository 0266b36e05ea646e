/*
 * Opens an order's detail screen from one of the order lists and checks what it shows about
 * payment. An unpaid order at 140.0 keeps its pay button, and a pay attempt ends in a
 * pay-not-completed toast while status and button stay as they were. An order waiting for a
 * comment hides the pay button entirely.
 */
package com.velnevan.velnevan;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderDetailActivityTest {

    /** Opens the only order of one of dawei's lists on its detail screen. */
    private OrderDetailActivity_ open(int button) {
        OrderListActivity_ list = OrderListActivityTest.open(button, 1);
        OrderListActivityTest.first(list).performClick();
        // The detail screen is built from the intent the row click started, so it gets the order
        // the list passed on.
        return Robolectric.buildActivity(OrderDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payingUnpaidOrderLeavesItUnpaid() {
        OrderDetailActivity_ detail = open(R.id.payOrderBt);
        assertEquals("待付款", text(detail, R.id.statusTV));
        assertEquals("￥140.0", text(detail, R.id.priceTV));
        detail.findViewById(R.id.payButton).performClick();
        waitFor("billing answer", () -> "支付未完成：支付服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment must not change the status or hide the button, so the user can try
        // again.
        assertEquals("待付款", text(detail, R.id.statusTV));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payButton).getVisibility());
    }

    @Test
    public void paidOrderOffersNoPay() {
        OrderDetailActivity_ detail = open(R.id.commentOrderBt);
        assertEquals("待评价", text(detail, R.id.statusTV));
        assertEquals("全面体检", text(detail, R.id.serviceTV));
        assertEquals(View.GONE, detail.findViewById(R.id.payButton).getVisibility());
    }
}
