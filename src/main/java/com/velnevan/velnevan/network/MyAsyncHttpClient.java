/*
 * Sends the app's REST calls through one shared AsyncHttpClient that asks for the vendor JSON
 * media type, and puts the base URL in front of every relative path. Each of get, post, put and
 * delete starts a new thread that resolves the URL, builds any auth headers and hands the request
 * and the caller's handler to the shared client, so the caller returns at once. When auth is true,
 * the headers come from the user record stored as JSON in the default shared preferences. The
 * path, token, current second and user id are joined, encrypted with part of the token as
 * password, and sent Base64-encoded beside the user id.
 */
package com.velnevan.velnevan.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.velnevan.velnevan.VelnevanApplication;
import com.velnevan.velnevan.Global;
import com.velnevan.velnevan.model.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class MyAsyncHttpClient {
    /**
     * Built during class initialisation, and its constructor is what assigns the static client, so
     * client is set before any request method can run.
     */
    private static final MyAsyncHttpClient INSTANCE = new MyAsyncHttpClient();
    private static AsyncHttpClient client;

    private static final String BASE_URL = System.getProperty("velnevan.api", "http://api.companion.example/");

    private MyAsyncHttpClient() {
        client = new AsyncHttpClient();
        client.addHeader("Accept", "application/vnd.velnevan+json");
    }

    public static MyAsyncHttpClient getClient() {
        return INSTANCE;
    }

    public void get(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final Boolean auth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.get(null, getAbsoluteUrl(url), authHeaders(auth, url), params, responseHandler);
            }
        }).start();
    }

    public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final Boolean auth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.post(null, getAbsoluteUrl(url), authHeaders(auth, url), params, null, responseHandler);
            }
        }).start();
    }

    public void put(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final Boolean auth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other verbs, the params are turned into a request entity here,
                    // which can throw; that error reaches the handler as a failure with status 0,
                    // so the caller still gets a reply.
                    client.put(null, getAbsoluteUrl(url), authHeaders(auth, url), params.getEntity(responseHandler), null, responseHandler);
                } catch (IOException e) {
                    responseHandler.sendFailureMessage(0, null, null, e);
                }
            }
        }).start();
    }

    public void delete(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final Boolean auth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.delete(null, getAbsoluteUrl(url), authHeaders(auth, url), params, responseHandler);
            }
        }).start();
    }

    private String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    // the auth headers go with this request alone: the client's own headers are shared by every thread
    private Header[] authHeaders(Boolean auth, String path) {
        return auth ? signHeaders(path) : null;
    }

    private Header[] signHeaders(String path) {
        // timestamp
        String time = (new Date().getTime() / 1000) + "";

        // get userinfo
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(VelnevanApplication.getContextObject());
        // If the stored text does not parse as a User, the IOException branch below returns null
        // and the request goes out with no USERID or SIGN.
        String userinfo = spfs.getString(Global.userinfo, "");
        ObjectMapper mapper = new ObjectMapper();
        User user;
        try {
            user = mapper.readValue(userinfo, User.class);

            // generate sign
            String signString = path + "," + user.getToken() + "," + time + "," + user.getId();
            JNCryptor cryptor = new AES256JNCryptor();
            // The password is the token's first 16 characters, and the signed text looks like
            // "users/1,<token>,1500000123,42", with the time in whole seconds.
            byte[] ciphertext = cryptor.encryptData(signString.getBytes(), user.getToken().substring(0,16).toCharArray());

            // build the headers
            String sign = Base64.encodeToString(ciphertext, Base64.DEFAULT);
            // strip surrounding whitespace and line breaks
            return new Header[] {new BasicHeader("USERID", "" + user.getId()),
                    new BasicHeader("SIGN", sign.trim().replace("\n",""))};
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the request is sent without auth headers.
        return null;
    }
}
