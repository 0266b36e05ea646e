package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daimajia.slider.library.SliderLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background requests, running the main looper meanwhile; signs in as a person does. */
public class TestSupport {

    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            } catch (Exception ignored) {
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Logs in through the app's login screen (seed users: xiaoming/123456, lili/lili2024, dawei/pet888). */
    public static void signIn(String account, String password) {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.accountText)).setText(account);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor("login", () -> login.isFinishing() && AVUser.getCurrentUser() != null
                && !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Global.userinfo, "").isEmpty());
    }

    /** Calls the API stand-in directly (unsigned), as a test's own setup or check; returns the reply body. */
    public static String api(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("velnevan.api") + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The row at pos of a list, once the list shows it. */
    public static View row(final RecyclerView list, final int pos) {
        waitFor("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps a button of 我 on the start screen, once home shows its banners, and returns the intent it starts. */
    public static Intent fromMe(final int button) {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor("banners", () -> ((SliderLayout) main.findViewById(R.id.slider1)).getCurrentSlider() != null);
        main.findViewById(R.id.tabMe).performClick();
        waitFor("我", () -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps an item of the activity's own options menu. */
    public static void tapMenu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }
}
