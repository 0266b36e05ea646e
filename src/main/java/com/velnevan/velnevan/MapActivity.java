/*
 * Shows a Baidu map with a marker for each store in the `stores` extra, plus one for the user's
 * own position when it is known, and pops up a label when a marker is tapped. `afterViews` centres
 * the map first, then adds the store markers through `setOverlay`, then installs the click
 * listener. The `BaiduMap` handle it keeps in `mBaiduMap` is shared by the markers, the listener
 * and `onDestroy`. The lifecycle overrides forward each activity event to the `MapView`.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.Stores;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map)
public class MapActivity extends AppCompatActivity {
    /**
     * Injected after the layout inflates, so it is non-null only from `afterViews` onward.
     */
    @ViewById(R.id.mapView)
    public MapView mapView;
    /**
     * Carries the user's position (latitude and longitude as numbers) and the store list
     * (coordinates as strings); `afterViews` reads it without a null check, so the caller must
     * always supply it.
     */
    @Extra
    public Stores stores;
    public BaiduMap mBaiduMap;

    @AfterViews
    public void afterViews(){
        // Must be assigned before anything else here, because `setOverlay`, the marker listener
        // and `onDestroy` all go through this handle.
        mBaiduMap = mapView.getMap();
        //显示我的位置
        mBaiduMap.setMyLocationEnabled(true);

        // A latitude of exactly 0 counts as "no user position". In that case the map centres on
        // the first store instead, if there is one.
        if(stores.getLatitude()!=0){
            // Centres on the user at zoom 18 and also adds a marker at that point with the fixed
            // position title.
            LatLng point = new LatLng(stores.getLatitude(),stores.getLongitude());
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
            setOverlay(point,"您的位置");
        }else if(!stores.getList().isEmpty()){
            Store store = stores.getList().get(0);
            // Store coordinates are strings, so a non-numeric value throws `NumberFormatException`
            // and a null one throws `NullPointerException`. This branch moves the camera only; the
            // marker comes from the loop below.
            LatLng point = new LatLng(Double.valueOf(store.getLatitude()),Double.valueOf( store.getLongitude()));
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }


        // Every store gets a marker titled with its name, and that title is later shown by the
        // click listener; an empty list adds no markers.
        for(Store currentStore :  stores.getList()){
            String latitude = currentStore.getLatitude();
            String longitude = currentStore.getLongitude();
            LatLng currentPoint = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
            setOverlay(currentPoint,currentStore.getName());
        }

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //创建InfoWindow展示的view
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                // The title is the one given to `setOverlay`: a store name, or the user-position
                // label.
                button.setText(marker.getTitle());
                button.setTextColor(getResources().getColor(R.color.dark_bg));
                //创建InfoWindow
                InfoWindow mInfoWindow = new InfoWindow(button, marker.getPosition(), -70);
//显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // `MapView` must be told of each lifecycle change, or it keeps rendering in the
        // background.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location display is switched off while the map still exists; only then is the view
        // destroyed, and `super` runs last.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * All markers share one icon resource; only position and title differ.
     */
    private void setOverlay(LatLng point,String title){
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
//构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .title(title)
                .icon(bitmap);
//在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

}
