/*
 * Walks sign-up the way a person does. LoginActivity_'s register button starts SMSActivity_, which
 * checks the phone, sends and verifies a code, then starts RegisterActivity_ with the phone as an
 * extra. Registering finishes that screen, and signing in with the new account must store a user
 * record with the same phone and nickname. newPhone, register and newAccount let other tests make
 * a fresh account without the SMS step.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.avos.avoscloud.AVOSCloud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RegisterTest {

    /** A phone number no one has used in this run. */
    static String newPhone() {
        // Worked example: a nanoTime of 1234567890123456 ns / 1000 gives 1234567890123 µs, and %
        // 100000000 gives 67890123, so the result is 13967890123, eleven digits. %08d pads small
        // remainders, so 42 becomes 00000042.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Fills RegisterActivity_'s form (password "secret1") and registers; returns the new user name. */
    static String register(Intent intent) {
        final RegisterActivity_ activity = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();
        // The user name and email are derived from the phone, so each fresh phone also yields an
        // unused name.
        String name = "u" + intent.getStringExtra("phone");
        ((EditText) activity.findViewById(R.id.usernameText)).setText(name);
        ((EditText) activity.findViewById(R.id.passwordText)).setText("secret1");
        ((EditText) activity.findViewById(R.id.nicknameText)).setText("新人");
        ((EditText) activity.findViewById(R.id.emailText)).setText(name + "@example.com");
        activity.findViewById(R.id.registerButton).performClick();
        // RegisterActivity_ finishes only after registration succeeds, so returning the name means
        // the account exists.
        waitFor("register", activity::isFinishing);
        return name;
    }

    /** A new account, registered as SMSActivity hands the verified phone on. */
    static String newAccount() {
        // Building the intent by hand skips the SMS screens and supplies only the phone extra,
        // which is what the SMS flow is shown to pass on in the test below.
        return register(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_.class).putExtra("phone", newPhone()));
    }

    @Test
    public void smsCodeThenRegisterThenLogin() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        final SMSActivity_ sms = Robolectric.buildActivity(SMSActivity_.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        EditText phoneText = sms.findViewById(R.id.phoneText), codeText = sms.findViewById(R.id.codeText);
        sms.findViewById(R.id.getCodeButton).performClick();
        // An empty phone is rejected at once with no wait. The short number below needs waitFor
        // because its rejection arrives asynchronously.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phoneText.setText("12345");
        sms.findViewById(R.id.getCodeButton).performClick();
        waitFor("127", () -> "手机号码无效".equals(ShadowToast.getTextOfLatestToast()));

        String phone = newPhone();
        phoneText.setText(phone);
        sms.findViewById(R.id.getCodeButton).performClick();
        waitFor("code sent", () -> "注册短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must be refused before the real one is tried, so the error path is covered
        // too.
        codeText.setText("x");
        sms.findViewById(R.id.nextButton).performClick();
        waitFor("603", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Invalid SMS code"));
        // The correct code is the one AVOSCloud.lastSMSCode returns for this phone.
        codeText.setText(AVOSCloud.lastSMSCode(phone));
        sms.findViewById(R.id.nextButton).performClick();
        waitFor("verified", sms::isFinishing);

        // The verified phone has to reach RegisterActivity_ through the started intent's phone
        // extra.
        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("phone"));
        String name = register(next);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        TestSupport.signIn(name, "secret1");
        // signIn waits until Global.userinfo is non-empty, so the stored JSON can be parsed here
        // without another wait.
        JSONObject user = new JSONObject(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Global.userinfo, ""));
        assertEquals(phone, user.getString("phone"));
        assertEquals("新人", user.getString("nickname"));
    }
}
