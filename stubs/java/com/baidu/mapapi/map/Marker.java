package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's Marker: a point with a title, shown as a view in the MapView.
public class Marker extends Overlay {
    final LatLng position;
    final String title;
    final View view;

    Marker(LatLng position, String title, View view) {
        this.position = position;
        this.title = title;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
