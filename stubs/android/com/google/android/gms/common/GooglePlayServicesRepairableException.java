// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
// The stand-in services never need repair, so nothing throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
