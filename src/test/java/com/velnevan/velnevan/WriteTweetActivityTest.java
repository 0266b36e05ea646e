/*
 * Writes a tweet as dawei from the tweet tab. An empty post is refused, and photos come back from
 * PhotoPickerActivity and PhotoPagerActivity as activity results fed in by hand. The saved tweet
 * must then head the feed after a pull-to-refresh, with the photos that were not removed.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import static com.velnevan.velnevan.TestSupport.row;
import static com.velnevan.velnevan.TestSupport.text;
import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WriteTweetActivityTest {

    @Test
    public void picksUpToSixPhotosAndPostsTheTweetToTheFeed() throws Exception {
        TestSupport.switchTo("dawei", "pet888");
        final MainActivity_ main = TestSupport.openTab(R.id.tabTweet);
        shadowOf(main).clickMenuItem(R.id.write);
        final WriteTweetActivity_ write = Robolectric.buildActivity(WriteTweetActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Confirming with no text and no photos shows a toast and keeps the screen open.
        shadowOf(write).clickMenuItem(R.id.action_confirm);
        assertEquals("请填写宠物圈消息或者选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        RecyclerView grid = write.findViewById(R.id.recyclerView);
        row(grid, 0).performClick();
        IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 6; i++) photos.add(TestSupport.photo());
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photos));
        // Six picked photos fill six cells. After the last one's delete the grid still has six
        // cells, but that cell's delete button is hidden, so it holds no photo and five photos
        // remain.
        assertEquals(6, grid.getAdapter().getItemCount());
        row(grid, 5).findViewById(R.id.deleteBt).performClick();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(grid, 5).findViewById(R.id.deleteBt).getVisibility());

        row(grid, 0).findViewById(R.id.imageView).performClick();
        IntentForResult show = shadowOf(write).getNextStartedActivityForResult();
        // The preview is started for request code 100, and its result is fed back under that code.
        assertEquals(100, show.requestCode);
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, show.intent).setup().get();
        ((ViewGroup) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(write).receiveResult(show.intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        assertEquals(5, grid.getAdapter().getItemCount());

        final String content = "遛狗" + UUID.randomUUID();
        ((EditText) write.findViewById(R.id.contentET)).setText(content);
        shadowOf(write).clickMenuItem(R.id.action_confirm);
        // Saving finishes the screen. The feed is then pulled so it reloads and shows the new
        // tweet at the top.
        waitFor("saved", write::isFinishing);
        TestSupport.pull(main.findViewById(R.id.swipeRefreshLayout));
        waitFor("feed", () -> text(row(main, 0), R.id.contentTV).equals(content));
        AdapterTweetImg images = (AdapterTweetImg) ((RecyclerView) row(main, 0).findViewById(R.id.imgRecycleView)).getAdapter();
        // Four images remain of the six picked after the two removals, and the first one's URL is
        // a file URI whose path exists on disk.
        assertEquals(4, images.getItemCount());
        assertTrue(new File(Uri.parse(images.mDatas.get(0).getUrl()).getPath()).exists());
    }
}
