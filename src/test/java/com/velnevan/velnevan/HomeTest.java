/*
 * Drives the home screen of the main activity. A click on the bottom banner must start the web
 * activity loading an image URL under the API base taken from the velnevan.api system property.
 * The wiki button must start an activity whose url extra ends in the wiki path, and each service
 * button must put its own fragment into the container. A second test walks the feedback dialog
 * through both empty-field toasts before a successful send. The send helper reopens the dialog on
 * every call, so each attempt starts from a fresh form.
 */
package com.velnevan.velnevan;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HomeTest {

    @Test
    public void bannersOpenTheirLinkAndButtonsOpenTheirScreens() {
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final SliderLayout top = activity.findViewById(R.id.slider1), bottom = activity.findViewById(R.id.slider2);
        // Both sliders fill from the server after setup, so neither current slider can be clicked
        // until each is non-null.
        waitFor("both sliders", () -> top.getCurrentSlider() != null && bottom.getCurrentSlider() != null);
        bottom.getCurrentSlider().getView().performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(WebActivity_.class, web).setup().get().findViewById(R.id.webView);
        // The expected URL is the API base plus a relative image path, so the banner must carry
        // its link relative to that base.
        assertEquals(System.getProperty("velnevan.api") + "img/3f51b5.png", shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.wikiBt).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/wiki/index/index"));
        // Each button replaces the home screen, so the home tab is tapped first on every pass; the
        // wait includes slider2 so the home layout has fully loaded before the button is looked up
        // again.
        for (int button : new int[]{R.id.fosterBt, R.id.beautyBt, R.id.tweetBt}) {
            activity.findViewById(R.id.tabIndex).performClick();
            waitFor("home", () -> activity.findViewById(button) != null
                    && ((SliderLayout) activity.findViewById(R.id.slider2)).getCurrentSlider() != null);
            activity.findViewById(button).performClick();
            // The tweet button must show the tweet fragment; the other two must show the store
            // fragment with ten rows as counted by StoreListTest.rows.
            waitFor("its screen", () -> button == R.id.tweetBt ? screen(activity) instanceof TweetFragment_
                    : screen(activity) instanceof StoreFragment_ && StoreListTest.rows(activity) == 10);
        }
    }

    /**
     * Returns whatever fragment now sits in the main activity's container, or null when it holds
     * none.
     */
    private static Fragment screen(MainActivity_ activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void feedbackNeedsContactAndContentThenSends() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        send(activity, "", "很好用");
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        send(activity, "me@example.com", "");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        send(activity, "me@example.com", "很好用");
        waitFor("sent", () -> "发送成功，谢谢".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills the two dialog fields and presses the positive button; an empty contact is reported
     * before an empty content, so the first call checks the contact toast even though content is
     * filled.
     */
    private static void send(MainActivity_ activity, String contact, String content) {
        activity.findViewById(R.id.feedbackBt).performClick();
        // Every feedback click opens a new dialog, so the latest dialog is the one this click just
        // showed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.contact)).setText(contact);
        ((EditText) dialog.findViewById(R.id.content)).setText(content);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the positive-button click, so the caller's
        // toast check sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
