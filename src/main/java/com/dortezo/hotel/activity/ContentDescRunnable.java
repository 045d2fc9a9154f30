/*
 * Sizes the content fragment's description once it has a line count. Text over four lines is
 * clamped to the shared HotelDetailActivity.maxLines, with the expand button shown and the layout
 * clickable. Shorter text shows all its lines, with the button gone.
 */
package com.dortezo.hotel.activity;

import android.view.View;

class ContentDescRunnable implements Runnable {
    final HotelDetailActivity.ContentFragment outer;

    ContentDescRunnable(HotelDetailActivity.ContentFragment fragment) {
        this.outer = fragment;
    }

    public void run() {
        int line = this.outer.desc.getLineCount();
        if(line > 4) {
            this.outer.desc.setLines(HotelDetailActivity.maxLines);
            this.outer.descBtn.setVisibility(View.VISIBLE);
            this.outer.descLayout.setClickable(true);
        } else {
            this.outer.desc.setLines(line);
            this.outer.descBtn.setVisibility(View.GONE);
            this.outer.descLayout.setClickable(false);
        }

    }
}
