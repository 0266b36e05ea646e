/*
 * Builds a one-service order from user and store JSON passed in as extras, lets the user fill it
 * in through dialogs and controls, then posts it. The order and serviceInfo fields are shared
 * state. serviceInfo is the only entry of the order's service list, so a write through either
 * field reaches the posted order. afterViews creates both fields and must run before any click or
 * listener callback. The service list is fetched from the server. The contact comes back from
 * ContactSelectActivity_ through onActivityResult. The confirm step checks each field, posts to
 * "orders" and opens OrderDetailActivity_ with the server's reply.
 */
package com.velnevan.velnevan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velnevan.velnevan.model.Contact;
import com.velnevan.velnevan.model.Order;
import com.velnevan.velnevan.model.OrderDetail;
import com.velnevan.velnevan.model.ServiceInfo;
import com.velnevan.velnevan.model.Services;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.StoreInfo;
import com.velnevan.velnevan.model.StoreService;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.model.UserInfo;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_order)
public class OrderActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * JSON text of the signed-in user; afterViews reads only its id into the order.
     */
    @Extra
    String userinfo;

    /**
     * JSON text of the chosen store; afterViews reads its id, name, location and phone into the
     * order.
     */
    @Extra
    String storeString;

    @ViewById(R.id.serviceButton)
    Button serviceButton;

    @ViewById(R.id.countReduceButton)
    Button countReduceButton;

    @ViewById(R.id.countPlusButton)
    Button countPlusButton;

    @ViewById(R.id.countTV)
    TextView countTV;

    @ViewById(R.id.timeButton)
    Button timeButton;

    @ViewById(R.id.isDoorToggle)
    ToggleButton isDoorToggle;

    @ViewById(R.id.messageET)
    EditText messageET;

    @ViewById(R.id.contactButton)
    Button contactButton;

    @ViewById(R.id.orderCountTV)
    TextView orderCountTV;

    @ViewById(R.id.nameTV)
    TextView nameTV;

    @ViewById(R.id.phoneTV)
    TextView phoneTV;

    @ViewById(R.id.addressTV)
    TextView addressTV;

    /**
     * Order being assembled, created in afterViews and sent as-is by confirmButtonClick.
     */
    Order order;

    /**
     * The same object as order.getDetail().getService_info().get(0), so the count, date, door and
     * message handlers update the order directly.
     */
    ServiceInfo serviceInfo;

    @AfterViews
    public void afterViews () {
        // The door toggle and the message report to this activity, which writes them into serviceInfo.
        isDoorToggle.setOnCheckedChangeListener(this);
        messageET.addTextChangedListener(this);

        // Lets a lone JSON value bind where the model classes expect an array or list.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            User user = mapper.readValue(userinfo, User.class);
            Store store = mapper.readValue(storeString, Store.class);

            // The store name becomes the activity title.
            setTitle(store.getName());

            order = new Order();
            order.setStore_id(store.getId());
            order.setUser_id(user.getId());

            // Detail and store info must be created before the nested setters below, since each
            // setter goes through the getters of the object above it.
            order.setDetail(new OrderDetail());

            order.getDetail().setStore_info(new StoreInfo());

            order.getDetail().getStore_info().setName(store.getName());
            order.getDetail().getStore_info().setAddress(store.getLocation());
            order.getDetail().getStore_info().setPhone(store.getPhone());

            // The list holds exactly one ServiceInfo, and every other method reads index 0 of it.
            ArrayList<ServiceInfo> serviceInfoArrayList = new ArrayList<>();
            serviceInfo = new ServiceInfo();
            serviceInfoArrayList.add(serviceInfo);
            order.getDetail().setService_info(serviceInfoArrayList);

        } catch (IOException e){
            // On a parse failure the error is only printed, and order and serviceInfo keep their
            // previous values.
            e.printStackTrace();
        }
    }

    @Click(R.id.serviceButton)
    public void serviceButtonClick(View v){
        MyAsyncHttpClient client = MyAsyncHttpClient.getClient();

        // Fetches this store's services on every click, so the dialog always lists the server's
        // current entries.
        client.get("stores/" + order.getStore_id() + "/services", null, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.i("robin", response.toString());

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    final Services services = mapper.readValue(response.toString(), Services.class);

                    ArrayList<String> servicesList = new ArrayList<String>();
                    // Each label is the service name, a dash, the yuan sign and the price; the
                    // label array keeps the list order.
                    for(StoreService service: services.getList()) {
                        servicesList.add(service.getName() + " - ￥" +
                                service.getPrice());
                    }

                    String [] serviceArray = new String [servicesList.size()];
                    serviceArray = servicesList.toArray(serviceArray);

                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                    builder.setTitle("选择服务");
                    // Because the labels keep the list order, 'which' indexes services.getList()
                    // directly.
                    builder.setItems(serviceArray , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item

                            StoreService service = services.getList().get(which);
                            serviceButton.setText(service.getName());

                            // Fetches the same object the serviceInfo field points to.
                            ServiceInfo serviceInfo = order.getDetail().getService_info().get(0);
                            serviceInfo.setName(service.getName());
                            serviceInfo.setType(service.getType().getName());
                            serviceInfo.setContent(service.getContent());
                            serviceInfo.setPrice(service.getPrice());
                            // The fee is price times count. A price of 30 with count 2 gives a fee
                            // of 60, while count 0 forces a fee of 0. The order price mirrors the
                            // fee because there is only one service.
                            if(serviceInfo.getCount() == 0){
                                serviceInfo.setFee(0);
                            } else {
                                serviceInfo.setFee(service.getPrice() * serviceInfo.getCount());
                            }
                            order.setPrice(serviceInfo.getFee());
                            orderCountTV.setText("合计：￥" + serviceInfo.getFee());
                        }
                    });
                    builder.show();

                } catch (IOException e){
                    e.printStackTrace();
                    Toast.makeText(OrderActivity.this, "IOException", Toast.LENGTH_SHORT).show();
                    Log.i("get services", e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both failure overloads show the same toast, whether the error body came back as
                // JSON or as plain text.
                Toast.makeText(OrderActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OrderActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
                Log.i("Robin", responseString);
            }

        }, false);
    }

    @Click(R.id.timeButton)
    public void timeButtonClick(View v){
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Month 0, day 5 is stored as
                // year-1-5, with no zero padding.
                serviceInfo.setService_at(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                Log.i("service_at","Date:" + serviceInfo.getService_at());
                timeButton.setText( serviceInfo.getService_at());

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Click(R.id.countPlusButton)
    public void setCountPlusButton(View v){
        // Recomputes the fee with the current price. If no service is chosen yet the price is
        // whatever ServiceInfo defaults to, and choosing a service later recomputes the fee with
        // the real price.
        int count = serviceInfo.getCount();
        count++;
        serviceInfo.setCount(count);
        if(serviceInfo.getCount() == 0){
            serviceInfo.setFee(0);
        } else {
            serviceInfo.setFee(serviceInfo.getPrice() * serviceInfo.getCount());
        }
        order.setPrice(serviceInfo.getFee());
        orderCountTV.setText("合计：￥" + serviceInfo.getFee());
        countTV.setText(count + "");
    }

    /**
     * Same fee update as the plus button, but the count > 0 guard keeps the count from going below
     * zero.
     */
    @Click(R.id.countReduceButton)
    public void countReduceButton(View v){
        int count = serviceInfo.getCount();
        if(count>0){
            count--;
            serviceInfo.setCount(count);
            if(serviceInfo.getCount() == 0){
                serviceInfo.setFee(0);
            } else {
                serviceInfo.setFee(serviceInfo.getPrice() * serviceInfo.getCount());
            }
            order.setPrice(serviceInfo.getFee());
            orderCountTV.setText("合计：￥" + serviceInfo.getFee());
            countTV.setText(count + "");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The door flag is stored as the strings "true" or "false", not as a boolean.
        if(isChecked) {
            serviceInfo.setIs_door("true");
        } else {
            serviceInfo.setIs_door("false");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Copies the whole message text into serviceInfo on every edit, so it stays current even
        // without confirming.
        serviceInfo.setMessage(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Click(R.id.contactButton)
    public void contactButtonClick(View v){
        MyAsyncHttpClient client = MyAsyncHttpClient.getClient();

        // Fetches the user's contacts and passes the raw JSON to ContactSelectActivity_. That
        // activity's result arrives in onActivityResult under request code 100.
        client.get("users/" + order.getUser_id() + "/contacts", null, new MyJsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.i("get contacts", response.toString());
                Intent intent = new Intent(OrderActivity.this, ContactSelectActivity_.class);
                intent.putExtra("contactString", response.toString());
                startActivityForResult(intent, 100);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("get contacts", responseString);
            }

        }, false);
    }

    /**
     * Neither requestCode nor resultCode is checked, so any result that carries data is read as a
     * contact pick. It expects a "contact" extra holding Contact JSON.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null) {
            String contactStr = data.getExtras().getString("contact");
            ObjectMapper mapper = new ObjectMapper();

            try {
                // This mapper has no single-value-as-array setting, unlike the others in this
                // class.
                Contact contact = mapper.readValue(contactStr, Contact.class);

                UserInfo userInfo = new UserInfo();
                userInfo.setName(contact.getName());
                userInfo.setAddress(contact.getAddress());
                userInfo.setPhone(contact.getPhone());
                // Setting user_info is what satisfies the contact check in confirmButtonClick.
                order.getDetail().setUser_info(userInfo);
                nameTV.setText(contact.getName());
                phoneTV.setText(contact.getPhone());
                addressTV.setText(contact.getAddress());
                // Clears the button label once the contact's name, phone and address are shown in
                // their own views.
                contactButton.setText("");
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.confirmButton)
    public void confirmButtonClick(){
        // Checks run in order: service chosen, count above zero, service date set, contact set.
        // Only the first missing item is reported, and nothing is sent until all four pass.
        if(order.getDetail().getService_info().get(0).getName() == null) {
            Toast.makeText(OrderActivity.this, "请选择服务", Toast.LENGTH_SHORT).show();
        } else if (order.getDetail().getService_info().get(0).getCount() == 0) {
            Toast.makeText(OrderActivity.this, "请选择数量", Toast.LENGTH_SHORT).show();
        } else if (order.getDetail().getService_info().get(0).getService_at() == null) {
            Toast.makeText(OrderActivity.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
        } else if (order.getDetail().getUser_info() == null) {
            Toast.makeText(OrderActivity.this, "请选择联系方式", Toast.LENGTH_SHORT).show();
        } else {
            // Copies the message once more just before sending, so the posted text matches the
            // field exactly.
            order.getDetail().getService_info().get(0).setMessage(messageET.getText().toString());

            // toParams is built twice, once for the log and once for the post.
            Log.i("order.toPararms", order.toParams().toString());

            MyAsyncHttpClient client = MyAsyncHttpClient.getClient();
            client.post("orders", order.toParams(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The server's reply to the post, the created order, is passed as JSON to the
                    // detail screen.
                    Intent intent = new Intent(OrderActivity.this, OrderDetailActivity_.class);
                    intent.putExtra("orderString", response.toString());
                    startActivity(intent);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("onFail", "onFailure " + errorResponse);
                }
            }, true);

        }
    }
}
