/*
 * Checks the message tab's conversation list and its add action, creating chats through the
 * ChatActivityTest helpers. The first test makes conversations for two accounts in one process,
 * one of them with a number that has no account. It expects rows newest first, each showing the
 * other member's name, the last message (a photo as a fixed placeholder) and a time, and a row tap
 * to start a chat with both members. The second test expects the add action to ask for login
 * first, then to open the followee list, where a row tap starts a chat and closes the list.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.velnevan.velnevan.ChatActivityTest.chat;
import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void conversationsNewestFirstWithTheOtherMemberAndLastMessage() throws Exception {
        TestSupport.switchTo("lili", "lili2024");
        TestSupport.switchTo("xiaoming", "123456");
        ChatActivityTest.say(chat("13800000001", "13800000002"), "在");
        ChatActivityTest.say(chat("13800000001", "13900000002"), "喂"); // a number with no account
        final MainActivity_ mine = TestSupport.openTab(R.id.tabMessage);
        // The newest conversation, to the number with no account, is row 0; its name field stays
        // empty because no user is found for it.
        waitFor("no account", () -> text(row(mine, 0), R.id.lastMessageTV).equals("喂"));
        assertEquals("", text(row(mine, 0), R.id.nameTV));
        // a row reused before the lookups of its former conversation answer
        RecyclerView list = mine.findViewById(R.id.recycleView);
        AdapterAVIMConversation adapter = (AdapterAVIMConversation) list.getAdapter();
        AVIMConversationAdapterViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Binding position 1 and then position 0 to one holder starts lookups for both; after
        // idling, the holder must show position 0's empty name, so an answer for position 1
        // arriving late must not be written into it.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("", holder.name.getText().toString());
        // xiaoming logs out and dawei logs in, in the same process
        TestSupport.switchTo("dawei", "pet888");
        ChatActivityTest.say(chat("13800000003", "13800000001"), "在吗");
        ChatActivityTest.sendPhoto(chat("13800000003", "13800000002"));
        final MainActivity_ main = TestSupport.openTab(R.id.tabMessage);
        // Rows are ordered by latest message: the photo was sent after the text, so its
        // conversation's member fills row 0 and the text's member row 1.
        waitFor("conversations", () -> text(row(main, 0), R.id.nameTV).equals("莉莉")
                && text(row(main, 1), R.id.nameTV).equals("小明"));
        View first = row(main, 0);
        assertEquals("[图片]", text(first, R.id.lastMessageTV));
        assertTrue(text(first, R.id.timeTV).length() > 0);
        assertEquals("在吗", text(row(main, 1), R.id.lastMessageTV));

        first.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        // containsAll keeps this check free of member order.
        assertTrue(chat.getStringArrayListExtra("members").containsAll(Arrays.asList("13800000003", "13800000002")));
    }

    @Test
    public void addOpensFolloweesInChatModeAfterLogin() {
        AVUser lili = TestSupport.switchTo("lili", "lili2024");
        TestSupport.switchTo("xiaoming", "123456");
        UserinfoActivityTest.follow(lili);
        // The follow stays on the server; only the local session ends, so the add action must
        // first send the user to login.
        AVUser.logOut();
        MainActivity_ main = TestSupport.openTab(R.id.tabMessage);
        shadowOf(main).clickMenuItem(R.id.action_add);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("xiaoming", "123456");
        shadowOf(main).clickMenuItem(R.id.action_add);
        final FansActivity_ followees = Robolectric.buildActivity(FansActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("followees", () -> FansActivityTest.names(followees).contains("莉莉"));
        row(followees, FansActivityTest.names(followees).indexOf("莉莉")).performClick();
        // Here the member list must match exactly, with the current user's number first and the
        // followee's second.
        assertEquals(Arrays.asList("13800000001", "13800000002"),
                shadowOf(followees).getNextStartedActivity().getStringArrayListExtra("members"));
        assertTrue(followees.isFinishing());
    }
}
