/*
 * Opens the hotel map screen from the detail fragment; no extras are passed, because that screen
 * reads the selected hotel from the page cache.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.view.View;

class MapClickListener implements View.OnClickListener {
    final HotelDetailActivity.DetailFragment outer;

    MapClickListener(HotelDetailActivity.DetailFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.outer.getActivity(), HotelDetailMapActivity.class);
        this.outer.startActivity(intent);
    }
}
