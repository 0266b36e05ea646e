/*
 * Checks the profile editing screen, UserDetailActivity_, opened the way the Me tab's userinfo
 * button opens it. It covers the field checks, the sex dialog, an avatar that is picked, uploaded
 * and shown, and a save that reaches both the stored user JSON and the LeanCloud user. Other tests
 * cover logout, a session token the server refuses, and twelve calls sent at once. The user JSON
 * is read through prefs under Global.userinfo, and each test starts logged out.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class UserDetailTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void loggedOut() {
        TestSupport.logOut();
    }

    /**
     * Downloads a whole URL into memory. It is used both for the source image and to check what
     * the upload host serves back.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Builds the screen from the intent the Me tab's userinfo button starts, and runs it through
     * setup to a resumed state.
     */
    private static UserDetailActivity_ openFromMeTab() {
        return Robolectric.buildActivity(UserDetailActivity_.class, TestSupport.fromMe(R.id.userinfoBt)).setup().get();
    }

    /**
     * Taps the avatar and checks that the gallery request is ACTION_GET_CONTENT. It then answers
     * with RESULT_OK and the picked file's URI, as a gallery app would.
     */
    private static void pickAvatar(Activity activity, File picked) {
        activity.findViewById(R.id.avatar).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void profileEditsUploadsAvatarAndSaves() throws Exception {
        String name = RegisterTest.newAccount();
        TestSupport.signIn(name, "secret1");
        String phone = new JSONObject(prefs.getString(Global.userinfo, "")).getString("phone");
        final UserDetailActivity_ activity = openFromMeTab();
        assertEquals("新人", text(activity, R.id.nameET));
        assertEquals(phone, text(activity, R.id.phoneTV));
        assertEquals(name + "@example.com", text(activity, R.id.emailET));
        assertEquals("男", text(activity, R.id.sexBt));

        ((EditText) activity.findViewById(R.id.nameET)).setText("");
        // With the nickname empty, confirm only shows a toast. The nickname is refilled before the
        // empty email is tried, so each toast is tied to one field.
        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.nameET)).setText("阿花");
        ((EditText) activity.findViewById(R.id.emailET)).setText("");
        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.emailET)).setText("ahua@example.com");

        activity.findViewById(R.id.sexBt).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs what the click left queued on the main looper before the button text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", text(activity, R.id.sexBt));

        // the avatar: picked from the gallery, cropped by CameraProxy, uploaded with the Qiniu SDK; first with
        // no way to the upload host
        File picked = File.createTempFile("picked", ".png");
        byte[] image = read(System.getProperty("velnevan.api") + "img/81c784.png");
        Files.write(picked.toPath(), image);
        String upload = System.getProperty("velnevan.upload");
        // Port 9 on the local host is expected to refuse the connection, so the first upload must
        // fail with the failure toast. The real upload host is put back before the second pick.
        System.setProperty("velnevan.upload", "http://127.0.0.1:9");
        pickAvatar(activity, picked);
        waitFor("refused upload", () -> "添加头像失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("velnevan.upload", upload);
        pickAvatar(activity, picked);
        // Success shows as the avatar turning into a URL under Global.QINIU_BASE_URL. The bytes
        // served there must match the picked file exactly, and ImageLoader's memory cache must
        // hold a key naming that URL.
        waitFor("upload", () -> activity.user.getAvatar().startsWith(Global.QINIU_BASE_URL));
        final String avatar = activity.user.getAvatar();
        assertArrayEquals(image, read(avatar));
        waitFor("avatar shown", () -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(avatar));

        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        // The save finishes the screen, so the test waits for isFinishing before it reads the
        // toast and prefs.
        waitFor("update", activity::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = new JSONObject(prefs.getString(Global.userinfo, ""));
        assertEquals("阿花", user.getString("nickname"));
        assertEquals("ahua@example.com", user.getString("email"));
        // Choosing 女 is stored as sex "0" in the user JSON.
        assertEquals("0", user.getString("sex"));
        assertEquals(avatar, user.getString("avatar"));
        // A one-element array lets the callback, which runs later, hand the query result to the
        // waiting test.
        final List<AVUser>[] cloud = new List[1];
        AVUser.getQuery().whereEqualTo("username", name).findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> list, AVException e) {
                cloud[0] = list;
            }
        });
        waitFor("LeanCloud user", () -> cloud[0] != null);
        assertEquals("阿花", cloud[0].get(0).getString("nickname"));
        assertEquals(avatar, cloud[0].get(0).getString("avatar"));
    }

    @Test
    public void logoutClearsUserAndSession() {
        TestSupport.signIn("lili", "lili2024");
        UserDetailActivity_ activity = openFromMeTab();
        assertEquals("莉莉", text(activity, R.id.nameET));
        activity.findViewById(R.id.logoutBt).performClick();
        // Logout leaves an empty string under Global.userinfo instead of removing the key, which
        // the null default would reveal. It also clears the LeanCloud user and closes the screen.
        assertEquals("", prefs.getString(Global.userinfo, null));
        assertNull(AVUser.getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedSignedCallLogsOut() throws Exception {
        TestSupport.signIn("lili", "lili2024");
        // a stale session: the server no longer accepts the stored token
        JSONObject user = new JSONObject(prefs.getString(Global.userinfo, ""));
        // commit writes at once, so the screen opened next reads the altered token.
        prefs.edit().putString(Global.userinfo, user.put("token", "ffffffffffffffff0000").toString()).commit();
        UserDetailActivity_ activity = openFromMeTab();
        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        // A refused signed call must clear both the stored JSON and the LeanCloud session, and
        // still show the update failure toast.
        waitFor("logout", () -> prefs.getString(Global.userinfo, "").isEmpty() && AVUser.getCurrentUser() == null);
        assertEquals("更新失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsMadeAtOnceEachCarryTheirOwnSignature() {
        TestSupport.signIn("lili", "lili2024");
        // A Vector, since the handlers may add codes from more than one thread.
        final List<Integer> codes = new Vector<>();
        String[] paths = {"users/2/contacts", "users/2/pets", "users/2/favorites", "banners"};
        for (int i = 0; i < 12; i++) {
            // Twelve GETs over four paths, three of each. The last argument is false only for
            // banners (i % 4 == 3, so i = 3, 7 and 11) and true for the nine users/2 calls.
            MyAsyncHttpClient.getClient().get(paths[i % 4], null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    codes.add(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    codes.add(statusCode);
                }
            }, i % 4 != 3);
        }
        waitFor("replies", () -> codes.size() == 12);
        // Every reply must be 200. Comparing against twelve copies of 200 does not depend on the
        // order the replies came in.
        assertEquals(Collections.nCopies(12, 200), codes);
    }
}
