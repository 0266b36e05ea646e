/*
 * Lists the signed-in user's orders, optionally filtered by status through the type extra. Once
 * the views exist it attaches an empty AdapterOrder, reads the stored user from default
 * preferences, requests users/<id>/orders with the matching status parameter and swaps the parsed
 * list into the adapter. The list loads only here, once per activity creation.
 */
package com.velnevan.velnevan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Order;
import com.velnevan.velnevan.model.OrderStatus;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders: all (type 0), to pay (type 1) or to comment (type 2).
 */
@EActivity(R.layout.activity_order_list)
public class OrderListActivity extends AppCompatActivity {

    /**
     * An int extra that is not passed leaves the field at 0, the unfiltered view.
     */
    @Extra
    int type;

    @ViewById
    RecyclerView orderListView;

    AdapterOrder mAdapter;

    @AfterViews
    public void afterViews() {
        mAdapter = new AdapterOrder(this, new ArrayList<Order>());
        orderListView.setAdapter(mAdapter);
        orderListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        final ObjectMapper mapper = new ObjectMapper();
        // Type 0 sends no status, so the server answers every order.
        RequestParams params = new RequestParams();
        // Type 1 maps to OrderStatus.Pay and type 2 to OrderStatus.Comment; any other value, not
        // only 0, sends no status.
        if (type == 1) {
            params.put("status", OrderStatus.Pay.getIndex());
        } else if (type == 2) {
            params.put("status", OrderStatus.Comment.getIndex());
        }
        try {
            // If the stored user JSON does not parse, the IOException is caught below and no
            // request goes out, leaving the list empty.
            User user = mapper.readValue(spfs.getString(Global.userinfo, ""), User.class);
            MyAsyncHttpClient.getClient().get("users/" + user.getId() + "/orders", params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Jackson re-reads the list array into Order objects that replace the
                        // adapter's list; on a parse error the empty list stays.
                        mAdapter.mDatas = mapper.readValue(response.getJSONArray("list").toString(), new TypeReference<ArrayList<Order>>() {});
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
