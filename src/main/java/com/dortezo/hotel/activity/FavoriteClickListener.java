/*
 * Toggles whether the selected hotel is a favourite of the current user, using the static
 * HotelDetailActivity.isFavorite as the state. Removing deletes the record by hotel id and user
 * id. Adding inserts the selected list model together with the page cache. Each branch flips the
 * flag, swaps the tapped image's icon and shows a short toast.
 */
package com.dortezo.hotel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;

class FavoriteClickListener implements View.OnClickListener {
    final HotelDetailActivity.ContentFragment outer;

    FavoriteClickListener(HotelDetailActivity.ContentFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        // The clicked view is cast to an ImageView, so this listener has to be attached to one.
        ImageView imageView = (ImageView) v;
        HotelDetailActivity activity = (HotelDetailActivity) this.outer.getActivity();
        if (HotelDetailActivity.isFavorite) {
            activity.dbHelper.deleteFavoriteHotel(activity.pageCache.getSelectedListModel().getId(), DortezoApplication.getUserInfo().getUid());
            Toast.makeText(activity, R.string.cancel_favorite_hotel, Toast.LENGTH_SHORT).show();
            imageView.setImageResource(R.drawable.favorites_gray);
            HotelDetailActivity.isFavorite = false;
        } else {
            activity.dbHelper.insertFavoriteHotel(activity.pageCache.getSelectedListModel(), activity.pageCache, DortezoApplication.getUserInfo().getUid());
            HotelDetailActivity.isFavorite = true;
            imageView.setImageResource(R.drawable.favorite_on);
            Toast.makeText(activity, R.string.add_favorite_hotel, Toast.LENGTH_SHORT).show();
        }

    }
}
