/*
 * Exercises the login and forgotten-password screens against the test server and the LeanCloud
 * user library. Each test starts logged out, and results are read from toasts, from whether the
 * activity is finishing, and from the user JSON stored in default shared preferences under
 * Global.userinfo. Network failure is simulated by turning TestSupport.offline on for one click
 * and off again before the next, so the following click reaches the server. The last test leaves
 * the screen before the reply arrives and checks that a cloud refusal leaves nothing stored.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test so a user saved by an earlier test cannot make a login look
     * successful.
     */
    @Before
    public void loggedOut() {
        TestSupport.logOut();
    }

    /**
     * Returns the saved user JSON, or an empty string when nothing is stored; the tests read empty
     * as not logged in.
     */
    private static String stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Global.userinfo, "");
    }

    @Test
    public void loginChecksFieldsAndPasswordThenStoresUser() throws Exception {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        EditText account = login.findViewById(R.id.accountText), password = login.findViewById(R.id.passwordText);
        // With both fields empty only the account toast is expected, so the account is checked
        // before the password.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        account.setText("dawei");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        // Two clicks in a row: right after them the latest toast must still be the in-progress
        // one, so the server's rejection only shows up later, inside the wait.
        login.findViewById(R.id.loginButton).performClick();
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("正在登陆", ShadowToast.getTextOfLatestToast());
        waitFor("the server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login must store nothing and keep the screen open for another try.
        assertTrue(stored().isEmpty());
        assertFalse(login.isFinishing());

        password.setText("pet888");
        TestSupport.offline(true);
        login.findViewById(R.id.loginButton).performClick();
        waitFor("no network", () -> "登陆失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.offline(false);
        login.findViewById(R.id.loginButton).performClick();
        // Finishing the activity marks a successful login; the success toast and the stored JSON
        // with nickname and a 32-character token are read only after it.
        waitFor("login", login::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = new JSONObject(stored());
        assertEquals("大伟", user.getString("nickname"));
        assertEquals(32, user.getString("token").length());
        // the LeanCloud user is signed up on the first login, with the server's id as a string
        waitFor("LeanCloud user", () -> AVUser.getCurrentUser() != null);
        assertEquals("dawei", AVUser.getCurrentUser().getUsername());
        assertEquals("3", AVUser.getCurrentUser().getString("user_id"));
    }

    @Test
    public void forgottenPasswordShowsServerMessages() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.forgetPasswordButton).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The forgotten-password screen is built from the intent the login screen started, so it
        // receives whatever extras that click added.
        final ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class, intent).setup().get();
        EditText email = forget.findViewById(R.id.emailText);
        forget.findViewById(R.id.button1).performClick();
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.com");
        forget.findViewById(R.id.button1).performClick();
        waitFor("unknown email", () -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        email.setText("lili@example.com");
        TestSupport.offline(true);
        forget.findViewById(R.id.button1).performClick();
        waitFor("no network", () -> "发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.offline(false);
        forget.findViewById(R.id.button1).performClick();
        // Only a sent reset finishes the screen; the unknown-email and offline cases above must
        // leave it open.
        waitFor("reset sent", forget::isFinishing);
        assertEquals("重置密码的邮件已发送到 lili@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesAfterTheScreenWasLeftAndCloudRefusalLogsOut() {
        // A new account from RegisterTest gives a name that no earlier run has logged in with.
        String name = RegisterTest.newAccount();
        // the cloud already holds this name under another password
        AVUser other = new AVUser();
        other.setUsername(name);
        other.setPassword("elsewhere");
        other.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        // Logging out afterwards means no cloud user is current when the login begins.
        AVUser.logOut();
        ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class).setup();
        LoginActivity_ login = controller.get();
        ((EditText) login.findViewById(R.id.accountText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordText)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        // Pausing, stopping and destroying the activity right after the click makes the replies
        // arrive after the screen is gone; the failure toast must still appear and nothing may be
        // stored.
        controller.pause().stop().destroy();
        waitFor("the cloud's refusal", () -> "登陆失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored().isEmpty());
    }
}
