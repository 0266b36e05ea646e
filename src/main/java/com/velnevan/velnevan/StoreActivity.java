/*
 * Displays one store from a JSON string extra and lets the user order from it or mark it as a
 * favorite. After the views are bound, the string is parsed once into the store field. That field
 * feeds the title, rating, image slider, two tabbed fragments and favorite button label. Both
 * click handlers check the saved login info first and open the login screen when it is absent. The
 * store's favorite flag and the button label are kept in step by the server's reply.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity(R.layout.activity_store)
public class StoreActivity extends AppCompatActivity {


    FragmentPagerItemAdapter adapter;
    @ViewById
    SliderLayout slider;

    @Extra
    String storeString;

    @ViewById(R.id.ratingbar)
    RatingBar ratingBar;

    @ViewById(R.id.favbutton)
    Button favBt;

    Store store;




    @AfterViews
    public void afterViews() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            store = mapper.readValue(storeString, Store.class);
            setTitle(store.getName());
            ratingBar.setRating(store.getRate());
            // Each image URL gets its own slide scaled to fit; an empty image list leaves the
            // slider with no slides.
            for (String s : store.getImages()) {

                TextSliderView sliderView = new TextSliderView(StoreActivity.this);
                sliderView.image(s).setScaleType(BaseSliderView.ScaleType.Fit);
                slider.addSlider(sliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            slider.setDuration(4000L);

            // Both tab fragments receive the same raw JSON string under the key "Store", not the
            // parsed object.
            final Bundle args=new Bundle();
            args.putString("Store",storeString);

            // Tab order follows the add() calls: the service list first, then the store details.
            adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                    .add("服务列表",StoreServiceListFragment_.class,args)
                    .add("店铺详情", StoreInfoFragment_.class, args)

                    .create());

            // The tab strip is linked only after the pager has its adapter, because SmartTabLayout
            // builds its tabs from that adapter's pages.
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);

            SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
            viewPagerTab.setViewPager(viewPager);

            // The initial label comes from the favorite flag as parsed from the extra.
            if (store.is_favorite()){
                favBt.setText("已收藏");
            }else {
                favBt.setText("收藏");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Click(R.id.orderButton)
    public void orderButton(View view){

            // A missing or empty userinfo entry in the default preferences counts as logged out.
            // In that case only the login screen opens, and the user must tap again afterwards to
            // order.
            SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
            String userinfo = spfs.getString(Global.userinfo, "");
            if (userinfo.isEmpty()) {
                //未登录时先登录
                Intent intent = new Intent(StoreActivity.this, LoginActivity_.class);
                startActivity(intent);
            } else {
                Intent intent=new Intent(StoreActivity.this, OrderActivity_.class);
                intent.putExtra("userinfo",userinfo);
                // The order screen gets the saved user info and the store's raw JSON.
                intent.putExtra("storeString",storeString);
                startActivity(intent);
            }


    }


    @Click(R.id.favbutton)
    public void favButtonClick(View view){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        String userinfo = spfs.getString(Global.userinfo, "");
        if (userinfo.isEmpty()) {
            //登录和收藏
            Intent intent = new Intent(StoreActivity.this, LoginActivity_.class);
            startActivity(intent);
        } else {
            // The same endpoint both adds and removes a favorite. The client does not choose; it
            // reads the outcome from the reply's status code.
            RequestParams params = new RequestParams();
            params.put("store_id", store.getId());
            MyAsyncHttpClient.getClient().post("stores/"+store.getId()+"/favorite", params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A 204 No Content reply is taken as removal, and any other success status
                    // means the store is now a favorite.
                    if (statusCode==204){
                        store.setIs_favorite(false);
                        favBt.setText("收藏");
                    }else{
                        store.setIs_favorite(true);
                        favBt.setText("已收藏");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A 201 Created reply that arrives through this string-body failure callback
                    // still counts as a successful add. Other failures change nothing.
                    if (statusCode==201){
                        store.setIs_favorite(true);
                        favBt.setText("已收藏");
                    }
                }
            },true);

        }
    }


}
