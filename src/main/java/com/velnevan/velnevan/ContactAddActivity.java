/*
 * Creates a new contact for the logged-in user from three text fields. confirm, bound to the
 * confirm menu item, copies each field into a Contact and stops at the first empty one. It then
 * reads the user JSON from default shared preferences and posts the contact's params to
 * users/{id}/contacts. A 200 shows a toast and closes the screen; a failure shows a toast and
 * leaves the fields as entered.
 */
package com.velnevan.velnevan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.velnevan.velnevan.model.Contact;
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

@EActivity(R.layout.activity_contact_add)
@OptionsMenu(R.menu.menu_pet_detail)
public class ContactAddActivity extends AppCompatActivity {

    @ViewById(R.id.nameET)
    EditText nameET;

    @ViewById(R.id.phoneTV)
    EditText phoneET;

    @ViewById(R.id.addressET)
    EditText addressET;

    /**
     * Built once in afterViews and reused by every confirm, so a retry after a failed post
     * overwrites this same object's fields.
     */
    Contact contact;

    @AfterViews
    public void afterViews()
    {
        contact = new Contact();
    }

    @OptionsItem(R.id.action_confirm)
    public void confirm()
    {

        contact.setName(nameET.getText().toString());
        // Each setter runs before its check, so on an early return the contact already holds the
        // fields read so far. The order is name, phone, address, and spaces are not trimmed.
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
        // If the logged-in user JSON is missing or unparsable, readValue throws, nothing is posted
        // and the user is asked to log in.
        String userinfo = spfs.getString(Global.userinfo,"");
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            User user = objectMapper.readValue(userinfo,User.class);
            // The user id from the stored JSON forms the path, so the contact is attached to
            // whoever is stored as logged in on this device.
            MyAsyncHttpClient.getClient().post("users/"+user.getId()+ "/contacts", contact.toParams(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Other 2xx codes also reach onSuccess, but they neither toast nor close the
                    // screen.
                    if(statusCode == 200)
                    {
                        Toast.makeText(ContactAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        ContactAddActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    Toast.makeText(ContactAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }, true);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "请登陆", Toast.LENGTH_SHORT).show();
        }
    }
}
