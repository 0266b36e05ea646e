/*
 * Shows one store's details, parsed from a JSON string in the fragment arguments under "Store",
 * and sends its three buttons to other screens. afterViews parses that JSON once into the store
 * field and fills the views. The click handlers all read the same field, so they depend on
 * afterViews having parsed it. The address button hands the map screen a list, comments passes the
 * whole store as a Parcelable, and about passes only its about text.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.Stores;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.store_info)
public class StoreInfoFragment extends Fragment {

    @ViewById(R.id.address)
    Button addressTV;
    @ViewById(R.id.phone)
    TextView phoneTV;
    @ViewById(R.id.cage)
    TextView cageTV;
    @ViewById(R.id.comments)
    Button commentsTV;
    @ViewById(R.id.about)
    Button aboutTV;

    Store store;

    @AfterViews
    public void afterViews() {
        Bundle bundle = getArguments();
        ObjectMapper mapper = new ObjectMapper();
        // With this flag, a JSON field that holds a single value where a collection is declared is
        // read as a one-element collection instead of failing.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            // On a parse failure the exception is only printed, so the views keep their layout
            // defaults and store keeps its previous value.
            store = mapper.readValue(bundle.getString("Store"), Store.class);

            addressTV.setText(store.getLocation());
            phoneTV.setText(store.getPhone());
            cageTV.setText("笼位数量：" + store.getCage());
            commentsTV.setText("评论数量：" + store.getComments_count() + "条");
            aboutTV.setText("关于我们");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.address)
    public void addressButtonClick(){
        Stores stores = new Stores();
        // The map screen takes a Stores list under "stores", so the single store is wrapped in a
        // list of one.
        stores.getList().add(store);

        Bundle bundle = new Bundle();
        bundle.putParcelable("stores", stores);

        Intent intent = new Intent(getActivity(), MapActivity_.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Click(R.id.comments)
    public void commentsButtonClick() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("store", store);

        Intent intent = new Intent(getActivity(), CommentsActivity_.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Click(R.id.about) public void aboutButtonClick(){
        Intent intent = new Intent(getActivity(), StoreAboutActivity_.class);
        intent.putExtra("about", store.getAbout());
        startActivity(intent);
    }
}
