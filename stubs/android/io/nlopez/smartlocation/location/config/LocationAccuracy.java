// Stand-in for io.nlopez.smartlocation.location.config.LocationAccuracy (SmartLocation library). The stand-in
// listens to every location provider of the device whatever the accuracy asked for.
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH, MEDIUM, LOW, LOWEST
}
