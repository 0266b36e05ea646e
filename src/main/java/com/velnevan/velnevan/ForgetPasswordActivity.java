/*
 * Asks the server to send a password reset for an entered email address. The click handler rejects
 * an empty field with a toast. Otherwise it sends a PUT to forgetpassword with the email as its
 * only parameter. On success it shows the server's message and closes the screen. On failure it
 * stays open and shows either the server's message or a default retry text.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends AppCompatActivity {
    @ViewById(R.id.emailText)
    public MaterialEditText emailText;

    @Click(R.id.button1)
    public void resetButtonClick(View v) {
        String str = emailText.getText().toString();
        // Only emptiness is checked; the text is sent exactly as typed.
        if(str.isEmpty()) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
        } else {
            MyAsyncHttpClient client = MyAsyncHttpClient.getClient();
            RequestParams params = new RequestParams();
            params.put("email", str);
            client.put("forgetpassword", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The reply nests its text as {"msg":{"msg":...}}. A reply without that
                        // shape lands in the catch, and the screen stays open with no toast.
                        String msg = response.getJSONObject("msg").getString("msg");
                        Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Default used when the reply carries no readable message.
                    String msg = "发送失败，请重试";
                    try {
                        // no reply at all (no network) carries no message
                        if (errorResponse != null) msg = errorResponse.getJSONObject("msg").getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, false);
        }
    }
}
