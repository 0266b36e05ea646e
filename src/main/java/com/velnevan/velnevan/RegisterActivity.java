/*
 * Collects username, password, nickname and email for the phone number handed over in the phone
 * extra, checks that none is empty, and posts them to register. The password goes through
 * Common.petpassword before it is added. On success the user is sent to LoginActivity_ and this
 * screen closes; on failure the server's message is shown and the form stays filled for another
 * try.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second registration step: the account form for the phone verified by SMSActivity.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends AppCompatActivity {

    @Extra
    String phone;

    @ViewById MaterialEditText usernameText;
    @ViewById MaterialEditText passwordText;
    @ViewById MaterialEditText nicknameText;
    @ViewById MaterialEditText emailText;

    @Click(R.id.registerButton)
    public void registerButtonClick(View v) {
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();
        String nickname = nicknameText.getText().toString();
        String email = emailText.getText().toString();
        // Only the first empty field is reported.
        if (username.isEmpty()) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickname.isEmpty()) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (email.isEmpty()) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("username", username);
        params.put("nickname", nickname);
        params.put("email", email);
        try {
            // Only the value Common.petpassword returns is sent as password; the typed text itself
            // is never put in the params.
            params.put("password", Common.petpassword(password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyAsyncHttpClient.getClient().post("register", params, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Nothing is stored: the new account signs in on the login screen.
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RegisterActivity.this, LoginActivity_.class));
                // finish removes this screen, so going back from the login screen does not return
                // to the filled form.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // The error body must nest its text as msg.msg; another shape raises
                    // JSONException, which is only logged, and no toast appears.
                    Toast.makeText(RegisterActivity.this, errorResponse.getJSONObject("msg").getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }
}
