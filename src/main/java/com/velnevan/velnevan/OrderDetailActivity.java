/*
 * Parses the order passed as JSON in orderString, fills the detail views from it, and shows a pay
 * button only while the order's status is the Pay state. Paying posts to the order's pay endpoint;
 * a successful answer is itself an order, rendered again through showOrder, which both replaces
 * the order field and updates the button. A failed payment shows the server's message and leaves
 * the screen unchanged.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevan.velnevan.model.Order;
import com.velnevan.velnevan.model.OrderStatus;
import com.velnevan.velnevan.model.ServiceInfo;
import com.velnevan.velnevan.model.UserInfo;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the order in orderString (JSON) and, while it is unpaid, offers to pay it.
 */
@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends AppCompatActivity {

    @Extra
    String orderString;

    @ViewById TextView storeNameTV;
    @ViewById TextView serviceTV;
    @ViewById TextView serviceAtTV;
    @ViewById TextView nameTV;
    @ViewById TextView phoneTV;
    @ViewById TextView addressTV;
    @ViewById TextView priceTV;
    @ViewById TextView statusTV;
    @ViewById Button payButton;

    /**
     * Set by showOrder; payButtonClick reads its id and pay parameters, so it holds whatever order
     * was last rendered.
     */
    Order order;

    @AfterViews
    public void afterViews() {
        showOrder(orderString);
    }

    private void showOrder(String json) {
        ObjectMapper mapper = new ObjectMapper();
        // Orders re-serialized by AdapterOrder carry Parcelable's "stability" too.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            order = mapper.readValue(json, Order.class);
        } catch (IOException e) {
            e.printStackTrace();
            // On a parse failure the views and the order field keep what they held before.
            return;
        }
        // Only the first service is shown, so the order must list at least one.
        ServiceInfo serviceInfo = order.getDetail().getService_info().get(0);
        UserInfo userInfo = order.getDetail().getUser_info();
        storeNameTV.setText(order.getDetail().getStore_info().getName());
        serviceTV.setText(serviceInfo.getName());
        serviceAtTV.setText(serviceInfo.getService_at());
        nameTV.setText(userInfo.getName());
        phoneTV.setText(userInfo.getPhone());
        addressTV.setText(userInfo.getAddress());
        priceTV.setText("￥" + order.getPrice());
        statusTV.setText(OrderStatus.getName(order.getStatus()));
        // Only an unpaid order can be paid.
        payButton.setVisibility(order.getStatus() == OrderStatus.Pay.getIndex() ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.payButton)
    public void payButtonClick(View v) {
        MyAsyncHttpClient.getClient().post("orders/" + order.getId() + "/pay", order.toPayParams(), new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The server answers the order as it now stands.
                showOrder(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The order stays as shown, unpaid.
                try {
                    // The error body is expected to nest the text as msg.msg, for example
                    // {"msg":{"msg":"..."}}; any other shape raises JSONException, which is only
                    // logged.
                    Toast.makeText(OrderDetailActivity.this, errorResponse.getJSONObject("msg").getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }
}
