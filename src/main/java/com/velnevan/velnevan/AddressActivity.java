/*
 * Shows the logged-in user's contacts in a vertical RecyclerView and reloads them from the server
 * on every resume. afterViews builds the adapter around a freshly constructed Contacts object.
 * onResume reads the user JSON kept in default shared preferences, requests users/{id}/contacts
 * and swaps the parsed list into the adapter. The add menu item opens ContactAddActivity_, and a
 * contact saved there appears through the refresh that runs when this screen resumes.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Contacts;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_address)
@OptionsMenu(R.menu.menu_pets)
public class AddressActivity extends AppCompatActivity {
    @ViewById(R.id.contactListView)
    RecyclerView contactListView;

    AdapterContact mAdapter;
    Contacts contacts;

    @AfterViews
    public void afterViews()
    {
        // The adapter shows this object's list only until the first fetch in onResume returns and
        // replaces it.
        contacts = new Contacts();
        mAdapter = new AdapterContact(this, contacts.getList());
        contactListView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactListView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty-string fallback makes readValue throw when nothing is stored. The catch only
        // prints the trace and no request is made, so the list keeps whatever it showed before.
        String userinfo = spfs.getString(Global.userinfo,"");
        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            User user = objectMapper.readValue(userinfo,User.class);
            MyAsyncHttpClient.getClient().get("users/"+user.getId()+ "/contacts", null, new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    //从服务器刷新所有地址
                    try {
                        // The whole response object is mapped onto Contacts. This local shadows
                        // the field, so the field keeps its first list while the adapter gets the
                        // new one.
                        Contacts contacts = objectMapper.readValue(response.toString(), Contacts.class);
                        // The old rows are replaced and the adapter's isSelect flag is reset to
                        // false before notifyDataSetChanged redraws.
                        mAdapter.mDatas = contacts.getList();
                        mAdapter.isSelect = false;
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                }
            }, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OptionsItem(R.id.action_add)
    public void action_add()
    {
        // Started without asking for a result; the new contact is picked up by the fetch in
        // onResume when this screen comes back.
        Intent intent = new Intent(this, ContactAddActivity_.class);
        startActivity(intent);
    }

}
