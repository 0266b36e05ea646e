/*
 * Lists the services carried in a JSON string extra. After view binding it parses the string into
 * a Services object and hands its list to an AdapterService shown in a vertical RecyclerView. A
 * parse failure is logged, and the list is then left without an adapter.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnevan.velnevan.model.Services;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_select)
public class ServiceSelectActivity extends AppCompatActivity {

    public Services services;

    @ViewById(R.id.servicesView)
    RecyclerView servicesView;

    @Extra
    String serviceString;

    public AdapterService mAdapter;

    @AfterViews
    public void afterViews(){
        ObjectMapper mapper = new ObjectMapper();
        // As on the detail screens, a lone JSON value is accepted where the model expects a list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            services = mapper.readValue(serviceString, Services.class);
            mAdapter=new AdapterService(this,services.getList());
            servicesView.setAdapter(mAdapter);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            servicesView.setLayoutManager(linearLayoutManager);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
