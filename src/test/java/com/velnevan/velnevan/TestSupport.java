package com.velnevan.velnevan;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.avos.avoscloud.AVUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
