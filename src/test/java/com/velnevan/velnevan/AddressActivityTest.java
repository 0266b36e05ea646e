/*
 * Drives the address book screens end to end against the local API server: a signed-in user adds a
 * contact, edits its address and deletes it. Each step is checked through toasts, the reloaded
 * list and finally a direct API query. Helpers find a row by name, refresh the list by pausing and
 * resuming the book screen, and fill the add form. The list field must be set in the test before
 * any helper runs, since find and back read it.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AddressActivityTest {

    private RecyclerView list;

    /** The row showing name, or null. */
    private View find(String name) {
        // Scans every adapter position and returns the first row whose name matches; the test's
        // names carry a nanoTime suffix, so at most one row is expected to match.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.nameTV).equals(name)) return row(list, i);
        }
        return null;
    }

    /** Returns to the address book, which reloads, and waits for name's row to show address (null: to go). */
    private View back(ActivityController<AddressActivity_> controller, final String name, final String address) {
        // Pausing and resuming the screen is what triggers the reload. waitFor then polls until
        // the row shows the new address, or, when address is null, until no row has the name; in
        // that case the return value is null.
        controller.pause().resume();
        waitFor(name + " " + address, () -> address == null ? find(name) == null
                : find(name) != null && text(find(name), R.id.addressTV).equals(address));
        return find(name);
    }

    private void fill(View form, String name, String phone, String address) {
        ((EditText) form.findViewById(R.id.nameET)).setText(name);
        ((EditText) form.findViewById(R.id.phoneTV)).setText(phone);
        ((EditText) form.findViewById(R.id.addressET)).setText(address);
    }

    @Test
    public void addUpdateAndDeleteContact() throws Exception {
        TestSupport.signIn("lili", "lili2024");
        ActivityController<AddressActivity_> controller = Robolectric.buildActivity(AddressActivity_.class,
                TestSupport.fromMe(R.id.addressBt)).setup();
        AddressActivity_ address = controller.get();
        list = address.findViewById(R.id.contactListView);
        TestSupport.tapMenu(address, R.id.action_add);
        ContactAddActivity_ add = Robolectric.buildActivity(ContactAddActivity_.class,
                shadowOf(address).getNextStartedActivity()).setup().get();
        View form = add.getWindow().getDecorView();
        String name = "莉莉" + System.nanoTime();
        // Each step fills one more field, so each confirm fails on the next check in order: all
        // empty gives the name message, name alone gives the phone message, and name and phone
        // give the address message.
        String[][] steps = {{"", "", ""}, {name, "", ""}, {name, "13700000002", ""}};
        String[] toasts = {"姓名不能为空", "联系号码不能为空", "地址不能为空"};
        for (int i = 0; i < 3; i++) {
            fill(form, steps[i][0], steps[i][1], steps[i][2]);
            TestSupport.tapMenu(add, R.id.action_confirm);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        fill(form, name, "13700000002", "徐汇区虹桥路1号");
        TestSupport.tapMenu(add, R.id.action_confirm);
        // The add screen finishing is the success signal; the toast is checked only after it.
        waitFor("added", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        View row = back(controller, name, "徐汇区虹桥路1号");
        row.performClick();
        ContactDetailActivity_ detail = Robolectric.buildActivity(ContactDetailActivity_.class,
                shadowOf(address).getNextStartedActivity()).setup().get();
        assertEquals("13700000002", text(detail, R.id.phoneTV));
        ((EditText) detail.findViewById(R.id.addressET)).setText("徐汇区虹桥路2号");
        TestSupport.tapMenu(detail, R.id.action_confirm);
        waitFor("updated", detail::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        row = back(controller, name, "徐汇区虹桥路2号");
        row.performClick();
        detail = Robolectric.buildActivity(ContactDetailActivity_.class, shadowOf(address).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.deleteBt).performClick();
        waitFor("deleted", detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        back(controller, name, null);
        // Checks the server's contact list as well as the screen, so a delete that only hid the
        // row would fail here.
        assertFalse(TestSupport.api("GET", "users/2/contacts").contains(name));
    }

    @Test
    public void detailWithoutAContactOnlySaysSo() {
        ContactDetailActivity_ detail = Robolectric.buildActivity(ContactDetailActivity_.class).setup().get();
        TestSupport.tapMenu(detail, R.id.action_confirm);
        detail.findViewById(R.id.deleteBt).performClick();
        assertEquals("没有contact", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
