package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daimajia.slider.library.SliderLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.velnevan.velnevan.network.MyAsyncHttpClient;

import org.apache.http.conn.params.ConnRoutePNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    /** Cuts the app off its server, as a phone with no network (true: requests fail at once), or ends that. */
    public static void offline(boolean off) {
        AsyncHttpClient client = ReflectionHelpers.getStaticField(MyAsyncHttpClient.class, "client");
        client.setMaxRetriesAndTimeout(off ? 0 : 5, 1500);
        if (off) client.setProxy("127.0.0.1", 9);
        else client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    /** Calls the API stand-in directly (unsigned), as a test's own setup or check; returns the reply body. */
    public static String api(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("velnevan.api") + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Taps a button of 我 on the start screen and returns the intent it starts. */
    public static Intent fromMe(final int button) {
        final MainActivity_ main = openTab(R.id.tabMe);
        waitFor("我", () -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps an item of the activity's own options menu. */
    public static void tapMenu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    /** Starts the app and waits for the stored menu and the home banners (a reply to a replaced home throws). */
    public static MainActivity_ start() {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor("menu and banners", () -> !PreferenceManager.getDefaultSharedPreferences(main).getString("menu", "").isEmpty()
                && ((SliderLayout) main.findViewById(R.id.slider2)).getCurrentSlider() != null);
        return main;
    }

    /** Starts the app, lets home show its banners (as a person sees it), then taps the tab. */
    public static MainActivity_ openTab(int tab) {
        final MainActivity_ main = start();
        main.findViewById(tab).performClick();
        waitFor("tab", () -> !(main.getFragmentManager().findFragmentById(R.id.container) instanceof IndexFragment_));
        return main;
    }

    /** Nobody signed in: no LeanCloud user and no stored preferences. */
    public static void logOut() {
        AVUser.logOut();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** Logs whoever is in out, then signs in as account; gives its LeanCloud user (made at its first login). */
    public static AVUser switchTo(String account, String password) {
        AVUser.logOut();
        signIn(account, password);
        return AVUser.getCurrentUser();
    }

    /** Pulls the list down as a finger does: the spinner shows and the layout's listener refreshes. */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** A new image file, as the photo picker hands back its path. */
    public static String photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The item view at position of the screen's list (R.id.recycleView). */
    public static View row(Activity screen, int position) {
        return row((RecyclerView) screen.findViewById(R.id.recycleView), position);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The item view at position of a list, once it shows it, scrolled to and laid out as on a phone screen;
     *  null if the list held that position when asked and has dropped it since. */
    public static View row(final RecyclerView list, final int position) {
        final boolean held = position < list.getAdapter().getItemCount();
        waitFor("row " + position, () -> {
            if (held && position >= list.getAdapter().getItemCount()
                    || list.findViewHolderForAdapterPosition(position) != null) return true;
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
