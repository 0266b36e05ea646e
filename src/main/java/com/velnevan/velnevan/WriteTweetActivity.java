/*
 * Composes and posts a tweet made of text and photos. Photo paths come back from a picker result
 * with request code 100 under "SELECTED_PHOTOS" and fill a three-column grid. The confirm menu
 * item runs MyAsyncTask. Its onPreExecute validates input and builds the Tweet on the UI thread,
 * doInBackground uploads each photo with blocking saves, and onPostExecute attaches the uploaded
 * files and saves the tweet, closing the screen on success.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.velnevan.velnevan.model.Tweet;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_write_tweet)
@OptionsMenu(R.menu.menu_pet_detail)
public class WriteTweetActivity extends AppCompatActivity {
    AdapterPhoto adapterPhoto;
    @ViewById(R.id.contentET)
    EditText contentET;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @AfterViews
    public void afterViews() {
        adapterPhoto = new AdapterPhoto(this
                , new ArrayList<String>());
        recyclerView.setAdapter(adapterPhoto);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @OptionsItem(R.id.action_confirm)
    public void confirm() {
        MyAsyncTask myAsyncTask = new MyAsyncTask();
        // Passes the adapter's current path list, which onPreExecute also reads directly from the
        // adapter.
        myAsyncTask.execute(adapterPhoto.mDatas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 选择照片*/
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                // Replaces the whole list with the picker's selection rather than appending to it.
                adapterPhoto.mDatas = data.getStringArrayListExtra("SELECTED_PHOTOS");
                adapterPhoto.notifyDataSetChanged();
            }
        }
    }

    class MyAsyncTask extends AsyncTask<ArrayList<String>, Integer, ArrayList<AVFile>> {
        private Tweet tweet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //填写图文自拍消息
            String content = contentET.getText().toString().trim();
            ArrayList<String> photos = adapterPhoto.mDatas;
            // Both empty means nothing to post. Cancelling inside onPreExecute keeps onPostExecute
            // from running, so the null tweet is never used.
            if (content.length() == 0 && photos.size() == 0) {
                Toast.makeText(WriteTweetActivity.this
                        , "请填写宠物圈消息或者选择图片", Toast.LENGTH_SHORT).show();
                cancel(true);
                return;
            } else {
                tweet = new Tweet();
                AVUser curUser = AVUser.getCurrentUser();
                // A signed-out user is cancelled silently, with no message shown.
                if (curUser == null) {
                    cancel(true);
                    return;
                } else {
                    //填充tweet信息
                    tweet.put("creator", curUser);
                    tweet.put("isDel", false);
                    // Content is stored trimmed and may be empty when photos are present.
                    tweet.put("albumContent", content);
                }
            }
        }

        @Override
        protected ArrayList<AVFile> doInBackground(ArrayList<String>... params) {
            ArrayList<AVFile> files = new ArrayList<>();
            // Only the first argument list is used. Each path is uploaded with a blocking save on
            // the background thread, and a file that fails is logged and skipped, so three paths
            // with one missing file yield two AVFiles.
            for (int i = 0; i < params[0].size(); i++) {
                AVFile avFile;
                File file = new File(params[0].get(i));
                try {
                    avFile = AVFile.withAbsoluteLocalPath("androidtweet", file.getAbsolutePath());
                    avFile.save();
                    files.add(avFile);
                } catch (AVException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<AVFile> avFiles) {
            super.onPostExecute(avFiles);
            // With no uploads the field is still set, as an empty list, so the saved tweet always
            // has albumPhotos.
            if (avFiles == null || avFiles.size() == 0) {
                tweet.put("albumPhotos", new ArrayList<AVFile>());
            } else {
                tweet.addAll("albumPhotos", avFiles);
            }

            // Starts every new tweet with empty comments and digUsers lists.
            tweet.put("comments", new ArrayList<>());
            tweet.put("digUsers", new ArrayList<AVUser>());
            tweet.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // Only a successful save closes the screen; on failure the activity stays open
                    // with no message.
                    if (e == null) {
                        finish();
                    }
                }
            });
        }
    }
}
