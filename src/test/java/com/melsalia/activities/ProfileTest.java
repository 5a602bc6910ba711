/*
 * Drives the profile and change-password screens under Robolectric against the backend returned by
 * Backend.fresh(), with a session stored before each test. Each test checks both the message that
 * ok() returns and what the server then holds for the user. The edit tests invoke the
 * R.id.action_terms menu action before typing, then press save. Results of screens started for a
 * result (home's profile request, the gallery) are handed back by hand with receiveResult under
 * the original request. The gallery test writes a real PNG at the path the media store gives for a
 * new row, so the picker has an image to read.
 */
package com.melsalia.activities;

import static com.melsalia.testing.Ui.action;
import static com.melsalia.testing.Ui.await;
import static com.melsalia.testing.Ui.click;
import static com.melsalia.testing.Ui.next;
import static com.melsalia.testing.Ui.ok;
import static com.melsalia.testing.Ui.text;
import static com.melsalia.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kbeanie.multipicker.core.threads.ImageProcessorThread;
import com.melsalia.R;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/** Job 16: editing the profile and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Backend made fresh for each test; the tests read stored users and sent OTP codes from it to
     * check what the screens actually sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        // Every test starts from this stored session; the profile's name field then shows "Test
        // User", as the first test checks.
        Backend.signIn(true);
    }

    @Test
    public void editedProfileIsSavedAndAnInvalidEmailRefused() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and filled before the test reads them.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Test User", text(profile, R.id.input_profile_name));
        // The menu action is invoked before editing; after a successful save the save button is
        // expected to be hidden again.
        action(profile, R.id.action_terms);
        type(profile, R.id.input_profile_name, "Abebe Kebede");
        // "abebe@example" has nothing after the @ part's name, so it must be refused; the name
        // typed above stays in its field for the second save.
        type(profile, R.id.input_profile_email, "abebe@example");
        click(profile, R.id.btn_save);
        assertEquals("Please enter valid email.", ok());

        type(profile, R.id.input_profile_email, "abebe@example.com");
        click(profile, R.id.btn_save);
        assertEquals("Profile has been updated successfully.", ok());
        // Reads the stored record back from the backend, so the assertions check what was sent and
        // not only what the screen shows.
        JsonObject user = server.user(Backend.COUNTRY_CODE, Backend.PHONE);
        assertEquals("Abebe Kebede", user.get("name").getAsString());
        assertEquals("abebe@example.com", user.get("email").getAsString());
        // The cached session in CommonData must carry the new name too, not only the server copy.
        assertEquals("Abebe Kebede", CommonData.getLoginData().getData().getUserDetails().getName());
        assertFalse(profile.findViewById(R.id.btn_save).isShown());
    }

    @Test
    public void newPhoneNumberLeadsToTheOtpScreen() {
        // The profile is opened from home here, because the phone change finishes the profile with
        // a result that home must receive.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.menu_profile);
        // await retries until home has started an activity for a result; the request is kept so
        // the result can later go back to it.
        IntentForResult request = await(() -> shadowOf(home).getNextStartedActivityForResult());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, request.intent).setup().get();
        action(profile, R.id.action_terms);
        // A number other than the signed-in one; saving it makes the server send an OTP to the new
        // number, checked below.
        type(profile, R.id.input_profile_phone_number, "922334455");
        click(profile, R.id.btn_save);
        assertEquals("Please verify your Phone Number.", ok());
        assertTrue(profile.isFinishing());
        assertNotNull(server.otp(Backend.COUNTRY_CODE, "922334455"));

        // Returns the profile's result code and intent to home under the original request; home
        // then finishes and starts MainActivity.
        shadowOf(home).receiveResult(request.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(home.isFinishing());
        // next(home) gives the intent home started, so MainActivity is built exactly as launched,
        // and its OTP fragment must be visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OTPFragment").isVisible());
    }

    @Test
    public void newPictureFromTheGalleryIsUploaded() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        action(profile, R.id.action_terms);
        // Opens the photo-source dialog; clicking its first list row must start a GET_CONTENT
        // gallery request.
        click(profile, R.id.view_edit_image);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_lvw)).performItemClick(null, 0, 0);
        IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // An empty media-store row is inserted only to get a content URI and the file path stored
        // for it in the DATA column.
        Uri picked = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (Cursor row = profile.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The path's folders need not exist yet, so they are made before a 64 by 48 RGB PNG is
            // written there.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        // The picked URI comes back as the gallery's OK result for the original request.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picker makes the thumbnail on its own thread, then calls back on the main one.
        Backend.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ImageProcessorThread));
        // Runs the tasks the picker posted to the main looper, so its callback has run before save
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        click(profile, R.id.btn_save);
        assertEquals("Profile has been updated successfully.", ok());
        // The uploaded picture's URL is stored under profilePicURL.original; reading it with
        // ImageIO shows a decodable image is served there.
        String url = server.user(Backend.COUNTRY_CODE, Backend.PHONE).getAsJsonObject("profilePicURL").get("original").getAsString();
        assertNotNull(ImageIO.read(new URL(url)));
        // The session copy must point at the same URL.
        assertEquals(url, CommonData.getLoginData().getData().getUserDetails().getProfilePicURL().getOriginal());
    }

    @Test
    public void changePasswordRefusesMismatchAndShowsTheServersAnswer() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.btn_change_password);
        // The change-password screen is a separate activity, built from the intent the profile
        // started.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, next(profile)).setup().get();
        type(screen, R.id.input_old_password, "wrong-password");
        type(screen, R.id.input_new_password, "new-secret");
        // Confirm differs from the new password by one letter, so the mismatch message comes first
        // even though the old password is also wrong.
        type(screen, R.id.input_confirm_password, "new-secrets");
        click(screen, R.id.btn_save);
        assertEquals("New Password and Confirm Password should be same.", ok());

        type(screen, R.id.input_confirm_password, "new-secret");
        click(screen, R.id.btn_save);
        // With new and confirm equal, the request goes through and the server's answer for the
        // wrong old password is shown.
        assertEquals("Old password is incorrect.", ok());

        // Only the old password is retyped; new and confirm still hold "new-secret".
        type(screen, R.id.input_old_password, Backend.PASSWORD);
        click(screen, R.id.btn_save);
        assertEquals("Password has been changed successfully.", ok());
        assertTrue(screen.isFinishing());
        // The backend keeps the password in the user's $password field, which must now read
        // "new-secret".
        assertEquals("new-secret", server.user(Backend.COUNTRY_CODE, Backend.PHONE).get("$password").getAsString());
    }
}
