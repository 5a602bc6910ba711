/*
 * Login screen with two paths: phone number plus password, and Facebook. The dial code field
 * starts from the device's detected country and can be changed through a country picker. The phone
 * path runs isValidate and then LoginWithEmailServerCall. The Facebook path works as follows:
 * SocialLogin, created with this fragment as its listener, supplies a CallbackManager.
 * onActivityResult feeds that manager, and the result arrives in onSocialLogin, which calls
 * LoginWithFacebookServerCall. Both server calls save the returned LoginData in CommonData, then
 * open HomeActivity if the phone is verified, or OTPFragment if not. A Facebook 412 opens sign-up
 * with the social data.
 */
package com.melsalia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputEditText;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;
import com.melsalia.R;
import com.melsalia.activities.HomeActivity;
import com.melsalia.activities.MainActivity;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.facebook.OnSocialLoginListener;
import com.melsalia.facebook.SocialLogin;
import com.melsalia.facebook.SocialLoginData;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;
import com.melsalia.utils.Validations;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginAppFragment extends MyFragment implements View.OnClickListener, OnSocialLoginListener {
    View view;
    TextView textForgotPassword;
    TextView textSignUp;
    Button btnSignIn, btnSignInFacebook;
    CountryPicker picker;
    /**
     * Holds the dial code that is sent, separately from the local number, in the phone login
     * request.
     */
    private TextInputEditText countryCode;

    TextInputEditText edtEmail, edtPhoneNumber, edtPassword;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_app_fregment,
                container, false);

        init();
        // Must run before any activity result arrives, because onActivityResult uses
        // callbackManager, which stays null until this method sets it.
        initCallbackManager();
        return view;

    }

    public void init() {
        edtEmail = view.findViewById(R.id.input_email);
        Validations.getInstance().setEmailTextWatcher(edtEmail);
        edtPhoneNumber = view.findViewById(R.id.input_phone_number);
        Validations.getInstance().setPhoneNumberTextWatcher(edtPhoneNumber);
        edtPassword = view.findViewById(R.id.input_password);

        btnSignIn = (Button) view.findViewById(R.id.btn_sign_in);
        btnSignInFacebook = (Button) view.findViewById(R.id.btn_sign_in_facebook);
        textForgotPassword = (TextView) view.findViewById(R.id.text_forgot_password);
        textSignUp = (TextView) view.findViewById(R.id.text_sign_up);

        btnSignIn.setOnClickListener(this);
        btnSignInFacebook.setOnClickListener(this);
        textForgotPassword.setOnClickListener(this);
        textSignUp.setOnClickListener(this);
        countryCode = view.findViewById(R.id.countryCode);
        countryCode.setOnClickListener(this);
        // One picker instance is created per view and reused for every tap on the dial code field.
        picker = CountryPicker.newInstance("Select Country");
        Country country = picker.getUserCountryInfo(getActivity());


        // The detected dial code is shown as is, for example "+44", except that a detected "+93"
        // is replaced by "+251".
        if(!country.getDialCode().equalsIgnoreCase("+93"))
            countryCode.setText(country.getDialCode());
        else
            countryCode.setText("+251");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the Facebook CallbackManager, which delivers the login
        // outcome to the callback SocialLogin registered and so, in the end, to onSocialLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode,resultCode,data);
    }
  //FaceBook code
    private CallbackManager callbackManager;
    private SocialLogin socialLogin;
    /**
     * socialLogin keeps a reference to this fragment as its OnSocialLoginListener; the returned
     * manager is what onActivityResult forwards to.
     */
    private void initCallbackManager() {
        socialLogin = new SocialLogin(this);
        callbackManager = socialLogin.loginViaFacebook();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
              Log.v("StartLoginWithEmail1",CommonUtils.beanToString(loginData));
                if(isValidate()){
                    Log.v("StartLoginWithEmail2",CommonUtils.beanToString(loginData));
                    LoginWithEmailServerCall();
                }
                break;
            case R.id.btn_sign_in_facebook:
                // Asks for the "email" and "public_profile" read permissions; the result comes
                // back through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.countryCode:
                picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
                // The listener is set again on every tap, replacing the previous one on the shared
                // picker.
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        countryCode.setText(dialCode);
                        // Hides the keyboard opened for the picker's search box and clears the
                        // search text, so the reused picker opens with an empty search next time.
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(picker.getSearchEditText().getWindowToken(), 0);
                        picker.getSearchEditText().setText("");
                        picker.dismiss();
                    }
                });

                break;
            case R.id.text_forgot_password:
                ((MainActivity)getActivity()).ReplaceFragment(new ForgotPasswordFragment(),"ForgotPasswordFragment");
                break;
            case R.id.text_sign_up:
                ((MainActivity)getActivity()).ReplaceFragment(new SignUpDetailsFragment(),"SignUpDetailsFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows its dialog and returns false. An empty
     * number and an invalid number get the same message. A password of "12345" fails the length
     * rule and "123456" passes. The email field is not checked.
     */
    public boolean isValidate(){
        if (edtPhoneNumber.getText().toString().isEmpty()) {
            CommonDialog.With(getActivity()).Show("Please enter valid phone number.");
            return false;
        }
        if (!CommonUtils.isValidMobile(edtPhoneNumber.getText().toString())) {
            CommonDialog.With(getActivity()).Show("Please enter valid phone number.");
            return false;
        }
        if (edtPassword.getText().toString().isEmpty()) {
            CommonDialog.With(getActivity()).Show("Please enter password.");
            return false;
        }
        if (edtPassword.getText().toString().length()<6) {
            CommonDialog.With(getActivity()).Show("Password must be at least 6 characters long.");
            return false;
        }
        return true;
    }


    private SocialLoginData loginData;
    public void LoginWithEmailServerCall(){
        LoadingBox.showLoadingDialog(getActivity(),"Loading...");

        Log.v("StartLoginWithEmail",CommonUtils.beanToString(loginData));

        // Sends the password, device type, dial code, local number, app version and FCM token; the
        // email field's content is not part of this request.
        RestClient.getApiServicePojo().LoginWithEmail(edtPassword.getText().toString(), CommonUtils.getDeviceType(),countryCode.getText().toString(), edtPhoneNumber.getText().toString(), CommonUtils.getAppVersion(getActivity()),CommonData.getFCMToken(), new Callback<LoginData>() {
            @Override
            public void success(LoginData s, Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("LoginWithEmailServerCall","success");
                // The response is saved before the branch because OTPFragment reads the access
                // token from CommonData.getLoginData.
                CommonData.saveLoginData(s);
                if (s.getData().getUserDetails().getPhoneVerified()) {
                    CommonUtils.GoToActivity(getActivity(), HomeActivity.class);
                } else {
                    ((MainActivity)getActivity()).ReplaceFragment(new OTPFragment(),"OTPFragment");
                }
            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(getActivity(),error,false);


            }
        });
    }


    public void LoginWithFacebookServerCall(final SocialLoginData loginData){
        LoadingBox.showLoadingDialog(getActivity(),"Loading...");

        // Identifies the user by the Facebook user id and email instead of a phone number and
        // password.
        RestClient.getApiServicePojo().LoginWithFacebook(loginData.getSocialUserID(), CommonUtils.getDeviceType(),  loginData.getEmail(), CommonUtils.getAppVersion(getActivity()),CommonData.getFCMToken(), new Callback<LoginData>() {
            @Override
            public void success(LoginData s, Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("LoginWithEmailServerCall","success");
                CommonData.saveLoginData(s);
                if (s.getData().getUserDetails().getPhoneVerified()) {
                    CommonUtils.GoToActivity(getActivity(), HomeActivity.class);
                } else {
                    ((MainActivity)getActivity()).ReplaceFragment(new OTPFragment(),"OTPFragment");
                }
            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // If there is no HTTP response, as with a network failure, getResponse() is null
                // and the status read throws; the catch below turns that into a generic dialog. A
                // 412 passes loginData to SignUpDetailsFragment.newInstance so sign-up can use it.
                try {
                    // 412: no account yet for this social login, continue with sign up
                    if (error.getResponse().getStatus() == 412) {
                          ((MainActivity)getActivity()).ReplaceFragment(SignUpDetailsFragment.newInstance(loginData),"SignUpDetailsFragment");
                    } else{
                        ErrorCodes.checkCode(getActivity(), error,false);
                    }
                }catch (Exception e){
                    Log.v("Exception e ",e.toString());
                    CommonDialog.With(getActivity()).Show("Something went wrong. Please try later");
                }
            }
        });
    }

    @Override
    public void onSocialLogin(int type, SocialLoginData loginData, String regId) {

        // Calls toString on the social user id, so a null id throws here before the server call.
        Log.v("onSocialLogin",loginData.getSocialUserID().toString());
        // Logout runs before the server call, so it happens whether or not the server later
        // accepts the login.
        SocialLogin.Logout();
            LoginWithFacebookServerCall(loginData);
    }

    @Override
    public void onError() {
        // Facebook errors are only logged; the user sees no dialog.
        Log.v("onSocialLogin","onError");
    }
}
