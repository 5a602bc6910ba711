// Stand-in for com.facebook.login.LoginManager (Facebook SDK): opens the Facebook login screen
// (com.facebook.FacebookActivity) for a fragment's result, and turns that result into a LoginResult for the
// callback registered on the fragment's CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    /**
     * Request code of the login screen.
     */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.getActivity(), FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Another CallbackManager class fails here with ClassCastException; the SDK throws
     * FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // An OK result without data counts as a cancel here, where the SDK reports it to
                // onError.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return true;
                }
                String id = data.getStringExtra(FacebookActivity.EXTRA_ID);
                if (id == null || id.isEmpty()) {
                    callback.onError(new FacebookException("Login failed: no account"));
                    return true;
                }
                String name = data.getStringExtra(FacebookActivity.EXTRA_NAME);
                String email = data.getStringExtra(FacebookActivity.EXTRA_EMAIL);
                List<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
                // The token is made locally from a random UUID; no server issues it as with the
                // SDK.
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), id);
                JSONObject account = new JSONObject();
                try {
                    account.put("id", id);
                    if (name != null && !name.trim().isEmpty()) {
                        account.put("name", name.trim());
                        account.put("first_name", name.trim().split("\\s+")[0]);
                    }
                    // The email is given only when the login asked for it.
                    if (email != null && !email.trim().isEmpty() && permissions != null && permissions.contains("email")) {
                        account.put("email", email.trim());
                    }
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                    return true;
                }
                GraphRequest.putAccount(accessToken, account);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken,
                        permissions == null ? new HashSet<String>() : new HashSet<>(permissions)));
                return true;
            }
        });
    }

    /**
     * Only the token is cleared; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
