/*
 * Extends the library's JSON response handler so that a request answered with 401 or 403 ends the
 * local session. The server's message is shown as a toast when the body is JSON, the stored user
 * record is blanked and the cloud user is logged out. Other status codes get only the parent
 * behaviour.
 */
package com.velnevan.velnevan.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.velnevan.velnevan.VelnevanApplication;
import com.velnevan.velnevan.Global;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Runs first, so the parent's failure handling happens whatever the status.
        super.onFailure(statusCode, headers, throwable, errorResponse);

        switch (statusCode) {
            case 401:
            case 403:
                try {
                    // a reply that is no JSON has no message to show, but the session ends all the same
                    if (errorResponse != null) {
                        // Expects the text nested as {"msg":{"msg":"..."}}; if either level is
                        // missing, the JSONException skips the clearing steps below.
                        String msg = errorResponse.getJSONObject("msg").getString("msg");
                        Toast.makeText(VelnevanApplication.getContextObject(), msg, Toast.LENGTH_SHORT).show();
                    }
                    SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(VelnevanApplication.getContextObject());
                    // clear userinfo spfs
                    spfs.edit().putString(Global.userinfo, "").apply();
                    // clear leancloud cache
                    AVUser.logOut();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
