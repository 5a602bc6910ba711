// Stand-in for the search screen of Google Play services' place autocomplete. The user types an address; it is
// looked up at the app's geocoding URL (the same address= request as RestClient's reverseGeocodeResult) and the
// first result goes back as a Place with RESULT_OK, or RESULT_ERROR with a Status when nothing is found.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melsalia.R;
import com.melsalia.models.geoCode.GetGeoCode;
import com.melsalia.models.geoCode.Result;
import com.melsalia.models.geoCode.Viewport;
import com.melsalia.retrofit.RestClient;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaceAutocompleteActivity extends Activity {
    private static final int STATUS_ERROR = 13;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_place_autocomplete);
        query = (EditText) findViewById(R.id.stub_place_query);
        findViewById(R.id.stub_place_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString().trim());
            }
        });
    }

    private void search(final String text) {
        if (text.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("address", text);
        params.put("key", getString(R.string.google_maps_key));
        RestClient.getGoogleApiInterface().reverseGeocodeResult(params, new Callback<GetGeoCode>() {
            @Override
            public void success(GetGeoCode getGeoCode, Response response) {
                if (getGeoCode.getResults() == null || getGeoCode.getResults().isEmpty()) {
                    finishWithError("No place found for \"" + text + "\"");
                    return;
                }
                // The user gets no list of predictions to pick from, as on the library's screen;
                // the first match is taken.
                setResult(RESULT_OK, PlaceAutocomplete.toIntent(toPlace(getGeoCode.getResults().get(0))));
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                finishWithError("Place search failed: " + error.getMessage());
            }
        });
    }

    private static Place toPlace(Result result) {
        LatLng latLng = new LatLng(result.getGeometry().getLocation().getLat(),
                result.getGeometry().getLocation().getLng());
        Viewport box = result.getGeometry().getViewport();
        LatLngBounds viewport = null;
        if (box != null && box.getSouthwest() != null && box.getNortheast() != null) {
            viewport = new LatLngBounds(new LatLng(box.getSouthwest().getLat(), box.getSouthwest().getLng()),
                    new LatLng(box.getNortheast().getLat(), box.getNortheast().getLng()));
        }
        // The formatted address also serves as the name, so getName() gives the address rather
        // than a place name as the library's would.
        return new Place(result.getPlaceId(), result.getFormattedAddress(), result.getFormattedAddress(), latLng,
                viewport);
    }

    private void finishWithError(String message) {
        setResult(PlaceAutocomplete.RESULT_ERROR, new Intent()
                .putExtra("status_code", STATUS_ERROR)
                .putExtra("status_message", message));
        finish();
    }
}
