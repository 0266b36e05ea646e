/*
 * Shows the signed-in user's pets and keeps the list current. afterViews attaches an AdaptPets and
 * loads once; later loads happen only when a PetDetailActivity_ launched with request code 100
 * returns RESULT_OK. Each load reads the stored user from default preferences, fetches
 * users/<id>/pets and replaces the adapter's list with the parsed pets.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Pet;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's pets. Adding (menu) and editing (row tap, in AdaptPets) go to PetDetailActivity_ for
 * result 100, after which the list is reloaded.
 */
@EActivity(R.layout.activity_pets)
@OptionsMenu(R.menu.menu_pets)
public class PetsActivity extends AppCompatActivity {

    @ViewById
    RecyclerView petsRV;

    AdaptPets mAdapter;

    @AfterViews
    public void afterViews() {
        // The adapter is built with no list; updateData supplies one when the response arrives.
        mAdapter = new AdaptPets(this, null);
        petsRV.setAdapter(mAdapter);
        petsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        updateData();
    }

    private void updateData() {
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        final ObjectMapper mapper = new ObjectMapper();
        try {
            User user = mapper.readValue(spfs.getString(Global.userinfo, ""), User.class);
            MyAsyncHttpClient.getClient().get("users/" + user.getId() + "/pets", null, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Assigns a fresh list each time rather than merging, so a pet changed or
                        // removed on the server shows as such; a parse failure leaves the previous
                        // list.
                        mAdapter.mDatas = mapper.readValue(response.getJSONArray("list").toString(), new TypeReference<ArrayList<Pet>>() {});
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }, true);
        } catch (IOException e) {
            // If the stored user JSON does not parse, nothing is requested and the list stays as
            // it was.
            e.printStackTrace();
        }
    }

    /**
     * Request code 100 is the one onActivityResult checks before reloading.
     */
    @OptionsItem(R.id.action_add)
    public void action_add() {
        // No "pet" extra: the detail screen creates a new pet.
        startActivityForResult(new Intent(this, PetDetailActivity_.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter: a detail screen left with back returns another result code and
        // triggers no reload.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            updateData();
        }
    }
}
