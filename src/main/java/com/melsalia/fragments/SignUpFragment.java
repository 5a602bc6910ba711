/*
 * Offers two sign-up routes: the email button replaces this screen with an empty
 * SignUpDetailsFragment, and the other button starts the Facebook SDK login with email and
 * public_profile read permissions. initCallbackManager, run from onCreateView, creates SocialLogin
 * with this fragment as listener and keeps the CallbackManager it returns. onActivityResult feeds
 * every result into that manager, and a successful login comes back through onSocialLogin, which
 * opens SignUpDetailsFragment prefilled with the login data.
 */
package com.melsalia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.melsalia.R;
import com.melsalia.activities.MainActivity;
import com.melsalia.facebook.OnSocialLoginListener;
import com.melsalia.facebook.SocialLogin;
import com.melsalia.facebook.SocialLoginData;
import com.melsalia.utils.Log;

import java.util.Arrays;

public class SignUpFragment extends MyFragment implements View.OnClickListener, OnSocialLoginListener {

    Button btnSignUn, btnSignUpFacebook;
    private CallbackManager callbackManager;
    private SocialLogin socialLogin;


    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_signup, container, false);

        init();
        initCallbackManager();
        return view;
    }

    public void init() {
        btnSignUn = (Button) view.findViewById(R.id.btn_sign_up_email);
        btnSignUn.setOnClickListener(this);

        btnSignUpFacebook = (Button) view.findViewById(R.id.btn_sign_up_facebook);
        btnSignUpFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_up_email:
                ((MainActivity) getActivity()).ReplaceFragment(new SignUpDetailsFragment(), "SignUpDetailsFragment");
                break;
            case R.id.btn_sign_up_facebook:
               // The fragment is passed so the login result is delivered to this fragment's
               // onActivityResult.
               LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;

        }

    }

    //Facebook Login
    @Override
    public void onSocialLogin(int loginType, SocialLoginData loginData, String regId) {
        // Logs the social ID and birthday of the returned profile before the form is opened.
        Log.e("Login Data", loginData.getSocialUserID().toString());
        Log.e("Login Data", loginData.getBirthday_date());

        ((MainActivity) getActivity()).ReplaceFragment(SignUpDetailsFragment.newInstance(loginData), "SignUpDetailsFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code goes to the callback manager before the superclass sees it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initCallbackManager() {
        socialLogin = new SocialLogin(this);
        callbackManager = socialLogin.loginViaFacebook();
    }

    @Override
    public void onError() {

    }
}
