/*
 * Edits one pet and saves it to the server. When the views are ready it either starts a blank Pet
 * or copies the passed pet's fields into the form. The confirm menu item copies the form back into
 * that same object, requires a name, then creates or updates the pet depending on its id,
 * finishing with RESULT_OK only when the server accepts it.
 */
package com.velnevan.velnevan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.Pet;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows and saves one pet; with no "pet" extra it creates a new one. Returns RESULT_OK once saved.
 */
@EActivity(R.layout.activity_pet_detail)
@OptionsMenu(R.menu.menu_pet_detail)
public class PetDetailActivity extends AppCompatActivity {

    @Extra("pet")
    Pet pet;

    @ViewById CircleImageView petAvatar;
    @ViewById EditText petNameET;
    @ViewById EditText petTypeET;
    @ViewById EditText petSexET;
    @ViewById EditText petAgeET;

    @AfterViews
    public void afterViews() {
        // With no extra, a blank Pet is made so confirm always has an object to fill; the form
        // stays empty.
        if (pet == null) {
            pet = new Pet();
            return;
        }
        ImageLoader.getInstance().displayImage(pet.getAvatar(), petAvatar, Common.getDisplayImageOptions());
        petNameET.setText(pet.getName());
        petTypeET.setText(pet.getType());
        petSexET.setText(pet.getSex());
        petAgeET.setText(pet.getAge());
    }

    @OptionsItem(R.id.action_confirm)
    public void confirm() {
        // The name is written into pet before the check, so a rejected empty name is still kept on
        // the object; the other fields are copied only after it passes.
        pet.setName(petNameET.getText().toString());
        if (pet.getName().isEmpty()) {
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        pet.setType(petTypeET.getText().toString());
        pet.setSex(petSexET.getText().toString());
        pet.setAge(petAgeET.getText().toString());

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            User user = new ObjectMapper().readValue(spfs.getString(Global.userinfo, ""), User.class);
            // One handler serves both the create and the update request.
            MyJsonHttpResponseHandler handler = new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Toast.makeText(PetDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    // Setting the result before finish lets PetsActivity see RESULT_OK and reload
                    // its list.
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // On failure the screen stays open with the edited values, so confirm can be
                    // tried again.
                    Toast.makeText(PetDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            };
            // A pet the server has not stored yet has id 0.
            if (pet.getId() == 0) {
                MyAsyncHttpClient.getClient().post("users/" + user.getId() + "/pets", pet.toParams(), handler, true);
            } else {
                MyAsyncHttpClient.getClient().put("users/" + user.getId() + "/pets/" + pet.getId(), pet.toParams(), handler, true);
            }
        } catch (IOException e) {
            // A stored user that does not parse ends here and nothing is sent.
            e.printStackTrace();
        }
    }
}
