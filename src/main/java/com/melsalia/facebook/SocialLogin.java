/*
 * loginViaFacebook registers a callback on the shared LoginManager and returns a new
 * CallbackManager. The caller must pass the login screen's activity result to that manager, or
 * nothing here runs. A successful login starts an asynchronous Graph "me" request for four fields.
 * Its answer becomes SocialLoginData, which goes to the listener together with the FCM token from
 * CommonData. Login and Graph errors both reach onError, while a cancelled login reaches neither
 * listener method.
 */
package com.melsalia.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melsalia.utils.CommonData;

import org.json.JSONObject;

/**
 * Facebook login for a screen: the CallbackManager from loginViaFacebook() takes the login
 * screen's result; the account's id, email, first name and birthday then reach onSocialLogin, and
 * a failed login reaches onError.
 */
public class SocialLogin {
    public static final int LOGIN_TYPE_FACEBOOK = 1;

    private OnSocialLoginListener listener;

    public SocialLogin(OnSocialLoginListener listener) {
        this.listener = listener;
    }

    public CallbackManager loginViaFacebook() {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        // Each call registers with a new CallbackManager on the singleton LoginManager, and only
        // the returned manager delivers results to this callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError();
            }
        });
        return callbackManager;
    }

    private void getFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null body or an error in the Graph response both count as failure.
                if (object == null || response.getError() != null) {
                    listener.onError();
                    return;
                }
                // optString returns an empty string for a missing key, so absent fields arrive as
                // "" rather than null.
                SocialLoginData loginData = new SocialLoginData(object.optString("id"), object.optString("email"),
                        object.optString("first_name"), object.optString("birthday"));
                listener.onSocialLogin(LOGIN_TYPE_FACEBOOK, loginData, CommonData.getFCMToken());
            }
        });
        Bundle parameters = new Bundle();
        // Graph returns only the fields asked for, so this list must cover every key read in
        // onCompleted.
        parameters.putString("fields", "id,email,first_name,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Ends the session on the shared LoginManager, whichever instance started the login.
     */
    public static void Logout() {
        LoginManager.getInstance().logOut();
    }
}
