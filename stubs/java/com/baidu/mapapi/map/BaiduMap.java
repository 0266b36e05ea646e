package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Baidu map SDK's BaiduMap: holds the status, markers and info window its MapView lays out.
public class BaiduMap {
    private final MapView mapView;
    MapStatus status = new MapStatus.Builder().build();
    final List<Marker> markers = new ArrayList<>();
    InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // As in the SDK, the location layer shows nothing until it is given location data.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        mapView.requestLayout();
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Only markers are handled: any other OverlayOptions throws ClassCastException here, while
        // the SDK also draws other overlays.
        MarkerOptions o = (MarkerOptions) options;
        ImageView view = new ImageView(mapView.getContext());
        view.setImageResource(o.icon.resId);
        view.setContentDescription(o.title);
        final Marker marker = new Marker(o.position, o.title, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        add(view);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        add(window.view);
    }

    private void add(View view) {
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
