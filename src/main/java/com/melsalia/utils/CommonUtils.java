/*
 * Gathers static helpers the app calls from anywhere: device and app identity, phone and email
 * checks, JSON dumps via Gson, date parsing and display formatting, time zone lookups, distance
 * and map zoom math, and activity navigation. Nothing is kept between calls except the shared
 * decimalFormat and Gson instances, so the methods can be called in any order. Most date helpers
 * read the server pattern yyyy-MM-dd'T'HH:mm:ss.SSS with a fresh SimpleDateFormat per call and
 * hand back their input unchanged when it fails to parse. The two parsers that expect a trailing
 * 'Z' return an empty string instead, and getFormattedDateObject falls back to the current time.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * Public and static, so every caller shares one instance and any change to its pattern affects
     * them all; "0.00" always prints two decimals, e.g. 3.456 becomes "3.46".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Used to get the device name For Android API
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The case-sensitive prefix test keeps the manufacturer from appearing twice when the
        // model string already starts with it; either way the result is upper-cased.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return (manufacturer + " " + model).toUpperCase();
        }
    }

    /**
     * To get the String output of each Bean
     */
    private static Gson gc = new Gson();
    public static String beanToString(Object o) {
        String strObject = null;
        try {
            // Gson serialises the object's fields to JSON and a null argument yields the text
            // "null"; any serialisation failure becomes a readable message instead of being
            // thrown, so callers always get a string back.
            strObject = gc.toJson(o);
        } catch (Exception e) {
            strObject = "Conversion error: " + e.toString();
        }
        return strObject;
    }

    // Mobile number validation
    static public boolean isValidMobile(String phone) {
        boolean check = false;

        // matches() requires the whole string to fit Android's PHONE pattern, not just a substring
        // of it.
        if (!Patterns.PHONE.matcher(phone).matches()) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    // Mobile number validation
    static public boolean isValidMobileCountryCode(String cCode) {
        boolean check = false;

        // Applies the same whole-string PHONE pattern as isValidMobile, so both methods accept
        // exactly the same strings.
        if (!Patterns.PHONE.matcher(cCode).matches()) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * The function provide current app version
     *
     * @param mContext - Context of current class
     *
     * @return app version currently using
     *
     */
    public static String getAppVersion(Context mContext) {
        String currentAppVersion;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // Reports the integer versionCode, not the versionName, converted to a string.
            currentAppVersion = pInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback returned when the package manager cannot find the context's own package.
            currentAppVersion = "101";
        }
        return currentAppVersion;
    }

    // Email address validation
    public static boolean isValidEmail(CharSequence target) {
        // The empty check short-circuits, so null or "" gives false before the regex runs.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Method to convert dpi to pixel
     * @param dp - dpi value of a particular component
     * @param context - context of current activity
     *
     * @return converted value to pixel
     */
    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi is divided by the 160 dpi baseline as a float so fractional densities
        // survive; e.g. 10 dp at 420 dpi gives 10 × 2.625 = 26.25 px, whereas integer division
        // would give 20.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @SuppressWarnings("deprecation")
    public static void printHashKey(Context pContext) {
        try {
            // Looks up signatures for the package name written literally here, not
            // pContext.getPackageName(); if that package or the digest algorithm is missing, the
            // empty catch blocks mean nothing is logged.
            PackageInfo info = pContext.getPackageManager().getPackageInfo("com.app.melsalia", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1, and a new digest per signature keeps each hash
                // independent of the previous one.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break to the encoded hash.
                final String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    // Offset of the default time zone from UTC, in minutes
    public static Double getOffset(){
        TimeZone tz = TimeZone.getDefault();
        // The offset is taken now, so it follows today's rules and daylight saving. The integer
        // division runs before widening, e.g. 19800000 ms / 1000 / 60 = 330.
        double offsetFromUtc = tz.getOffset(System.currentTimeMillis()) / 1000 / 60;
        Log.e("offset = ", offsetFromUtc + " minutes");
        // Positive east of UTC and negative west, e.g. a zone five hours behind gives -300.0.
        return offsetFromUtc;
    }

    // Media type refers to the type of media
    public static String GetMimeType(File _file) {
        String type = "image/png";
        try {
            Uri imageUri = Uri.fromFile(_file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
            // MimeTypeMap returns null for an extension it has no mapping for, and the extension
            // is empty for names without a dot, so the image/png default is kept only when one of
            // these calls throws.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception e) {

        }
        return type;
    }

    // Formats a server date string for the order detail screen
    public static String getFormattedDateForOrderDetail(String dateStr) {
        String formattedDate = dateStr;
        // No time zone is set, so the server string is read as device-local time and printed
        // without shifting.
        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        try {
            Date date = formatterIn.parse(dateStr);
            // Output is weekday abbreviation, full month, two-digit day, a comma, four-digit year,
            // two spaces, then 12-hour time with AM/PM and a trailing space.
            formattedDate = new SimpleDateFormat("E MMMM dd,yyyy  hh:mm aa ", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
        }
        return formattedDate;
    }

    public static void KeyboardHide(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard for the window holding editText; the view must be attached,
        // or its window token is null and nothing is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Prints the short standard-time display name and the zone ID to standard output; only the
        // ID is returned.
        System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + tz.getID());
        String timezoneId = tz.getID();
        return timezoneId;
    }

    public static double getDistance(LatLng LatLng1, LatLng LatLng2) {
        double distance = 0;
        Location locationA = new Location("A");
        locationA.setLatitude(LatLng1.latitude);
        locationA.setLongitude(LatLng1.longitude);
        Location locationB = new Location("B");
        locationB.setLatitude(LatLng2.latitude);
        locationB.setLongitude(LatLng2.longitude);
        // distanceTo returns the distance in metres as a float, widened here to double; the "A"
        // and "B" provider names are only labels.
        distance = locationA.distanceTo(locationB);
        Log.v("distance = ", distance + "");
        return distance;
    }

    public static String getLanguage() {
        // Returns "EN" whatever the device locale is.
        String lang = "EN";
        return lang;
    }

    public static String getDeviceType() {
        return "ANDROID";
    }

    /**
     * To get user countryName
     */
    public static String getUserCountryName(Context context) {
        // getISO3Country gives a three-letter country code such as "USA" from the configuration
        // locale, not a display name, and an empty string when the locale has no country.
        return context.getResources().getConfiguration().locale.getISO3Country();
    }

    //For converting to utc to current local time
    public static String ConvertUTCStringtoLocalString(String nearByDate) {
        String strOut = nearByDate;
        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        // set the input date to UTC timezone
        formatterIn.setTimeZone(TimeZone.getTimeZone("UTC"));
        // parse the utc date
        Date date = null;
        try {
            // DateFormat.parse(String) stops at the end of the pattern and ignores trailing text,
            // so a string ending in 'Z' still parses here.
            date = formatterIn.parse(nearByDate);
            // set the formatter to use the default timezone
            formatterIn.setTimeZone(TimeZone.getDefault());

            // get the date
            String out = formatterIn.format(date);
            // Reusing the formatter after switching its zone keeps the same pattern, so only the
            // clock moves: 10:00:00.000 UTC becomes 15:30:00.000 on a UTC+05:30 device.
            strOut = out;

        } catch (Exception e) {
            Log.v("exception e", e.toString());
        }
        return strOut;
    }

    /**
     * Used to get system formatted date object
     */
    public static Date getFormattedDateObject(String nearByDate) {
        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;
        try {
            // Parsed in the device time zone; any failure, null input included, yields the current
            // moment, so this never returns null.
            date = formatterIn.parse(nearByDate);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
            date = Calendar.getInstance().getTime();
        }

        return date;
    }

    /**
     * Used to get a system formatted date string for inspection
     */
    public static String getFormattedDateForInspection(String nearByDate) {

        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatterIn.parse(nearByDate);
            // Reassigning the parameter means a parse failure leaves the caller's string as the
            // result; success gives two-digit day, short month, a literal bar and 12-hour time
            // with a trailing space.
            nearByDate = new SimpleDateFormat("dd MMM | hh:mm aa ", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
        }

        return nearByDate;
    }

    /**
     * Used to get a system formatted date string for complaints
     */
    public static String getFormattedDateForComplaint(String nearByDate) {

        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatterIn.parse(nearByDate);
            // This output formatter has no explicit Locale, so month names follow the device
            // language, unlike the English parser.
            nearByDate = new SimpleDateFormat("dd MMMM").format(date);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
            // Returning here gives the same result as falling through, since nearByDate is still
            // the input when parse throws.
            return nearByDate ;
        }

        return nearByDate;
    }

    /**
     * Used to get a system formatted date string for date of birth
     */
    public static String getFormattedDateForDOB(String nearByDate) {

        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatterIn.parse(nearByDate);
            // Numeric day-month-year in the device locale; the time part of the input is dropped.
            nearByDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
            return nearByDate ;
        }

        return nearByDate;
    }

    /**
     * Used to get day and date for schedule list
     */
    public static String getScheduleDayAndDate(String nearByDate) {
        SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatterIn.parse(nearByDate);
            // Weekday and short month names follow the device locale.
            nearByDate = new SimpleDateFormat("E, dd MMM").format(date);
        } catch (Exception e) {
            Log.v("exception e", e.toString());
        }

        return nearByDate;
    }

    /**
     * Used to get date in system format From date object
     */
    public static String getDateInSystemFormat(Date date) {

        String nearByDate ;



        // Same pattern the parsers above read, so this output parses back through
        // getFormattedDateObject in the same time zone.
        SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        try {
            nearByDate = formatterOut.format(date);
        } catch (Exception e) {
            nearByDate = date.toString();
            Log.v("exception e", e.toString());

        }

        return nearByDate;
    }

    /**
     * Used to get date in for display From date object
     */
    public static String getDateInForDisplay(Date date) {

        String nearByDate ;

        SimpleDateFormat formatterOut = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        try {
            nearByDate = formatterOut.format(date);
        } catch (Exception e) {
            nearByDate = date.toString();
            Log.v("exception e", e.toString());

        }

        return nearByDate;
    }

    /**
     * Used to get time for display from hour and minute
     */
    public static String getTimeForDisplay(int hour, int minute) {

        Date objTime = null;
        String nearByDate = hour + ":" + minute;
        // Single-letter H and m accept unpadded values, e.g. hour 14 and minute 5 give "14:5".
        SimpleDateFormat formatterOut = new SimpleDateFormat("H:m");
        try {
            objTime = formatterOut.parse(nearByDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat chnageTimeFormat = new SimpleDateFormat("hh:mm aa");

        // That example reformats to "02:05 PM", with the AM/PM text taken from the device locale.
        return chnageTimeFormat.format(objTime);
    }

    /**
     * Used to get date in for display From filter dates
     */
    public static String getFormattedDateForFilters(Date date) {

        String nearByDate ;

        // Matches the pattern convertServerToFilterFormat produces, so dates from either source
        // look alike.
        SimpleDateFormat formatterOut = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        try {
            nearByDate = formatterOut.format(date);
        } catch (Exception e) {
            nearByDate = date.toString();
            Log.v("exception e", e.toString());

        }

        return nearByDate;
    }

    /**
     * Converting input UTC String into date formatted local date and time
     */
    public static String utcToLocal(String strComingDate) {
        String formattedDate = "";
        try {
            // Unlike the parsers above, this pattern requires a literal 'Z' after the
            // milliseconds, so a string without it throws ParseException and the method returns
            // the empty string.
            SimpleDateFormat utcSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            utcSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date gpsUTCDate = utcSdf.parse(strComingDate);

            utcSdf.setTimeZone(TimeZone.getDefault());
            strComingDate = utcSdf.format(gpsUTCDate);


            SimpleDateFormat sdf1 = new SimpleDateFormat("d MMM");

            if (strComingDate.contains("T")) {
                strComingDate = strComingDate.substring(0, strComingDate.indexOf("."));
                strComingDate = strComingDate.replace("T", " ");
            }

            // The returned text comes from formatting the parsed instant directly with sdf1, as
            // day and short month in the device time zone.
            formattedDate = sdf1.format(gpsUTCDate);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Converting server date time into date formatted local date and time
     */
    public static String convertServerToFilterFormat(String strComingDate) {
        String formattedDate = "";
        try {
            SimpleDateFormat utcSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            utcSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date gpsUTCDate = utcSdf.parse(strComingDate);

            utcSdf.setTimeZone(TimeZone.getDefault());
            strComingDate = utcSdf.format(gpsUTCDate);


            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd yyyy");

            if (strComingDate.contains("T")) {
                strComingDate = strComingDate.substring(0, strComingDate.indexOf("."));
                strComingDate = strComingDate.replace("T", " ");
            }

            // Works like utcToLocal but prints short month, two-digit day and year separated by
            // spaces.
            formattedDate = sdf1.format(gpsUTCDate);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return formattedDate;
    }

    //Go back to activity
    public static void GoToActivity(Activity mContext, Class goTo) {
        // The new activity is started before finish(), so the caller leaves the back stack and
        // Back does not return to it.
        mContext.startActivity(new Intent(mContext, goTo));
        mContext.finish();
    }

    /**
     * Enter the permission settings if user cancel location permission
     * From where user can enable any required permissions
     */
    public static void openSettingsScreen(Activity context) {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page in system settings.
        myAppSettings.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(myAppSettings);
    }

    static final int GLOBE_WIDTH = 256; // a constant in Google's map projection
    static final int ZOOM_MAX = 21;

    public static int getBoundsZoomLevel(LatLng northeast, LatLng southwest, int mapWidthPx, int mapHeightPx) {
        // latRad gives the Mercator y of each edge, so latFraction is the share of the whole
        // projected map height the bounds cover.
        double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;
        double lngDiff = northeast.longitude - southwest.longitude;
        // Adding 360 handles bounds that cross the antimeridian: northeast -170 and southwest 170
        // give -340 + 360 = 20 degrees, a fraction of 1/18.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        // zoom solves mapPx = 256 × 2^zoom × fraction; e.g. 512 px for half the world gives
        // log2(512 / 256 / 0.5) = 2.
        double latZoom = zoom(mapHeightPx, GLOBE_WIDTH, latFraction);
        double lngZoom = zoom(mapWidthPx, GLOBE_WIDTH, lngFraction);

        double result = Math.min(latZoom, lngZoom);
        // The smaller zoom makes both spans fit, and the cast truncates toward zero. A zero span
        // gives infinity, capped at 21; a southwest latitude above the northeast one makes the
        // fraction negative, the log NaN and the cast 0.
        return (int) Math.min(result, ZOOM_MAX);
    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        // This is the Mercator ln((1+sin)/(1-sin))/2; at a pole the division gives infinity, which
        // the clamp limits to π before halving, so the result stays within ±π/2.
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(double mapPx, double worldPx, double fraction) {
        // Dividing by log 2 turns the natural log into log base 2, one zoom step per doubling of
        // scale.
        return Math.log(mapPx / worldPx / fraction) / Math.log(2);
    }

}
