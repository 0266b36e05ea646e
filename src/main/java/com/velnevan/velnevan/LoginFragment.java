/*
 * Logs the user in against the app server, then mirrors that account in LeanCloud. The login click
 * checks a busy flag and both fields, then sends the account and a transformed password. On
 * success it stores the returned user as JSON in default shared preferences and closes the
 * activity. Separately, a LeanCloud login with the username and server token runs in the
 * background. If that yields no user, an account is signed up with the profile fields and then
 * logged in.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Set when a login attempt starts and cleared when validation fails or a reply arrives. A
     * second tap while a request is pending only shows a toast.
     */
    private boolean isLogining = false;

    @ViewById
    EditText accountText;

    @ViewById
    EditText passwordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onButtonPressed does nothing while the fragment is unattached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Click(R.id.loginButton)
    public void loginButtonClick(View v) {
        if(isLogining) {
            Toast.makeText(getActivity(), "正在登陆", Toast.LENGTH_SHORT).show();
            return;
        } else {
            isLogining = true;
        }
        RequestParams params = new RequestParams();

        String account = accountText.getText().toString();
        if(account.isEmpty()) {
            Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
            isLogining = false;
            return;
        } else {
            params.put("account", account);
        }

        String password = passwordText.getText().toString();
        if(password.isEmpty()) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            isLogining = false;
            return;
        } else {
            try {
                // If Common.petpassword throws, the trace is printed and the request is sent
                // without a password field.
                params.put("password", Common.petpassword(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // the replies may come when the screen is gone and getActivity() is null
        final Activity activity = getActivity();
        MyAsyncHttpClient.getClient().post("login", params, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ObjectMapper mapper  = new ObjectMapper();
                try {
                    // The reply body is mapped straight onto User. A body that does not fit throws
                    // IOException and goes to the catch below.
                    final User user = mapper.readValue(response.toString(), User.class);
                    // Re-serialising keeps only the fields User maps. This JSON under
                    // Global.userinfo is what other screens, such as the contact list, read back.
                    String userString = mapper.writeValueAsString(user);
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    prefs.edit().putString(Global.userinfo, userString).apply();

                    //登陆Leancloud，如果没有，则创建；密码是用户自己的token
                    AVUser.logInInBackground(user.getUsername(), user.getToken(), new LogInCallback<AVUser>() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            // A null user is taken to mean there is no LeanCloud account yet, so
                            // one is created from the server profile. user_id is stored as text,
                            // so id 42 becomes "42".
                            if(avUser == null) {
                                final AVUser avuser = new AVUser();

                                avuser.setUsername(user.getUsername());
                                avuser.setPassword(user.getToken());
                                avuser.setEmail(user.getEmail());
                                avuser.setMobilePhoneNumber(user.getPhone());
                                avuser.put("nickname", user.getNickname());
                                avuser.put("avatar", user.getAvatar());
                                avuser.put("user_id", "" + user.getId());
                                avuser.put("sex", user.getSex());
                                avuser.signUpInBackground(new SignUpCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if(e == null) {
                                            // log in with the newly created account
                                            AVUser.logInInBackground(user.getUsername(), user.getToken(), null);
                                        } else {
                                            Toast.makeText(activity, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
                                            // Clearing the stored user undoes the server login
                                            // saved above, so later reads find no logged-in user.
                                            prefs.edit().putString(Global.userinfo, null).apply();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // Does not wait for LeanCloud. The activity closes right after the server
                    // login while the LeanCloud steps finish in the background.
                    Toast.makeText(activity, "登陆成功", Toast.LENGTH_SHORT).show();
                    isLogining = false;
                    activity.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
                    isLogining = false;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Cleared first so the user can retry no matter how the message parsing goes.
                isLogining = false;
                String msg = "登陆失败，请重试";
                try {
                    // no reply at all (no network) carries no message
                    if (errorResponse != null) msg = errorResponse.getJSONObject("msg").getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        },false);
    }

    @Click(R.id.registerButton)
    public void registerButtonClick(View v) {
        // Both navigation buttons finish the host activity after starting the next screen, so
        // going back does not return to this login screen.
        Intent intent = new Intent(getActivity(), SMSActivity_.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Click(R.id.forgetPasswordButton)
    public void forgetPasswordButtonClick(View v){
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity_.class);
        startActivity(intent);
        getActivity().finish();
    }
}
