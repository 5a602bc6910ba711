// Stand-in for io.nlopez.smartlocation.SmartLocation (SmartLocation library), working over
// android.location.LocationManager instead of Play services' fused location: start() listens to the device's
// GPS and network providers, so every location the device reports reaches the listener. As in the library,
// the updates started for a context are stopped by stop() on any SmartLocation made with that context.
package io.nlopez.smartlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartLocation {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<Context, List<LocationListener>> ACTIVE = new HashMap<>();
    // The newest fix any listener received.
    private static Location lastReceived;

    private final Context context;
    private final boolean logging;

    private SmartLocation(Context context, boolean logging) {
        this.context = context;
        this.logging = logging;
    }

    public static SmartLocation with(Context context) {
        return new Builder(context).build();
    }

    public LocationControl location() {
        return new LocationControl();
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static class Builder {
        private final Context context;
        private boolean logging;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public SmartLocation build() {
            return new SmartLocation(context, logging);
        }
    }

    public class LocationState {
        public boolean locationServicesEnabled() {
            LocationManager manager = manager();
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    public class LocationControl {
        private boolean oneFix;
        /**
         * With no config call the interval and distance are both 0, so each provider reports as
         * often as it can; the library starts from its BEST_EFFORT preset instead.
         */
        private LocationParams params = new LocationParams.Builder().build();

        public LocationState state() {
            return new LocationState();
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        // Without the location permission nothing is started (the library fails the same way).
        @SuppressLint("MissingPermission")
        public void start(final OnLocationUpdatedListener listener) {
            stop();
            final List<LocationListener> listeners = new ArrayList<>();
            final boolean once = oneFix;
            LocationManager manager = manager();
            for (String provider : PROVIDERS) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                LocationListener deviceListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        lastReceived = location;
                        if (logging) {
                            Log.d("SmartLocation", "location from " + location.getProvider() + ": " + location);
                        }
                        if (once) {
                            stopListeners(listeners);
                        }
                        listener.onLocationUpdated(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                try {
                    manager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(),
                            deviceListener, Looper.getMainLooper());
                    listeners.add(deviceListener);
                } catch (SecurityException e) {
                    Log.w("SmartLocation", "no location permission: " + e.getMessage());
                }
            }
            synchronized (ACTIVE) {
                ACTIVE.put(context, listeners);
            }
        }

        public void stop() {
            List<LocationListener> listeners;
            synchronized (ACTIVE) {
                listeners = ACTIVE.get(context);
            }
            if (listeners != null) {
                stopListeners(listeners);
            }
        }

        private void stopListeners(List<LocationListener> listeners) {
            synchronized (ACTIVE) {
                if (ACTIVE.get(context) == listeners) {
                    ACTIVE.remove(context);
                }
            }
            for (LocationListener deviceListener : listeners) {
                manager().removeUpdates(deviceListener);
            }
        }

        // The newest of the fixes received here and the providers' last known locations; null when none.
        @SuppressLint("MissingPermission")
        public Location getLastLocation() {
            Location best = lastReceived;
            LocationManager manager = manager();
            for (String provider : manager.getAllProviders()) {
                try {
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (best == null || known.getTime() > best.getTime())) {
                        best = known;
                    }
                } catch (SecurityException e) {
                    // No permission: only the fixes received here count.
                }
            }
            return best;
        }
    }
}
