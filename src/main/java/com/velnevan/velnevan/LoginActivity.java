/*
 * Hosts the login screen and implements LoginFragment's required listener, which here does
 * nothing.
 */
package com.velnevan.velnevan;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity implements LoginFragment.OnFragmentInteractionListener{

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
