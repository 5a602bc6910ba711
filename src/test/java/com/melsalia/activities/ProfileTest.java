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

import com.google.gson.JsonObject;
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

/** Job 16: editing the profile and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    @Test
    public void editedProfileIsSavedAndAnInvalidEmailRefused() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Test User", text(profile, R.id.input_profile_name));
        action(profile, R.id.action_terms);
        type(profile, R.id.input_profile_name, "Abebe Kebede");
        type(profile, R.id.input_profile_email, "abebe@example");
        click(profile, R.id.btn_save);
        assertEquals("Please enter valid email.", ok());

        type(profile, R.id.input_profile_email, "abebe@example.com");
        click(profile, R.id.btn_save);
        assertEquals("Profile has been updated successfully.", ok());
        JsonObject user = server.user(Backend.COUNTRY_CODE, Backend.PHONE);
        assertEquals("Abebe Kebede", user.get("name").getAsString());
        assertEquals("abebe@example.com", user.get("email").getAsString());
        assertEquals("Abebe Kebede", CommonData.getLoginData().getData().getUserDetails().getName());
        assertFalse(profile.findViewById(R.id.btn_save).isShown());
    }

    @Test
    public void newPhoneNumberLeadsToTheOtpScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.menu_profile);
        IntentForResult request = await(() -> shadowOf(home).getNextStartedActivityForResult());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, request.intent).setup().get();
        action(profile, R.id.action_terms);
        type(profile, R.id.input_profile_phone_number, "922334455");
        click(profile, R.id.btn_save);
        assertEquals("Please verify your Phone Number.", ok());
        assertTrue(profile.isFinishing());
        assertNotNull(server.otp(Backend.COUNTRY_CODE, "922334455"));

        shadowOf(home).receiveResult(request.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(home.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OTPFragment").isVisible());
    }

    @Test
    public void changePasswordRefusesMismatchAndShowsTheServersAnswer() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.btn_change_password);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, next(profile)).setup().get();
        type(screen, R.id.input_old_password, "wrong-password");
        type(screen, R.id.input_new_password, "new-secret");
        type(screen, R.id.input_confirm_password, "new-secrets");
        click(screen, R.id.btn_save);
        assertEquals("New Password and Confirm Password should be same.", ok());

        type(screen, R.id.input_confirm_password, "new-secret");
        click(screen, R.id.btn_save);
        assertEquals("Old password is incorrect.", ok());

        type(screen, R.id.input_old_password, Backend.PASSWORD);
        click(screen, R.id.btn_save);
        assertEquals("Password has been changed successfully.", ok());
        assertTrue(screen.isFinishing());
        assertEquals("new-secret", server.user(Backend.COUNTRY_CODE, Backend.PHONE).get("$password").getAsString());
    }
}
