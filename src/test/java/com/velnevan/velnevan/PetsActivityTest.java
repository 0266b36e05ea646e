/*
 * Exercises the pet list reached from 我 and its round trip through PetDetailActivity_. A row tap
 * or the add menu item starts the detail screen, and the test builds it from the recorded intent.
 * save confirms through the menu, waits for the screen to finish, then hands the detail's result
 * code back to the list with receiveResult, as a real finish would. The @Before method signs in
 * and sets pets and list for each test, with at least one pet loaded.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PetsActivityTest {

    private PetsActivity_ pets;
    private RecyclerView list;

    /** xiaoming's pets (seeded: 咪咪 the cat, first), from 我. */
    @Before
    public void openFromMe() {
        TestSupport.signIn("xiaoming", "123456");
        pets = Robolectric.buildActivity(PetsActivity_.class, TestSupport.fromMe(R.id.petsBt)).setup().get();
        list = pets.findViewById(R.id.petsRV);
        // The wait is for a non-empty list, not a fixed count, because addedPetJoinsList stores a
        // new pet each run and the total keeps growing.
        waitFor("pets", () -> list.getAdapter().getItemCount() > 0);
    }

    /** Names the pet on the detail screen the list started, saves it and hands the result back. */
    private void save(PetDetailActivity_ detail, Intent request, String name) {
        ((EditText) detail.findViewById(R.id.petNameET)).setText(name);
        TestSupport.tapMenu(detail, R.id.action_confirm);
        // The detail finishes itself only after a named save, so the result code read on the next
        // line is final.
        waitFor("saved", detail::isFinishing);
        // Separately built activities don't pass results to each other here. receiveResult calls
        // the list's result handling with the original request intent and a null data intent.
        shadowOf(pets).receiveResult(request, shadowOf(detail).getResultCode(), null);
    }

    @Test
    public void editPetShowsChangeInList() {
        // The location tap on the first pet only toasts and is expected to queue no activity, so
        // the intent read after the row tap is the detail screen's.
        row(list, 0).findViewById(R.id.locationBt).performClick();
        assertEquals("请输入正确的设备ID", ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        Intent request = shadowOf(pets).getNextStartedActivity();
        PetDetailActivity_ detail = Robolectric.buildActivity(PetDetailActivity_.class, request).setup().get();
        assertEquals("猫", text(detail, R.id.petTypeET));
        // The nanoTime suffix makes the name differ from anything an earlier run saved, so the
        // wait below can pass only on this save.
        final String name = "咪咪" + System.nanoTime();
        save(detail, request, name);
        waitFor("renamed", () -> text(row(list, 0), R.id.petNameTV).equals(name));
    }

    /** A pet saved without a name is told and stores nothing: only the named save joins the list. */
    @Test
    public void addedPetJoinsList() {
        // before is read after the @Before wait, so before + 1 and row index before both refer to
        // the newly appended pet.
        final int before = list.getAdapter().getItemCount();
        TestSupport.tapMenu(pets, R.id.action_add);
        Intent request = shadowOf(pets).getNextStartedActivity();
        PetDetailActivity_ detail = Robolectric.buildActivity(PetDetailActivity_.class, request).setup().get();
        assertEquals("", text(detail, R.id.petNameET));
        // The first confirm is made with the name still empty: the toast and the unfinished screen
        // show that nothing was saved or returned.
        TestSupport.tapMenu(detail, R.id.action_confirm);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        final String name = "旺财" + System.nanoTime();
        save(detail, request, name);
        waitFor("added", () -> list.getAdapter().getItemCount() == before + 1
                && text(row(list, before), R.id.petNameTV).equals(name));
    }
}
