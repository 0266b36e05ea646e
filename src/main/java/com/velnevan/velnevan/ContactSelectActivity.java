/*
 * Shows a list of contacts that arrives as a JSON string extra, and lets the user add to it.
 * afterViews parses that string into a Contacts object and binds its list to a vertical
 * RecyclerView through AdapterContact. The add menu item opens AddContactActivity_ for a result.
 * onActivityResult then appends the returned contact to the same list, refreshes the adapter and
 * posts the contact under the stored user's id. The contacts and mAdapter fields are set in
 * afterViews and read later in onActivityResult.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.velnevan.velnevan.model.Contact;
import com.velnevan.velnevan.model.Contacts;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_select)
@OptionsMenu(R.menu.menu_contact_select)
public class ContactSelectActivity extends AppCompatActivity {

    @ViewById
    RecyclerView contactsRV;

    AdapterContact mAdapter;

    /**
     * JSON text of a Contacts object, which Jackson reads in afterViews.
     */
    @Extra
    String contactString;

    Contacts contacts;

    @AfterViews
    public void afterViews(){
        ObjectMapper mapper  = new ObjectMapper();
        try {
            contacts = mapper.readValue(contactString, Contacts.class);
            mAdapter = new AdapterContact(this, contacts.getList());
            contactsRV.setAdapter(mAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            contactsRV.setLayoutManager(linearLayoutManager);
        } catch (IOException e) {
            // If parsing fails, the list is never bound, and contacts and mAdapter stay null.
            e.printStackTrace();
            Log.i("ObjectMapper","Contacts 转换发生错误");
        }
    }

    @OptionsItem(R.id.addContactMenu)
    void addContactClick(MenuItem item){
        Intent intent = new Intent(this, AddContactActivity_.class);
        // onActivityResult reads neither this request code nor the result code; it handles any
        // returned data Intent.
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            Contact contact = new Contact();
            Bundle bundle = data.getExtras();
            contact.setName(bundle.getString("name"));
            contact.setPhone(bundle.getString("phone"));
            contact.setAddress(bundle.getString("address"));

            // The adapter holds this same list, so adding here and notifying is enough to show the
            // new row. The local add happens even when the upload below is skipped.
            contacts.getList().add(contact);
            mAdapter.notifyDataSetChanged();

            SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
            // The logged-in user is stored as JSON under Global.userinfo. An empty default means
            // no one is logged in, and then the contact stays local only.
            String userString = spfs.getString(Global.userinfo, "");

            if(userString.isEmpty()){
                Toast.makeText(this, "请登陆", Toast.LENGTH_SHORT).show();
                return;
            }else{
                ObjectMapper mapper = new ObjectMapper();
                User user = null;
                try {
                    user = mapper.readValue(userString, User.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The user id goes into the path, so id 7 gives users/7/contacts, and the contact
                // fields are sent as request params.
                MyAsyncHttpClient.getClient().post("users/" + user.getId() + "/contacts", contact.toParams(), new MyJsonHttpResponseHandler(),true);
            }
        }
    }
}
