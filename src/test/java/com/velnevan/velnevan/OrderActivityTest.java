/*
 * Walks the order screen, opened before each test from store 1's page by a signed-in user, through
 * a full order, through the order in which confirm reports missing choices, and through adding a
 * contact in the picker. Helpers drive the service dialog, the date picker and the contact picker.
 * Results from the contact and add screens are handed back by calling receiveResult on the waiting
 * activity with its request intent, because each activity here is built on its own. The total is
 * count times the chosen service's price: two of the 80.0 service give 160.0, and one gives 80.0.
 */
package com.velnevan.velnevan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderActivityTest {

    /**
     * Rebuilt before every test, so no service, date or contact choice carries over from another
     * test.
     */
    private OrderActivity_ order;

    /** Signs in and opens the order screen from store 1's page, as its order button does. */
    @Before
    public void openFromStorePage() throws Exception {
        TestSupport.signIn("xiaoming", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity_.class)
                .putExtra("storeString", TestSupport.api("GET", "stores/1"));
        StoreActivity_ store = Robolectric.buildActivity(StoreActivity_.class, intent).setup().get();
        store.findViewById(R.id.orderButton).performClick();
        order = Robolectric.buildActivity(OrderActivity_.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return TestSupport.text(order, id);
    }

    private void click(int id) {
        order.findViewById(id).performClick();
    }

    /**
     * Resetting first means the wait can only end on the dialog this click opens; item 1 is
     * checked on every call so both tests rely on the same service list.
     */
    private void pickService(int which) {
        ShadowAlertDialog.reset();
        click(R.id.serviceButton);
        waitFor("services", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("猫咪洗澡 - ￥80.0", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(which);
    }

    /**
     * DatePicker months count from zero, so month 2 is shown as 3 in the button's text; idling
     * runs the date callback before the caller reads it.
     */
    private void pickDate() {
        click(R.id.timeButton);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the contact picker and taps the row at pos there, handing its result back. */
    private void pickContact(int pos) {
        click(R.id.contactButton);
        // The picker may start after a delay, so the wait peeks without consuming; the request is
        // then taken once, because receiveResult needs that same intent.
        waitFor("contact picker", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent request = shadowOf(order).getNextStartedActivity();
        ContactSelectActivity_ select = Robolectric.buildActivity(ContactSelectActivity_.class, request).setup().get();
        row(select.contactsRV, pos).performClick();
        assertTrue(select.isFinishing());
        shadowOf(order).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void placeOrderOpensItsDetail() throws Exception {
        assertEquals("喵星人寄养之家", order.getTitle().toString());
        pickService(1);
        assertEquals("猫咪洗澡", text(R.id.serviceButton));
        click(R.id.countPlusButton);
        click(R.id.countPlusButton);
        assertEquals("合计：￥160.0", text(R.id.orderCountTV));
        click(R.id.countReduceButton);
        assertEquals("1", text(R.id.countTV));
        assertEquals("合计：￥80.0", text(R.id.orderCountTV));
        pickDate();
        assertEquals("2030-3-5", text(R.id.timeButton));
        // The door toggle and message are expected back in the first service_info entry of the
        // posted order, the toggle as the string true.
        click(R.id.isDoorToggle);
        ((EditText) order.findViewById(R.id.messageET)).setText("请准时");
        pickContact(1);
        assertEquals("小明妈妈", text(R.id.nameTV));
        assertEquals("13900000001", text(R.id.phoneTV));
        assertEquals("徐汇区漕溪北路1号", text(R.id.addressTV));

        // Confirm creates the order on the server and starts the detail screen with that order as
        // JSON in the orderString extra.
        click(R.id.confirmButton);
        waitFor("order detail", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
        JSONObject service = new JSONObject(next.getStringExtra("orderString")).getJSONObject("detail")
                .getJSONArray("service_info").getJSONObject(0);
        assertEquals("true", service.getString("is_door"));
        assertEquals("请准时", service.getString("message"));
        OrderDetailActivity_ detail = Robolectric.buildActivity(OrderDetailActivity_.class, next).setup().get();
        assertEquals("喵星人寄养之家", TestSupport.text(detail, R.id.storeNameTV));
        assertEquals("猫咪洗澡", TestSupport.text(detail, R.id.serviceTV));
        assertEquals("2030-3-5", TestSupport.text(detail, R.id.serviceAtTV));
        assertEquals("小明妈妈", TestSupport.text(detail, R.id.nameTV));
        assertEquals("￥80.0", TestSupport.text(detail, R.id.priceTV));
        assertEquals("待付款", TestSupport.text(detail, R.id.statusTV));
    }

    @Test
    public void confirmReportsFirstMissingChoice() {
        // The count cannot go below 0, so after this tap both service and count are missing;
        // confirm must name the service first.
        click(R.id.countReduceButton);
        assertEquals("0", text(R.id.countTV));
        click(R.id.confirmButton);
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        pickService(0);
        click(R.id.confirmButton);
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        click(R.id.countPlusButton);
        // Service 0 is priced so that one unit totals 60.0.
        assertEquals("合计：￥60.0", text(R.id.orderCountTV));
        click(R.id.confirmButton);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        pickDate();
        click(R.id.confirmButton);
        assertEquals("请选择联系方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerAddsAndPostsNewContact() throws Exception {
        click(R.id.contactButton);
        waitFor("contact picker", () -> shadowOf(order).peekNextStartedActivity() != null);
        ContactSelectActivity_ select = Robolectric.buildActivity(ContactSelectActivity_.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        // The count before adding is also the index where the new contact is expected.
        int before = select.contactsRV.getAdapter().getItemCount();
        TestSupport.tapMenu(select, R.id.addContactMenu);
        Intent request = shadowOf(select).getNextStartedActivity();
        AddContactActivity_ add = Robolectric.buildActivity(AddContactActivity_.class, request).setup().get();
        // The nanoTime suffix keeps the name unique across runs, so the server lookup at the end
        // can only match this contact.
        String name = "新联系人" + System.nanoTime();
        String[] toasts = {"请输入姓名", "请输入手机号", "请输入地址"};
        String[] values = {name, "13700000000", "静安区常德路1号"};
        int[] fields = {R.id.nameET, R.id.phoneTV, R.id.addressET};
        // Each pass clicks add with the next field still empty, checks its toast, then fills it;
        // name, phone and address are reported in that order.
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.addBt).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        add.findViewById(R.id.addBt).performClick();
        assertTrue(add.isFinishing());
        shadowOf(select).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(before + 1, select.contactsRV.getAdapter().getItemCount());
        assertEquals(name, TestSupport.text(row(select.contactsRV, before), R.id.nameTV));
        // The contact must also reach user 1's list on the server, not only the picker's adapter.
        waitFor("contact stored", () -> TestSupport.api("GET", "users/1/contacts").contains(name));
    }
}
