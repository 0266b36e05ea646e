/*
 * Lists the comments of a Store passed in as an extra and reloads them from the server. afterViews
 * fills AdapterComment with the comments the Store already carries. It then posts a runnable that
 * shows the refresh spinner and fetches stores/{id}/comments. Pull-to-refresh runs the same fetch
 * when none is in flight. A successful fetch writes the parsed list into both the Store and the
 * adapter, and both success and failure clear isLoading and stop the spinner.
 */
package com.velnevan.velnevan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Comments;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_comments)
public class CommentsActivity extends AppCompatActivity {

    @Extra
    public Store store;

    @ViewById(R.id.list_comments)
    public RecyclerView listComments;

    @ViewById(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    AdapterComment adapterComment;

    /**
     * Guards against overlapping requests. It is set before the first load, checked by the refresh
     * listener and cleared in both response callbacks.
     */
    private boolean isLoading = false;
    private boolean canLoadMore = true;
    private boolean willLoadMore = false;

    @AfterViews
    public void afterViews() {
        adapterComment = new AdapterComment(this, store.getComments());
        listComments.setAdapter(adapterComment);
        listComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    willLoadMore = false;
                    updateData();
                }
            }
        });

        //刚进入需要加载数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                isLoading = true;
                updateData();
            }
        });

    }

    private void updateData(){
        MyAsyncHttpClient client = MyAsyncHttpClient.getClient();
        client.get("stores/" + store.getId() + "/comments", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ObjectMapper mapper = new ObjectMapper();
                //parse json to object
                mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                try {
                    // The comments sit under the response's "data" key. If that key is missing, a
                    // JSONException is printed and the old list stays on screen.
                    JSONObject data = response.getJSONObject("data");
                    Comments comments = mapper.readValue(data.toString(), Comments.class);
                    // Writing the list back into the Store keeps the extra object in step with
                    // what the adapter shows.
                    store.setComments(comments.list);
                    adapterComment.mDatas = comments.list;
                    adapterComment.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after any of the catches as well, so a parse error still ends the
                // loading state and stops the spinner.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        },false);
    }
}
