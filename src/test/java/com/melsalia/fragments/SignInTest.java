/*
 * Drives MainActivity's tabs against a fresh backend: phone and Facebook sign-in, email sign-up
 * with a map address or gallery picture, OTP entry and resend, and forgot password. Each test
 * checks the messages returned by ok() and the users, OTPs and pictures the server then holds. The
 * tests that use main build it through start, which sets the field the helpers read. Results of
 * started screens (map, gallery, Facebook) are handed back with receiveResult, and await polls
 * until an asynchronous answer has produced a fragment or session data. Success is checked by
 * assertStarted, which waits for main to finish and searches what it started for the expected
 * screen.
 */
package com.melsalia.fragments;

import static com.melsalia.testing.Ui.await;
import static com.melsalia.testing.Ui.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.R;
import com.melsalia.activities.HomeActivity;
import com.melsalia.activities.MainActivity;
import com.melsalia.activities.MapsActivity;
import com.melsalia.models.custom.CustomAddress;
import com.melsalia.models.custom.CustomLatLong;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.utils.CommonData;
import com.mukesh.countrypicker.fragments.CountryPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Sign-in, sign-up, OTP and forgot password, from MainActivity against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;
    /**
     * Null until start builds it; signUpForm, facebook and assertStarted read it, so start must
     * come first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // No session is stored here; tests needing the account with Backend.PHONE call
        // Backend.signIn themselves.
        server = Backend.fresh();
    }

    @Test
    public void phoneSignInChecksPasswordThenGoesHome() {
        Backend.signIn(true);
        LoginAppFragment login = start(LoginAppFragment.class);
        click(login, R.id.countryCode);
        // The picker is a child fragment found by tag once shown; after filtering by "Ethiopia"
        // its first row is clicked, which must write Backend.COUNTRY_CODE into the field.
        CountryPicker picker = (CountryPicker) await(() -> login.getChildFragmentManager().findFragmentByTag("COUNTRY_PICKER"));
        picker.getSearchEditText().setText("Ethiopia");
        // find walks the picker's views depth-first for its first ListView.
        ListView countries = find(picker.getView(), ListView.class);
        countries.performItemClick(null, 0, 0);
        assertEquals(Backend.COUNTRY_CODE, text(login, R.id.countryCode));

        type(login, R.id.input_phone_number, Backend.PHONE);
        // "12345" is five characters, one short of the six the message asks for; "wrong-password"
        // passes that length and is then refused as invalid.
        type(login, R.id.input_password, "12345");
        click(login, R.id.btn_sign_in);
        assertEquals("Password must be at least 6 characters long.", ok());
        type(login, R.id.input_password, "wrong-password");
        click(login, R.id.btn_sign_in);
        assertEquals("Invalid phone number or password.", ok());
        type(login, R.id.input_password, Backend.PASSWORD);
        click(login, R.id.btn_sign_in);
        assertStarted(HomeActivity.class);
    }

    @Test
    public void unsupportedAppVersionSendsTheUserToTheStore() {
        Backend.signIn(true);
        // supportedAppVersion is raised to 200 in the backend's data; signing in must then show
        // the update message, open the store link and finish.
        server.data.addProperty("supportedAppVersion", 200);
        signIn(start(LoginAppFragment.class));
        assertEquals("A new version of the app is available. Please update to continue.", ok());
        assertEquals("market://details?id=com.melsalia", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unverifiedPhoneGoesToOtpWhichCanBeResent() {
        Backend.signIn(false);
        signIn(start(LoginAppFragment.class));
        // With the phone unverified, sign-in shows the OTP fragment instead of going home.
        OTPFragment otp = (OTPFragment) await(() -> main.getSupportFragmentManager().findFragmentByTag("OTPFragment"));
        click(otp, R.id.text_resend);
        assertEquals("OTP has been sent successfully.", ok());
        // The sent code is shifted by one, taken modulo 10000 and zero-padded to four digits, so
        // it is wrong but the same length; for example 9999 becomes "0000" and 0042 becomes
        // "0043".
        int sent = Integer.parseInt(server.otp(Backend.COUNTRY_CODE, Backend.PHONE));
        enterOtp(otp, String.format("%04d", (sent + 1) % 10000));
        assertEquals("Invalid OTP.", ok());
        // A wrong OTP keeps the user on MainActivity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void emailSignUpWithMapAddressVerifiesOtpAndGoesHome() {
        SignUpFragment signUp = start(SignUpFragment.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The email button, on the tab at index 1, shows the details form, which is then found by
        // tag.
        click(signUp, R.id.btn_sign_up_email);
        Fragment form = await(() -> main.getSupportFragmentManager().findFragmentByTag("SignUpDetailsFragment"));
        type(form, R.id.input_name, "Abebe Kebede");
        type(form, R.id.input_phone_number, "912345678");
        type(form, R.id.input_email, "abebe@example.com");
        type(form, R.id.input_password, "secret123");
        type(form, R.id.input_confirm_password, "secret123");

        // Tapping the address field starts MapsActivity for a result; the map is built from that
        // intent, and the test waits until its search field has text before adding the address.
        click(form, R.id.input_address);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), pick.intent.getComponent().getClassName());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, pick.intent).setup().get();
        await(() -> map.findViewById(R.id.edt_search) instanceof TextView
                && ((TextView) map.findViewById(R.id.edt_search)).length() > 0 ? map : null);
        map.findViewById(R.id.btn_add_address).performClick();
        // The map's result goes back under the original request, and the form must show the
        // returned address.
        shadowOf(main).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("12 Waiyaki Way, Westlands, Nairobi County, Kenya", text(form, R.id.input_address));

        // server.user looks users up by country code and phone, so the code the form shows is read
        // before signing up.
        String countryCode = text(form, R.id.countryCode);
        click(form, R.id.btn_sign_up);
        OTPFragment otp = (OTPFragment) await(() -> main.getSupportFragmentManager().findFragmentByTag("OTPFragment"));
        // The address is stored as the first entry of the new user's $addresses array.
        JsonObject user = server.user(countryCode, "912345678");
        assertEquals("12 Waiyaki Way, Westlands, Nairobi County, Kenya",
                user.getAsJsonArray("$addresses").get(0).getAsJsonObject().get("address").getAsString());
        // The code the server actually sent verifies the phone and leads home.
        enterOtp(otp, server.otp(countryCode, "912345678"));
        assertStarted(HomeActivity.class);
        assertTrue(server.user(countryCode, "912345678").get("phoneVerified").getAsBoolean());
    }

    @Test
    public void signUpWithoutEmailReachesOtpBesideAnotherAccountWithoutEmail() {
        // A verified user with a null email already exists, so a second account without an email
        // must still be accepted.
        server.seedUser("Fay Bekele", "+251", "922334455", null, "secret123", true);
        SignUpDetailsFragment form = signUpForm("");
        String countryCode = text(form, R.id.countryCode);
        click(form, R.id.btn_sign_up);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("OTPFragment"));
        // The new user's email is stored as JSON null.
        assertTrue(server.user(countryCode, "912345678").get("email").isJsonNull());
    }

    @Test
    public void signUpAnsweredAfterTheUserLeftTheFormKeepsTheSession() {
        SignUpDetailsFragment form = signUpForm("abebe@example.com");
        click(form, R.id.btn_sign_up);
        // The form is popped before the server answers; the answer must still store the session,
        // and no OTP fragment may be added afterwards.
        main.getSupportFragmentManager().popBackStackImmediate(); // Back, before the server answers
        await(CommonData::getLoginData);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OTPFragment"));
    }

    @Test
    public void signUpWithAPictureFromTheGalleryUploadsIt() throws Exception {
        SignUpDetailsFragment form = signUpForm("abebe@example.com");
        click(form, R.id.view_edit_image);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_lvw)).performItemClick(null, 0, 0);
        IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (Cursor row = main.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // imageFile is set by the picker's callback; waiting for it makes sure the picture is
        // attached before sign-up.
        await(() -> form.imageFile);

        String countryCode = text(form, R.id.countryCode);
        click(form, R.id.btn_sign_up);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("OTPFragment"));
        // The uploaded picture's URL is stored under profilePicURL.original and must serve a
        // readable image.
        String url = server.user(countryCode, "912345678").getAsJsonObject("profilePicURL").get("original").getAsString();
        assertNotNull(ImageIO.read(new URL(url)));
    }

    @Test
    public void facebookSignInOpensKnownAccountOrSocialSignUp() throws Exception {
        LoginAppFragment login = start(LoginAppFragment.class);
        // An unknown Facebook id leads to the social sign-up form: the name shows only "Sara" from
        // "Sara Tesfaye", the email field has no key listener so it can't be typed into, and both
        // password fields are hidden.
        facebook(login, "fb-new", "Sara Tesfaye", "sara@example.com");
        Fragment form = await(() -> main.getSupportFragmentManager().findFragmentByTag("SignUpDetailsFragment"));
        assertEquals("Sara", text(form, R.id.input_name));
        assertEquals("sara@example.com", text(form, R.id.input_email));
        assertNull(((EditText) form.getView().findViewById(R.id.input_email)).getKeyListener());
        assertFalse(form.getView().findViewById(R.id.input_password).isShown());
        assertFalse(form.getView().findViewById(R.id.input_confirm_password).isShown());

        // fb-known is registered and verified through the HTTP API; after going back, signing in
        // with that id must go straight home.
        registerFacebookUser("fb-known");
        main.onBackPressed();
        facebook(login, "fb-known", "Fay Bekele", "fay@example.com");
        assertStarted(HomeActivity.class);
    }

    @Test
    public void forgotPasswordRefusesInvalidEmailAndShowsServerAnswer() {
        Backend.signIn(true);
        click(start(LoginAppFragment.class), R.id.text_forgot_password);
        Fragment forgot = await(() -> main.getSupportFragmentManager().findFragmentByTag("ForgotPasswordFragment"));
        type(forgot, R.id.input_email, "not-an-email");
        click(forgot, R.id.btn_proceed);
        assertEquals("Please enter valid email.", ok());
        type(forgot, R.id.input_email, Backend.EMAIL);
        click(forgot, R.id.btn_proceed);
        assertEquals("A link to reset your password has been sent to your email.", ok());
        // After the server's answer the email field is cleared.
        assertEquals("", text(forgot, R.id.input_email));
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Fragment> T start(Class<T> tab) {
        // Builds a new MainActivity into main and returns the first of its fragments that is an
        // instance of tab, failing if none is attached.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return tab.cast(f);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The email sign-up form, filled in with this email and an address handed back by the map. */
    private SignUpDetailsFragment signUpForm(String email) {
        SignUpFragment signUp = start(SignUpFragment.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        click(signUp, R.id.btn_sign_up_email);
        SignUpDetailsFragment form = await(() -> (SignUpDetailsFragment) main.getSupportFragmentManager().findFragmentByTag("SignUpDetailsFragment"));
        type(form, R.id.input_name, "Abebe Kebede");
        type(form, R.id.input_phone_number, "912345678");
        // An empty email leaves the field blank, as the test without email needs.
        type(form, R.id.input_email, email);
        type(form, R.id.input_password, "secret123");
        type(form, R.id.input_confirm_password, "secret123");
        click(form, R.id.input_address);
        // The address comes back as an OK result with a CustomAddress extra, without building
        // MapsActivity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("address", new CustomAddress("Bole, Addis Ababa", new CustomLatLong(8.99, 38.79), 15f)));
        return form;
    }

    private void signIn(LoginAppFragment login) {
        // The country code is typed straight into its field instead of going through the picker.
        type(login, R.id.countryCode, Backend.COUNTRY_CODE);
        type(login, R.id.input_phone_number, Backend.PHONE);
        type(login, R.id.input_password, Backend.PASSWORD);
        click(login, R.id.btn_sign_in);
    }

    /** The user logs in on the Facebook screen that the fragment opens. */
    private void facebook(Fragment fragment, String id, String name, String email) {
        click(fragment, R.id.btn_sign_in_facebook);
        // The Facebook screen's content is a form whose children 1 to 3 take the id, name and
        // email and whose child 4 submits.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(id);
        ((EditText) form.getChildAt(2)).setText(name);
        ((EditText) form.getChildAt(3)).setText(email);
        form.getChildAt(4).performClick();
        // The Facebook screen's result goes back to main under the original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
    }

    /** An account made by a Facebook sign-up whose phone is verified (as another phone would have made it). */
    private void registerFacebookUser(String facebookId) throws Exception {
        String address = "{\"location\":\"Bole, Addis Ababa\",\"locationLat\":8.99,\"locationLong\":38.79}";
        // The body is form-encoded: %2B and %40 stand for "+" and "@", and the address JSON is
        // URL-encoded.
        String answer = http("POST", "register", null, "name=Fay&countryCode=%2B251&phoneNo=922334455&email=fay%40example.com"
                + "&facebookId=" + facebookId + "&address=" + URLEncoder.encode(address, "UTF-8"));
        // The token from data.accessToken authorises the verifyOTP call with the code the server
        // sent to that phone.
        String token = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
        http("PUT", "verifyOTP?OTP=" + server.otp("+251", "922334455"), token, "");
    }

    private String http(String method, String path, String token, String form) throws Exception {
        // Sends one request to server.url plus "/api/customer/" plus path; the path may carry its
        // own query string.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url + "/api/customer/" + path).openConnection();
        c.setRequestMethod(method);
        // A body is always written, even an empty one, so output must be enabled.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The bearer authorization header is added only when a token is given.
        if (token != null) {
            c.setRequestProperty("authorization", "bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void enterOtp(OTPFragment otp, String code) {
        ViewGroup pin = otp.getView().findViewById(R.id.pinView);
        // One character of code goes into each EditText child of the pin view in order; other
        // children are skipped without advancing digit, so code needs at least as many characters
        // as there are fields or substring throws.
        for (int i = 0, digit = 0; i < pin.getChildCount(); i++) {
            if (pin.getChildAt(i) instanceof EditText) {
                ((EditText) pin.getChildAt(i)).setText(code.substring(digit, ++digit));
            }
        }
        click(otp, R.id.btn_proceed);
    }

    private void assertStarted(Class<? extends Activity> screen) {
        // Waits until main is finishing, then drains what it started until an intent for screen
        // turns up; if none does, next ends null and the assertion fails.
        await(() -> main.isFinishing() ? main : null);
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        assertTrue(screen.getSimpleName() + " started", next != null);
    }

    /**
     * Depth-first search returning the first view of the given type, the view itself included, or
     * null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fragment counterparts of the activity Ui helpers, reading, setting and clicking views by id
     * inside the fragment's view.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }
}
