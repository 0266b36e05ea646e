/*
 * Shows a paged feed of posts from a remote query, with pull-to-refresh, load-more while
 * scrolling, and a menu entry for writing a post. The tweets object is the shared state. It holds
 * the list; a loading flag that blocks overlapping requests; willLoadMore, which makes a request
 * append instead of replace; and canLoadMore, which tells scrolling whether to ask for more. Both
 * refresh paths clear willLoadMore before calling updateData, while the scroll path sets it and
 * calls updateData on a new thread. The query callback updates the adapter, then releases the
 * loading flag and the spinner.
 */
package com.velnevan.velnevan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.bm.library.PhotoView;
import com.velnevan.velnevan.Util.FullyLinearLayoutManager;
import com.velnevan.velnevan.Util.LeanTweetManager;
import com.velnevan.velnevan.model.Tweet;
import com.velnevan.velnevan.model.Tweets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tweet)
@OptionsMenu(R.menu.menu_main2)

public class TweetFragment extends Fragment {
    @ViewById(R.id.recycleView)  RecyclerView recyclerView;
    @ViewById(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.inputbar) LinearLayout inputbar;
    @ViewById(R.id.commentET) EditText commentET;
    @ViewById(R.id.sendBt) Button sendBt;
    @ViewById(R.id.photoBrowser) PhotoView mphotoView; //图片浏览器
    @ViewById(R.id.parent) View mparent;
    @ViewById(R.id.bg) View mbg;
    AdapterTweet adapterTweet;
    /**
     * Created in onCreate, which runs before afterViews, so the adapter can be built over its
     * list.
     */
    Tweets tweets;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tweets = new Tweets();

    }
    @AfterViews
    public void afterViews() {

        adapterTweet = new AdapterTweet(getActivity(), tweets.getList());
        // The adapter receives this fragment's single comment bar, send button, photo viewer and
        // background views, so every row works with these same instances.
        adapterTweet.inputBar = inputbar;
        adapterTweet.commentET = commentET;
        adapterTweet.sendBt = sendBt;
        adapterTweet.mParent = mparent;
        adapterTweet.mbg = mbg;
        adapterTweet.mPhotoBrowser = mphotoView;
        recyclerView.setAdapter(adapterTweet);


        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is still in flight is ignored.
                if (!tweets.isLoading()) {
                    tweets.setWillLoadMore(false);
                    updateData();
                }
            }
        });
        // Posted so it runs after the current layout pass; it shows the spinner and starts the
        // first full load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tweets.setWillLoadMore(false);
                updateData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // 是否进行加载更多
                if(lastVisibleItem >= totalItemCount - 4 && dy > 0 && tweets.isCanLoadMore() && !tweets.isLoading()){
                    // These are set before the thread starts, so updateData adds the skip parameter
                    // and later scroll events start no second load.
                    tweets.setWillLoadMore(true);
                    tweets.setIsLoading(true);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // canLoadMore is checked again inside the thread before the request is
                            // made.
                            if(tweets.isCanLoadMore()){
                                updateData();
                            }
                        }
                    }).start();
                }

            }
        });

    }

    /**
     * Sets the loading flag itself, because the two refresh paths reach this method without
     * setting it.
     */
    private void updateData(){
        // 查询远程数据
        tweets.setIsLoading(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 获取的tweet的index
        params.put("curIndex", 0);
        params.put("limit", 20); //获取多少条
        if(tweets.isWillLoadMore()){
            params.put("skip", tweets.getList().size());
        }

        LeanTweetManager.getInstance().findTweetWithParams(params, new FindCallback<Tweet>() {
            @Override
            public void done(List<Tweet> list, AVException e) {
                if (e == null) {
                   // 做更新操作
                    if(tweets.isWillLoadMore() && list.size() > 0){
                        // 加载更多
                        adapterTweet.mDatas.addAll(list);
                        tweets.setWillLoadMore(false);
                        tweets.setCanLoadMore(true);
                        adapterTweet.notifyDataSetChanged();
                    } else {
                        // An empty result, from a refresh or a load-more, leaves the shown posts
                        // as they are and clears canLoadMore, so scrolling stops asking until a
                        // non-empty response sets it again.
                        if (list.size() > 0){
                            // A non-empty refresh replaces the list with a new copy and points the
                            // adapter at that same list object.
                            tweets.setList(new ArrayList<>(list));
                            adapterTweet.mDatas = tweets.getList();
                            tweets.setCanLoadMore(true);

                            adapterTweet.notifyDataSetChanged();
                        } else {
                            tweets.setCanLoadMore(false);
                        }
                    }
                }

                // Runs on success and on error alike, so a failed request still releases the
                // loading flag and stops the spinner; on error the list is left untouched.
                tweets.setIsLoading(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @OptionsItem(R.id.write)
    public void writeTweet(){
        // 检查是否登录,未登录则打开登录界面
        AVUser user = AVUser.getCurrentUser();
        // With no current AVUser the login screen opens instead of the editor.
        if(user == null){
            Intent intent = new Intent(getActivity(), LoginActivity_.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WriteTweetActivity_.class);
            startActivity(intent);
        }

    }



}
