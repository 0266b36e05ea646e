/*
 * Lists the signed-in user's favourite stores. The adapter is created empty when the views are
 * ready; each resume then reads the stored user from default preferences, requests that user's
 * favourites and swaps the parsed list into the adapter. Row taps are handled inside
 * AdapterFavStore.
 */
package com.velnevan.velnevan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourite stores; a tap opens the store.
 */
@EActivity(R.layout.activity_fav_store)
public class FavStoreActivity extends AppCompatActivity {

    @ViewById
    RecyclerView favStoreRV;

    AdapterFavStore mAdapter;

    @AfterViews
    public void afterViews() {
        // afterViews runs during creation, before the first onResume, so mAdapter is set by the
        // time onResume uses it.
        mAdapter = new AdapterFavStore(this, new ArrayList<Store>());
        favStoreRV.setAdapter(mAdapter);
        favStoreRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a favourite removed in StoreActivity is gone on return.
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        final ObjectMapper mapper = new ObjectMapper();
        try {
            // If the stored JSON cannot be parsed into a User, the IOException below is caught and
            // no request is sent.
            User user = mapper.readValue(spfs.getString(Global.userinfo, ""), User.class);
            MyAsyncHttpClient.getClient().get("users/" + user.getId() + "/favorites", null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The response's list array is re-read by Jackson into Store objects that
                        // replace the adapter's list outright; a malformed body leaves the old
                        // list in place.
                        mAdapter.mDatas = mapper.readValue(response.getJSONArray("list").toString(), new TypeReference<ArrayList<Store>>() {});
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
