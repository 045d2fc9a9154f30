// Stand-in for the Baidu map SDK Overlay (base of the overlays in MapView.getOverlays()) (no map here).
package com.baidu.mapapi;

public abstract class Overlay {
}
