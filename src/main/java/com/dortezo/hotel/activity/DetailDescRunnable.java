package com.dortezo.hotel.activity;

import android.view.View;

/**
 * Sizes the detail-fragment description after layout, once getLineCount reflects the real text.
 */
class DetailDescRunnable implements Runnable {
    final HotelDetailActivity.DetailFragment outer;

    DetailDescRunnable(HotelDetailActivity.DetailFragment fragment) {
        this.outer = fragment;
    }

    public void run() {
        int line = this.outer.desc.getLineCount();
        // Above four lines the text starts collapsed to four lines, with the shared maxLines set
        // back to 4 so the toggle's first tap expands it; shorter text shows every line.
        if (line > 4) {
            this.outer.desc.setLines(4);
            HotelDetailActivity.maxLines = 4;
            this.outer.descBtn.setVisibility(View.VISIBLE);
            this.outer.descLayout.setClickable(true);
        } else {
            this.outer.desc.setLines(line);
            this.outer.descBtn.setVisibility(View.GONE);
            this.outer.descLayout.setClickable(false);
        }

    }
}
