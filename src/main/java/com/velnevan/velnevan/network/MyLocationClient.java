/*
 * Starts location updates and keeps the latest usable fix as latitude and longitude floats in the
 * locationinfo preferences file. The constructor registers the listener once, and nothing is
 * recorded until start is called.
 */
package com.velnevan.velnevan.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velnevan.velnevan.Global;

public class MyLocationClient {
    private LocationClient mLocationClient;
    private Context context;

    public MyLocationClient(Context context) {
        this.context = context;
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    public void start() {
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int result = bdLocation.getLocType();
            // Only GPS and network fixes are stored; other result codes leave the last saved
            // position as it was.
            if (result == BDLocation.TypeGpsLocation || result == BDLocation.TypeNetWorkLocation) {
                double latitude = bdLocation.getLatitude(); //获取纬度信息
                double longitude = bdLocation.getLongitude(); //获取经度信息
                // save location
                SharedPreferences spfs = context.getSharedPreferences(Global.locationinfo, Context.MODE_PRIVATE);
                // The doubles are narrowed to float, which keeps only about seven significant
                // digits of each coordinate.
                spfs.edit().putFloat("latitude", (float) latitude)
                        .putFloat("longitude", (float) longitude)
                        .apply();
            }
        }
    }
}
