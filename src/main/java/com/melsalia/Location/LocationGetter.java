/*
 * Keeps the app's current location up to date by wrapping the SmartLocation library, and tells one
 * registered listener when a location first becomes available. Start seeds CommonData with the
 * last known fix and then opens continuous updates, and each update writes the new location to
 * CommonData and runs CheckIfItIsFirstLocation. All state is static and shared by every caller:
 * the listener, PreviousLocation and the update settings. Stop ends the updates and clears
 * PreviousLocation, so the first-location callback can fire again after the next Start;
 * LastLocation and LastLocationLatLng run the same check before they return.
 */
package com.melsalia.Location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Log;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

/**
 * This class provides ways to query location
 */
public class LocationGetter {


    /**
     * Receives the first location seen after class load or after Stop, as decided by
     * CheckIfItIsFirstLocation.
     */
    public interface FirstTimeLocationInterface {
        void FirstLocation(Location loc);
    }

    /**
     * One static slot: each call to setFirstLocationCallBack replaces the previous listener, and
     * null turns the callback off.
     */
    private static FirstTimeLocationInterface firstTimeLocationInterface;

    /**
     * Default interval in milliseconds.
     */
    private static long interval = 500L;
    /**
     * Default desired accuracy for obtaining location updates.
     */
    private static LocationAccuracy locationAccuracy = LocationAccuracy.MEDIUM;
    /**
     * Default distance for obtaining location updates.
     */
    private static float distance = 1.0F;

    /**
     * Passed to the SmartLocation builder in Start to turn the library's logging on or off.
     */
    private static Boolean logging = true;
    /**
     * Null means no location has been recorded since class load or the last Stop;
     * CheckIfItIsFirstLocation uses this to decide whether to fire the callback.
     */
    private static Location PreviousLocation = null;

    /**
     * Returns true if google play services are available
     * Else returns false
     */
    private static boolean checkPlayServices(Context applicationContext) {
        // Any result other than ConnectionResult.SUCCESS, such as services missing or out of date,
        // makes Start and Stop return without doing anything.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(applicationContext);
        // if result SUCCESS(0) Google Play Services are available
        // Returns true in this case
        return (result == ConnectionResult.SUCCESS);
    }

    public static void Start(final Context applicationContext) {

        // Without Play Services this returns at once, so no updates start and CommonData keeps
        // whatever location it held before.
        if (!checkPlayServices(applicationContext)) {
            return;
        }
        Log.v("Smart location " + "Activated", "Smart location " + "Activated");

        LocationParams.Builder builder = new LocationParams.Builder()
                .setAccuracy(locationAccuracy)
                .setDistance(distance)
                .setInterval(interval);

        LocationParams params = builder.build();

        // Gives CommonData a value before the first continuous update arrives; it is null when the
        // library has no last known fix.
        CommonData.updateCurrentLocation(SmartLocation.with(applicationContext).location().oneFix().getLastLocation());

        SmartLocation smartLocation = new SmartLocation.Builder(applicationContext).logging(logging).build();
        // Interval 500 ms, MEDIUM accuracy and 1 m distance come from the static fields above.
        smartLocation.location().continuous().config(params).start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Log.v("lat = ", location.getLatitude() + ",");

                Log.v("long = ", location.getLongitude() + ",");


                CommonData.updateCurrentLocation(location);
                // Runs after CommonData is updated, so a listener called from here already sees
                // the new location in CommonData.
                CheckIfItIsFirstLocation(applicationContext);
            }
        });
    }


    /**
     * Stops all smart service
     */
    public static void Stop(Context applicationContext) {
        if (!checkPlayServices(applicationContext)) {
            return;
        }
        Log.v("Smart location " + "Deactivated", "Smart location " + "Deactivated");

        SmartLocation.with(applicationContext).location().stop();

        // Clearing this makes the next CheckIfItIsFirstLocation after a later Start fire the
        // first-location callback again.
        PreviousLocation = null;
    }


    public static void setFirstLocationCallBack(FirstTimeLocationInterface firstLocation) {
        firstTimeLocationInterface = firstLocation;
    }


    /**
     * Returns last location
     */
    public static Location LastLocation(Context applicationContext) {
        // The check runs before the read, so calling this method can trigger the first-location
        // callback.
        CheckIfItIsFirstLocation(applicationContext);
        return SmartLocation.with(applicationContext).location().oneFix().getLastLocation();
    }

    /**
     * Returns last known location in Latlng
     */
    public static LatLng LastLocationLatLng(Context applicationContext) {
        CheckIfItIsFirstLocation(applicationContext);
        // Latitude comes from oneFix().getLastLocation() and longitude from
        // location().getLastLocation(); with no last known fix, either call returns null and this
        // throws NullPointerException.
        return new LatLng(SmartLocation.with(applicationContext).location().oneFix().getLastLocation().getLatitude(), SmartLocation.with(applicationContext).location().getLastLocation().getLongitude());
    }

    /**
     * When PreviousLocation is null and a last location exists, records it and notifies the
     * listener; otherwise it just refreshes PreviousLocation when a fix exists. For example, the
     * first update after Start fires the callback, later updates only overwrite PreviousLocation,
     * and calls with no fix change nothing.
     */
    private static void CheckIfItIsFirstLocation(Context applicationContext) {
        if (PreviousLocation == null && SmartLocation.with(applicationContext).location().getLastLocation() != null) {
            PreviousLocation = SmartLocation.with(applicationContext).location().oneFix().getLastLocation();
            // PreviousLocation is already set even when no listener is registered, so a listener
            // added later does not get that first location.
            if (firstTimeLocationInterface != null)
                firstTimeLocationInterface.FirstLocation(SmartLocation.with(applicationContext).location().getLastLocation());

        } else if (SmartLocation.with(applicationContext).location().getLastLocation() != null) {
            PreviousLocation = SmartLocation.with(applicationContext).location().getLastLocation();
        }
    }


}
