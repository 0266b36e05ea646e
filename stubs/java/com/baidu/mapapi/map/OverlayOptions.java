package com.baidu.mapapi.map;

// Stand-in for the Baidu map SDK's OverlayOptions: what addOverlay builds an overlay from.
public abstract class OverlayOptions {
}
