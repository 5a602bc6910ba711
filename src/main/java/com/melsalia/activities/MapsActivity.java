/*
 * Lets the user choose an address on a map, then either hands it back to the caller as a
 * CustomAddress result or, when opened with the from_addresses_activity extra, posts it to the
 * server. The camera starts at an address passed in the intent or at the stored current location.
 * Each large enough camera move, and each Place Autocomplete pick, is reverse geocoded through a
 * REST call that rewrites the search field and customAddress. customAddress, mMap and
 * defaultZoomLevel are shared by the map, activity-result and click callbacks, and while device
 * location is off a settings check runs and a banner links to the system location settings.
 */
package com.melsalia.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melsalia.Location.LocationGetter;
import com.melsalia.R;
import com.melsalia.constants.ApiKeyConstant;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.addressess.AddressesData;
import com.melsalia.models.custom.CustomAddress;
import com.melsalia.models.custom.CustomLatLong;
import com.melsalia.models.geoCode.AddressComponent;
import com.melsalia.models.geoCode.GetGeoCode;
import com.melsalia.models.geoCode.Result;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;
import com.melsalia.utils.NoPaddingCardView;

import io.nlopez.smartlocation.SmartLocation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own map, click and Google API client callback; the connection callbacks are empty,
 * so the client matters only for the location settings check.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ApiKeyConstant {

    /**
     * Refilled from the address components of the first geocode result on each successful lookup.
     */
    private Address addressObject;
    /**
     * The address the screen hands back or uploads; null until it comes from the "address" extra,
     * an autocomplete pick, or a geocode result that has components, and the add button will not
     * proceed while it is null.
     */
    private CustomAddress customAddress = null;

    private Button btnAddAddress;
    private Button btnCurrentLocation;
    private EditText edtSearch;
    private Geocoder geocoder;
    private GoogleMap mMap;
    private RelativeLayout mapParent;
    /**
     * Set in onCreate from the mere presence of the from_addresses_activity extra; it decides
     * between uploading the address and returning it as a result.
     */
    Boolean isFromAddressesActivity = false;


    /**
     * Zoom used for current-location and autocomplete moves; an autocomplete place with a viewport
     * replaces it, and the current-location button resets it to 15.
     */
    private float defaultZoomLevel = 15f;

    /**
     * Banner shown while location services are off; tapping it opens the system location settings.
     */
    NoPaddingCardView location_disabled_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        if(getIntent().hasExtra("from_addresses_activity"))
        {
            isFromAddressesActivity=true;
        }
        // setToolbar and init must run before the location check below, because the settings
        // callback shows location_disabled_rl and the branch reads customAddress, both assigned in
        // init.
        setToolbar();
        init();

        if (!SmartLocation.with(this).location().state().locationServicesEnabled()) {
            setLocationSettings();

            // Without a passed-in address, the camera is moved to the stored current location once
            // the first fix arrives; the mMap check covers a fix that lands before onMapReady.
            if (customAddress == null) {
                LocationGetter.setFirstLocationCallBack(new LocationGetter.FirstTimeLocationInterface() {
                    @Override
                    public void FirstLocation(Location loc) {
                        if (mMap != null) {
                            final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(CommonData.getCurrentLocation(),
                                    defaultZoomLevel);
                            mMap.moveCamera(location);
                        }
                    }
                });
            }

        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later and asynchronously; until then mMap is null.
        mapFragment.getMapAsync(this);
    }


    public void init() {
        location_disabled_rl = (NoPaddingCardView) findViewById(R.id.location_disabled_rl);
        location_disabled_rl.setOnClickListener(this);
        
        mapParent = (RelativeLayout) findViewById(R.id.mapParent);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        btnCurrentLocation = (Button) findViewById(R.id.btn_current_location);
        btnAddAddress.setOnClickListener(this);
        btnCurrentLocation.setOnClickListener(this);
        edtSearch.setOnClickListener(this);
        // A passed-in address prefills the search field and later decides the initial camera
        // position and zoom in onMapReady.
        if (getIntent().getSerializableExtra("address") != null) {
            customAddress = (CustomAddress) getIntent().getSerializableExtra("address");
            edtSearch.setText(customAddress.address);
            Log.v("custom address = ", customAddress.toString());
        }


    }

    private void setToolbar() {
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Add New Address");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is shown through the custom toolbar_title view, so the action bar's own
            // title is hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow behaves like the system back key.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Moves the camera to the given address or the current location and reverse geocodes
     * the camera target whenever it moves far enough.
     */

    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // An initialization failure is caught and ignored; the camera setup below runs either way.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {

        }
        // A passed-in address is shown at its saved zoom without a new geocode lookup, so the
        // search field keeps the text set in init.
        if (customAddress != null) {
            final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(new LatLng(customAddress.latlng.lat,
                    customAddress.latlng.lng), customAddress.zoomLevel);
            mMap.moveCamera(location);
        } else {
            // Otherwise the camera opens on the stored current location at defaultZoomLevel and
            // that point is reverse geocoded at once, which is what first fills customAddress and
            // the search field.
            final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(CommonData.getCurrentLocation(),
                    defaultZoomLevel);
            mMap.moveCamera(location);
            Location location1 = new Location("loc");
            location1.setLatitude(CommonData.getCurrentLocation().latitude);
            location1.setLongitude(CommonData.getCurrentLocation().longitude);
            getAddressFromLocation(location1, null);
        }


        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.v("cameraPosition", cameraPosition.target.toString());
                // Reverse geocodes only when the new camera target is more than 10, in
                // getDistance's units, from the last recorded map location; storing each new
                // target first makes the next move measure from here, so small drags do not each
                // trigger a network request.
                if (CommonUtils.getDistance(cameraPosition.target, CommonData.getMapCurrentLocation()) > 10) {


                    Location location1 = new Location("loc");
                    location1.setLatitude(cameraPosition.target.latitude);
                    location1.setLongitude(cameraPosition.target.longitude);
                    CommonData.updateMapCurrentLocation(location1);

                    getAddressFromLocation(location1, null);
                }

            }
        });
    }

    /**
     * Built on the first settings check and reused by later ones; disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code of the resolution dialog, matched in onActivityResult; it must differ from
     * AUTOCOMPLETE_REQUEST_CODE (90) so the two results are told apart.
     */
    final static int REQUEST_LOCATION = 1;

    /**
     * Checks whether current settings can satisfy a high-accuracy request and, if the user can fix
     * them, shows the system dialog; called from onCreate only when location services are off.
     */
    public void setLocationSettings() {

        // Only one client is built even if this runs again, while connect is still called each
        // time.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();

        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates every 10 s, never faster than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Other status codes, including success, need no action here; onWindowFocusChanged
                // keeps the banner in step.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().

                            status.startResolutionForResult(MapsActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        location_disabled_rl.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if setLocationSettings ran.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so returning from the system settings screen or the
        // resolution dialog hides or shows the banner to match the current service state.
        if (!SmartLocation.with(this).location().state().locationServicesEnabled()) {
            location_disabled_rl.setVisibility(View.VISIBLE);

        } else
            location_disabled_rl.setVisibility(View.GONE);
    }

    /**
     * Request code for the autocomplete overlay launched by tapping the search field.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 90;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case ends with its own break after the block, so the two request codes never fall
        // through into each other.
        switch (requestCode) {
            case AUTOCOMPLETE_REQUEST_CODE: {


            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i("MELSALIA", "Place: " + place.toString());
                Log.i("MELSALIA", "Place: " + place.getName());

                edtSearch.setText(place.getAddress());
                // The zoom is fitted so the place's viewport fills the map container's pixel size;
                // a place without a viewport keeps the previous defaultZoomLevel.
                if(place.getViewport()!=null)
                defaultZoomLevel = CommonUtils.getBoundsZoomLevel(place.getViewport().northeast, place.getViewport().southwest, mapParent.getWidth(),
                        mapParent.getHeight());

                Log.v("defaultZoomLevel",defaultZoomLevel+",,");
                // customAddress is set right away from the place, so the add button works before
                // the geocode reply, which then overwrites it.
                customAddress = new CustomAddress(place.getAddress().toString(), new CustomLatLong(place.getLatLng().latitude, place.getLatLng().longitude),defaultZoomLevel);

                Location m_location = new Location("loc");
                m_location.setLatitude(place.getLatLng().latitude);
                m_location.setLongitude(place.getLatLng().longitude);
                // Recording the place as the map location before animating makes the camera
                // listener measure later moves from the place.
                CommonData.updateMapCurrentLocation(m_location);
                final CameraUpdate location = CameraUpdateFactory.newLatLngZoom(place.getLatLng(),
                        defaultZoomLevel);
                mMap.animateCamera(location);
                // Passing the place id makes the lookup use place_id instead of the coordinates.
                getAddressFromLocation(m_location, place.getId());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i("MELSALIA", status.getStatusMessage());

            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the operation.
                Log.i("MELSALIA", "RESULT_CANCELED");
            }

        }
        break;

            case REQUEST_LOCATION: {


            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // All required changes were successfully made
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocationGetter.Start(getApplicationContext());

                    }
                    break;
                }
                case Activity.RESULT_CANCELED: {
                    // Declining the dialog leaves services off, so the banner comes back.
                    location_disabled_rl.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    break;
                }
            }

        }
        break;
    }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Reverse geocodes via the REST client: a non-empty placeID is sent as place_id, otherwise the
     * location as "lat,lng", with the API key from resources. Example: latitude 25.2 and longitude
     * 55.3 give latlng "25.2,55.3". Only the first result is used, and a failed call only logs,
     * leaving customAddress and the search field unchanged.
     */
    public void getAddressFromLocation(final Location location, String placeID) {

        Map<String, String> params = new HashMap<>();

        if (placeID != null && !placeID.isEmpty()) {
            params.put("place_id", placeID);

        } else {
            params.put("latlng", location.getLatitude() + "," + location.getLongitude());
        }

        params.put("key", getString(R.string.google_maps_key));

        RestClient.getGoogleApiInterface().reverseGeocodeResult(params, new Callback<GetGeoCode>() {
            @Override
            public void success(final GetGeoCode getGeoCode, Response response) {
                if (!(getGeoCode.getResults().isEmpty()) && getGeoCode.getResults().size() > 0) {

                    // The formatted address replaces whatever the field showed, including text
                    // from an autocomplete pick.
                    edtSearch.setText(getGeoCode.getResults().get(0).getFormattedAddress());

                    addressObject = new Address(Locale.getDefault());

                    // Each component is matched by type into the Android Address: street_number
                    // goes to the sub-admin area, route to the sub-locality, and locality,
                    // administrative area level 1, country and postal code to their namesake
                    // fields.
                    for (AddressComponent component : getGeoCode.getResults().get(0).getAddressComponents()) {
                        if (component.getTypes().contains("street_number")) {
                            addressObject.setSubAdminArea(component.getLongName());
                        }
                        if (component.getTypes().contains("route")) {
                            addressObject.setSubLocality(component.getLongName());
                        }


                        if (component.getTypes().contains("locality")) {
                            addressObject.setLocality(component.getLongName());
                        }
                        if (component.getTypes().contains("administrative_area_level_1")) {
                            addressObject.setAdminArea(component.getLongName());
                        }
                        if (component.getTypes().contains("country")) {
                            addressObject.setCountryName(component.getLongName());
                        }
                        if (component.getTypes().contains("postal_code")) {
                            addressObject.setPostalCode(component.getLongName());
                        }

                        // Rebuilt on every loop pass from the first result's formatted address and
                        // geometry plus the current camera zoom, so a result with no components
                        // leaves customAddress as it was.
                        customAddress = new CustomAddress(getGeoCode.getResults().get(0).getFormattedAddress(),
                                new CustomLatLong(getGeoCode.getResults().get(0).getGeometry().getLocation().getLat(),
                                        getGeoCode.getResults().get(0).getGeometry().getLocation().getLng()), mMap.getCameraPosition().zoom);


                    }
                } else {
                    // An empty result list shows an error dialog and keeps the previous
                    // customAddress.
                    CommonDialog.With(MapsActivity.this).Show(getString(R.string.not_a_valid_address));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.v("FAIl", "FAIL");

            }

        }

        );
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_add_address:
                // customAddress is null until the first address is known, for example while the
                // initial geocode is in flight, so the user is told to wait.
                if (customAddress != null) {
                    if(isFromAddressesActivity)
                    {
                        addNewAddressServerCall();
                    }else
                    {
                        Intent intent = new Intent();
                        // CustomAddress travels as a Serializable extra under the same key that
                        // init reads.
                        intent.putExtra("address", customAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    }



                } else Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_current_location:
                // Resetting the zoom means later autocomplete picks without a viewport also use
                // 15.
                defaultZoomLevel = 15f;
                final CameraUpdate location =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(CommonData.getCurrentLocation().latitude,
                                CommonData.getCurrentLocation().longitude), defaultZoomLevel);
                mMap.animateCamera(location);
                break;

            case R.id.edt_search:

                // If Play services are missing or need repair, the exceptions are caught and no
                // overlay opens.
                try {
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(this);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }
                break;

            case R.id.location_disabled_rl:

                // On return from the system location settings, onWindowFocusChanged updates the
                // banner.
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;


        }
    }
    /**
     * Posts customAddress to the server with the logged-in user's bearer token; it is called only
     * after the add button has checked that customAddress is non-null. On success the returned
     * address list is saved and the activity finishes with RESULT_OK once the user dismisses the
     * dialog; on failure ErrorCodes handles the error.
     */
    public void addNewAddressServerCall()
    {
        LoadingBox.showLoadingDialog(this,"Loading...");
        String Authorization = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().AddNewAddress(Authorization,customAddress.latlng.lat,customAddress.latlng.lng,customAddress.address,new Callback<AddressesData>() {
            @Override
            public void success(AddressesData addressesData, Response response) {
                // The loading dialog is dismissed first on both outcomes.
                LoadingBox.dismissLoadingDialog();
                Log.v("add address result = ", CommonUtils.beanToString(addressesData));
                CommonData.saveAddressesData(addressesData);

               CommonDialog.With(MapsActivity.this).Show("Address added successfully", new CommonDialog.OnOkButtonClicked() {
                   @Override
                   public void onClicked() {
                       Intent intent = new Intent();
                       setResult(RESULT_OK, intent);
                       finish();
                   }
               });

            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(MapsActivity.this,error,true);
            }
        });
    }
}
