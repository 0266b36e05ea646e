package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's MapView: no tiles; markers and the info window are child views
// placed around the map status centre.
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No tiles are drawn, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    // Lets go of the markers and the info window.
    public void onDestroy() {
        removeAllViews();
        map.markers.clear();
        map.infoWindow = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Marker marker : map.markers) {
            place(marker.view, marker.position, 0);
        }
        if (map.infoWindow != null) {
            place(map.infoWindow.view, map.infoWindow.position, map.infoWindow.yOffset);
        }
    }

    // Linear projection at 256 * 2^zoom pixels per 360 degrees of longitude (Mercator's scale at the
    // centre for latitude); the view's bottom centre goes on the point.
    private void place(View view, LatLng point, int yOffset) {
        LatLng centre = map.status.target;
        double scale = 256 * Math.pow(2, map.status.zoom) / 360;
        int x = getWidth() / 2 + (int) ((point.longitude - centre.longitude) * scale);
        int y = getHeight() / 2 + yOffset - (int) ((point.latitude - centre.latitude) * scale
                / Math.cos(Math.toRadians(centre.latitude)));
        int w = view.getMeasuredWidth();
        view.layout(x - w / 2, y - view.getMeasuredHeight(), x - w / 2 + w, y);
    }
}
