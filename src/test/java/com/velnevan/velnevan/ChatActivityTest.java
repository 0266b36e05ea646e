/*
 * Tests the chat screen against the IM library: sending text and photos, showing what another
 * member sends, keeping history across reopenings, paging older history by pull, and refusing to
 * send when the chat could not open. Static helpers open a chat from a members list, wait for its
 * conversation, send messages, count rows and make another member send through a separate IM
 * client. Failures are produced by switching the IM client or the cloud library offline, and each
 * test switches it back on.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    /** The chat of these members (phone numbers, one's own first), as it starts. */
    static ChatActivity_ open(String... members) {
        // Members go as a string array list extra named members; setup runs the activity through
        // create, start and resume before it is returned.
        Intent intent = new Intent().putStringArrayListExtra("members", new ArrayList<>(Arrays.asList(members)));
        return Robolectric.buildActivity(ChatActivity_.class, intent).setup().get();
    }

    /** The chat of these members, once its history is shown. */
    static ChatActivity_ chat(String... members) {
        final ChatActivity_ chat = open(members);
        // A non-null conversation field is the sign that the chat opened; open alone returns
        // before that, which lets tests look at a chat that is still loading.
        waitFor("history", () -> chat.conversation != null);
        return chat;
    }

    static int count(ChatActivity_ chat) {
        return chat.recyclerView.getAdapter().getItemCount();
    }

    static void say(final ChatActivity_ chat, String text) {
        final int before = count(chat);
        chat.messageET.setText(text);
        chat.findViewById(R.id.sendBt).performClick();
        waitFor("sent", () -> count(chat) == before + 1);
    }

    static void sendPhoto(final ChatActivity_ chat) throws Exception {
        final int before = count(chat);
        chat.findViewById(R.id.photoBt).performClick();
        // The photo button starts a picker for result; the test answers it with RESULT_OK and one
        // path from TestSupport.photo() under the picker's selected-photos key.
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(TestSupport.photo()));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photos));
        waitFor("photo sent", () -> count(chat) == before + 1);
    }

    /** The other member sends text from their own phone, through their own IM client. */
    static void otherSends(String from, final List<String> members, final String text) {
        AVIMClient.getInstance(from).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                // Looks for conversations whose m attribute contains all the members and sends to
                // the first match, so such a conversation must already exist; every callback
                // ignores its error.
                client.getQuery().whereContainsAll("m", members).findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        AVIMTextMessage message = new AVIMTextMessage();
                        message.setText(text);
                        conversations.get(0).sendMessage(message, new AVIMConversationCallback() {
                            @Override
                            public void done(AVIMException e) {
                            }
                        });
                    }
                });
            }
        });
    }

    static String last(ChatActivity_ chat, int back) {
        // back counts from the end: 0 is the newest row, 1 the one before; an image row is
        // reported as [image] instead of its text.
        View row = row(chat, count(chat) - 1 - back);
        return row.findViewById(R.id.messageImage).getVisibility() == View.VISIBLE ? "[image]" : text(row, R.id.messageText);
    }

    @Test
    public void sendsTextAndPhotoShowsWhatTheOtherSendsAndKeepsHistory() throws Exception {
        TestSupport.switchTo("lili", "lili2024");
        TestSupport.switchTo("xiaoming", "123456");
        final ChatActivity_ chat = chat("13800000001", "13800000002");
        final int history = count(chat);
        // Whitespace-only input must not send: after the looper runs, the row count is unchanged.
        chat.messageET.setText("   ");
        chat.findViewById(R.id.sendBt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(history, count(chat));
        say(chat, "你好");
        assertEquals("", chat.messageET.getText().toString());
        AVIMClient.setOffline(true);
        sendFails(chat);
        AVIMClient.setOffline(false);
        sendPhoto(chat);
        // Delivers an image message straight to the handler with a null conversation and client;
        // the final count below shows it adds no row.
        chat.new ChatMessageHandler().onMessageReceipt(new AVIMImageMessage(TestSupport.photo()), null, null);
        otherSends("13800000002", Arrays.asList("13800000001", "13800000002"), "收到");
        // history + 3 counts the text, the photo and the other member's reply; the offline attempt
        // and the direct receipt add nothing.
        waitFor("received", () -> count(chat) == history + 3);

        ChatActivity_ again = chat("13800000001", "13800000002");
        assertEquals(Arrays.asList("你好", "[image]", "收到"), Arrays.asList(last(again, 2), last(again, 1), last(again, 0)));
        // a message comes while another chat is still opening
        otherSends("13800000002", Arrays.asList("13800000001", "13800000002"), "早");
        // The new chat is counted before its history loads, which checks that the message just
        // sent to the other conversation does not show up in it.
        assertEquals(0, count(open("13800000001", "13900000026")));
    }

    @Test
    public void aChatThatCannotOpenSendsNothing() {
        TestSupport.switchTo("xiaoming", "123456");
        chat("13800000001", "13800000002");
        // Opening while the cloud library is offline leaves a chat that cannot open; sendFails
        // then checks that it keeps the text and lists nothing.
        AVOSCloud.setOffline(true);
        ChatActivity_ chat = open("13800000001", "13900000019");
        ShadowLooper.idleMainLooper();
        AVOSCloud.setOffline(false);
        sendFails(chat);
        AVIMClient.setOffline(true);
        chat = open("13800000001", "13900000025");
        ShadowLooper.idleMainLooper();
        AVIMClient.setOffline(false);
        assertNull(chat.conversation);
    }

    /** Sending fails: nothing is listed and the typed text stays. */
    static void sendFails(ChatActivity_ chat) {
        int before = count(chat);
        chat.messageET.setText("断网");
        chat.findViewById(R.id.sendBt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before, count(chat));
        assertEquals("断网", chat.messageET.getText().toString());
    }

    @Test
    public void pullLoadsTwentyOlderMessages() throws Exception {
        TestSupport.switchTo("dawei", "pet888");
        TestSupport.switchTo("xiaoming", "123456");
        ChatActivity_ chat = chat("13800000001", "13900000013");
        TestSupport.pull(chat.swipeRefreshLayout);
        // Asserted right after the pull with no wait, so pulling in this chat must stop the
        // spinner at once.
        assertFalse(chat.swipeRefreshLayout.isRefreshing());
        chat = chat("13800000001", "13800000003");
        // After 45 messages m0 to m44, a reopened chat shows the newest 20, m25 to m44, so row 0
        // holds m25; one pull adds the 20 before those, m5 to m24, giving 40 rows with m5 first.
        for (int i = 0; i < 45; i++) say(chat, "m" + i);
        final ChatActivity_ again = chat("13800000001", "13800000003");
        assertEquals(20, count(again));
        assertEquals("m25", text(row(again, 0), R.id.messageText));
        TestSupport.pull(again.swipeRefreshLayout);
        waitFor("older", () -> !again.swipeRefreshLayout.isRefreshing());
        assertEquals(40, count(again));
        assertEquals("m5", text(row(again, 0), R.id.messageText));
    }
}
