/*
 * Lists the services of one store in a vertical RecyclerView. afterViews parses the store JSON
 * from the "Store" argument, keeps its services in the services field and builds an AdapterService
 * over that list. setServices only reassigns the field and does nothing to the adapter, so it does
 * not change what is shown. There is no refresh path: the list is read once when the views are
 * ready.
 */
package com.velnevan.velnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.StoreService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_store_service_list)
public class StoreServiceListFragment extends Fragment {

    @ViewById(R.id.services)
    RecyclerView servicesView;

    private ArrayList<StoreService> services;
    private AdapterService mAdapter;

    public ArrayList<StoreService> getServices() {
        return services;
    }

    public void setServices(ArrayList<StoreService> services) {
        this.services = services;
    }

    @AfterViews
    public void afterViews() {
        Bundle bundle = getArguments();
        ObjectMapper mapper = new ObjectMapper();
        // Same Jackson setup as the store info screen, so a lone value in a list field still
        // parses as a one-element list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        try {
            // If parsing fails the exception is only printed, and the RecyclerView is left with no
            // adapter and no layout manager.
            Store store = mapper.readValue(bundle.getString("Store"), Store.class);

            services = store.getServices();

            mAdapter = new AdapterService(getActivity(), services);
            servicesView.setAdapter(mAdapter);
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            servicesView.setLayoutManager(mLayoutManager);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
