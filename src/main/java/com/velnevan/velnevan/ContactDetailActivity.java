/*
 * Edits or deletes one existing contact passed in as the "contact" extra. afterViews copies its
 * name, phone and address into the fields, or shows a toast when the extra is absent. confirm
 * validates the fields in the same order as the add screen and sends a PUT to
 * users/{userId}/contacts/{contactId}; the delete button sends a DELETE to the same path. Both
 * read the logged-in user from the JSON in default shared preferences. Both close the screen on
 * success, including a 200 that arrives in the String onFailure overload.
 */
package com.velnevan.velnevan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velnevan.velnevan.model.Contact;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_contact_detail)
@OptionsMenu(R.menu.menu_pet_detail)
public class ContactDetailActivity extends AppCompatActivity {

    @ViewById(R.id.nameET)
    EditText nameET;

    @ViewById(R.id.phoneTV)
    EditText phoneET;


    @ViewById(R.id.addressET)
    EditText addressET;


    /**
     * Both actions return early when this is null, because the request path needs its id.
     */
    @Extra("contact")
    Contact contact;

    @AfterViews
    public void afterViews()
    {
       if(contact != null)
       {
           nameET.setText(contact.getName());
           phoneET.setText(contact.getPhone());
           addressET.setText(contact.getAddress());

       } else
       {
           Toast.makeText(this, "没有contact", Toast.LENGTH_SHORT).show();
       }
    }

    @OptionsItem(R.id.action_confirm)
    public void confirm()
    {
        //do complete and store
        if (contact == null) {
            Toast.makeText(this, "没有contact", Toast.LENGTH_SHORT).show();
            return;
        }

        // Form values are written into the passed contact before validation, so an early return
        // leaves it partly updated in memory. The server is contacted only once all three fields
        // pass.
        contact.setName(nameET.getText().toString());
        if(contact.getName().isEmpty())
        {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        contact.setPhone(phoneET.getText().toString());
        if(contact.getPhone().isEmpty())
        {
            Toast.makeText(this, "联系号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
       contact.setAddress(addressET.getText().toString());
       if(contact.getAddress().isEmpty())
       {
           Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
           return;
       }

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty or unreadable stored value makes readValue throw; the catch asks the user to
        // log in and nothing is sent.
        String userinfo = spfs.getString(Global.userinfo,"");
        ObjectMapper mapper = new ObjectMapper();
        try {
            User user = mapper.readValue(userinfo,User.class);
            // toParams carries the edited fields, and the contact's id in the path picks which
            // record the PUT targets.
            MyAsyncHttpClient.getClient().put("users/" + user.getId() + "/contacts/" + contact.getId(), contact.toParams(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("联系人操作", "method:put" + ",success,code:" + statusCode );

                    Toast.makeText(ContactDetailActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
                    ContactDetailActivity.this.finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.i("联系人操作","method:put"+",failure,code:"+statusCode);
                    // Any other status is only logged and the screen stays open.
                    if(statusCode == 200)
                    {
                        Toast.makeText(ContactDetailActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        ContactDetailActivity.this.finish();
                    }
                }
            }, true);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "请登陆", Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.deleteBt)
    public void deleteBt(View view)
    {
        if (contact == null) {
            Toast.makeText(this, "没有contact", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        String userinfo = spfs.getString(Global.userinfo,"");
        ObjectMapper mapper = new ObjectMapper();
        try {
            User user = mapper.readValue(userinfo,User.class);
            // Null params send the DELETE without body values; the contact id in the path selects
            // the record.
            MyAsyncHttpClient.getClient().delete("users/"+user.getId()+"/contacts/"+contact.getId(), null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("联系人操作","method:delete"+",success,code:"+statusCode);
                    Toast.makeText(ContactDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    ContactDetailActivity.this.finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.i("联系人操作","method:delete"+",failure,code:"+statusCode);
                    // Same 200 check as in confirm: a successful delete whose body is not a JSON
                    // object still reports success and closes.
                    if(statusCode == 200)
                    {
                        Toast.makeText(ContactDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        ContactDetailActivity.this.finish();
                    }
                }
            }, true);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "请登陆", Toast.LENGTH_SHORT).show();
        }
    }
}
