// Stand-in for Google Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete: the intent of
// the stand-in search screen (PlaceAutocompleteActivity) and the reading of what it hands back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static class IntentBuilder {
        // The stand-in screen looks the same in either mode.
        public IntentBuilder(int mode) {
        }

        /**
         * Never throws, though declared to; the library throws these when Play services are
         * missing or need repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }

    static Intent toIntent(Place place) {
        Intent data = new Intent()
                .putExtra("place_id", place.getId())
                .putExtra("place_name", place.getName())
                .putExtra("place_address", place.getAddress())
                .putExtra("place_lat", place.getLatLng().latitude)
                .putExtra("place_lng", place.getLatLng().longitude);
        if (place.getViewport() != null) {
            data.putExtra("place_viewport", new double[]{
                    place.getViewport().southwest.latitude, place.getViewport().southwest.longitude,
                    place.getViewport().northeast.latitude, place.getViewport().northeast.longitude});
        }
        return data;
    }

    public static Place getPlace(Context context, Intent data) {
        double[] box = data.getDoubleArrayExtra("place_viewport");
        LatLngBounds viewport = box == null ? null
                : new LatLngBounds(new LatLng(box[0], box[1]), new LatLng(box[2], box[3]));
        return new Place(data.getStringExtra("place_id"), data.getCharSequenceExtra("place_name"),
                data.getCharSequenceExtra("place_address"),
                new LatLng(data.getDoubleExtra("place_lat", 0), data.getDoubleExtra("place_lng", 0)), viewport);
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data.getIntExtra("status_code", 0), data.getStringExtra("status_message"), null);
    }
}
