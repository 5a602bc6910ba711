/*
 * Collects the sign-up form (name, phone, optional email, dial code, a map-picked address,
 * optional referral code, optional photo and, for email sign-ups, a password) and registers the
 * user through one of two multipart endpoints. When the fragment is built through newInstance,
 * onCreate switches to social mode: onCreateView prefills name, email and photo and hides the
 * password fields, and the request sends the social ID and image link in place of a password. The
 * address comes back from MapsActivity and the photo from ImageChooser, both through
 * onActivityResult, into fields that registerServerCall reads. Each submit goes through isValidate
 * first; on success the login data is saved and OTPFragment replaces this screen.
 */
package com.melsalia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;
import com.melsalia.R;
import com.melsalia.activities.MainActivity;
import com.melsalia.activities.MapsActivity;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.facebook.SocialLogin;
import com.melsalia.facebook.SocialLoginData;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.custom.CustomAddress;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Constants;
import com.melsalia.utils.ImageChooser;
import com.melsalia.utils.Log;
import com.melsalia.utils.Validations;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class SignUpDetailsFragment extends MyFragment implements View.OnClickListener, ImageChooser.OnImageSelectListener {



    private TextInputEditText edtAddress,countryCode;
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    /**
     * Thumbnail path of the last picked image, set in loadImage and read by the preview load that
     * runs on the UI thread.
     */
    String filePath;
    private ImageChooser imageChooser;
    SocialLoginData socialLoginData;
    /**
     * Null until a photo is picked; registerServerCall uses it to choose between the endpoint with
     * a file and the one without.
     */
    File imageFile;
    /**
     * Null until MapsActivity returns an address. isValidate refuses to submit while it is null,
     * because registerServerCall reads its fields without a check.
     */
    CustomAddress customAddress;
    Button btnSignUp;
    RoundedImageView imgProfile;
    TextInputEditText edtName, edtEmail, edtPhoneNumber, edtPassword,edtConfirmPassword, edtReferralCode;
    /**
     * Set in onCreate, then read by onCreateView, isValidate and registerServerCall to switch
     * between social and email sign-up.
     */
    Boolean isFacebookSignup = false;
    View view, viewEditImage;
    CountryPicker picker;


    /**
     * Stores the data under the "facebook_data" key that onCreate reads back. A fragment made with
     * the plain constructor has no arguments and runs as an email sign-up.
     */
    public static SignUpDetailsFragment newInstance (SocialLoginData data){
        SignUpDetailsFragment fragment = new SignUpDetailsFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("facebook_data", data);
        fragment.setArguments(arg);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The social flag follows the presence of an arguments bundle, not the presence of the
        // "facebook_data" value inside it.
        if (getArguments() != null){
            socialLoginData = (SocialLoginData) getArguments().getSerializable("facebook_data");
            isFacebookSignup = true;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_up_details_fregment, container, false);
        // init must run before setData, since setData writes into the views that init looks up.
        init();

        if(isFacebookSignup){
            // Ends the social session here; the profile data it gave is already held in
            // socialLoginData.
            SocialLogin.Logout();
            setData();
        }
        return view;
    }

    /**
     * Looks up the views, attaches the name, email and phone watchers, and registers this fragment
     * as click listener for the dial code, photo, address and submit views. It then seeds the dial
     * code from the device's country and builds the image chooser.
     */
    public void init() {

        viewEditImage = view.findViewById(R.id.view_edit_image);
        imgProfile = (RoundedImageView) view.findViewById(R.id.img_profile);
        btnSignUp = (Button) view.findViewById(R.id.btn_sign_up);

        edtName = (TextInputEditText) view.findViewById(R.id.input_name);

        Validations.getInstance().setPersonNameWatcher(edtName);

        edtEmail = (TextInputEditText) view.findViewById(R.id.input_email);

        Validations.getInstance().setEmailTextWatcher(edtEmail);

        edtPhoneNumber = (TextInputEditText) view.findViewById(R.id.input_phone_number);

        Validations.getInstance().setPhoneNumberTextWatcher(edtPhoneNumber);


        edtReferralCode = (TextInputEditText) view.findViewById(R.id.input_refferal);

        countryCode = (TextInputEditText) view.findViewById(R.id.countryCode);
        countryCode.setOnClickListener(this);

        edtPassword = (TextInputEditText) view.findViewById(R.id.input_password);
        edtConfirmPassword= (TextInputEditText) view.findViewById(R.id.input_confirm_password);

        edtAddress = (TextInputEditText) view.findViewById(R.id.input_address);

        viewEditImage.setOnClickListener(this);
        edtAddress.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        picker = CountryPicker.newInstance("Select Country");
        Country country = picker.getUserCountryInfo(getActivity());

        // A detected dial code equal to "93" (case ignored) is replaced by "+251"; any other
        // detected code is shown as returned.
        if (!country.getDialCode().equalsIgnoreCase("93"))
            countryCode.setText(country.getDialCode());
        else
            countryCode.setText("+251");
        // Built with this fragment as the ImageChooser.OnImageSelectListener, so picks come back
        // through loadImage.
        imageChooser = new ImageChooser.Builder(this).build();
    }

    /**
     * Runs only in social mode. Email is made non-clickable, non-focusable and keyless so it can't
     * be edited, and both password fields are hidden, matching isValidate and registerServerCall,
     * which skip the password there.
     */
    public void setData() {
        edtName.setText(socialLoginData.getFirst_name());
        edtEmail.setText(socialLoginData.getEmail());
        edtEmail.setClickable(false);
        edtEmail.setFocusable(false);
        edtEmail.setKeyListener(null);

        edtPassword.setVisibility(View.GONE);
        edtConfirmPassword.setVisibility(View.GONE);

        String profilePic = "http://graph.facebook.com/" + socialLoginData.getSocialUserID() + "/picture?type=large";
        // Stored back into socialLoginData so registerServerCall can send the same URL as
        // fb_image_link.
        socialLoginData.setPic_big(profilePic);

        // Shows the social picture centre-cropped to a 120dp square, with the placeholder shown
        // until it loads.
        Glide.with(getActivity())
                .load(profilePic)
                .override((int)(CommonUtils.convertDpToPixel(120f, getActivity())),(int)CommonUtils.convertDpToPixel(120f, getActivity()))
                .centerCrop().dontAnimate()
                .placeholder(R.drawable.placeholder_profile)
                .into(imgProfile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_up:
                // The request is only sent after every check passes; a failed check has already
                // shown its message.
                if (isValidate()) registerServerCall();
                break;
            case R.id.countryCode:
                picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
                // A fresh listener is set on each tap. On a pick it writes the dial code, hides
                // the keyboard opened by the picker's search box, and clears the search so the
                // next opening is unfiltered.
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        countryCode.setText(dialCode);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(picker.getSearchEditText().getWindowToken(), 0);
                        picker.getSearchEditText().setText("");
                        picker.dismiss();
                    }
                });
                break;
            case R.id.view_edit_image:
                // The pick completes through onActivityResult and onRequestPermissionsResult,
                // which forward to imageChooser, and then arrives in loadImage.
                imageChooser.selectImage(this);
                break;
            case R.id.input_address:
                Intent i = new Intent(getActivity(), MapsActivity.class);
                // Passes the current selection, which is null before the first pick. The result
                // comes back in onActivityResult.
                i.putExtra("address", customAddress);
                startActivityForResult(i, Constants.SELECT_ADDRESS_FROM_MAP_REQUEST_CODE);
                break;

        }
    }

    /**
     * Builds the string parts of the multipart request. Precondition: customAddress is non-null,
     * which the onClick path guarantees by calling isValidate first.
     */
    public void registerServerCall() {
        HashMap<String, TypedString> partMap = new HashMap<>();
        partMap.put("name", new TypedString(edtName.getText().toString()));
        partMap.put("phoneNo", new TypedString(edtPhoneNumber.getText().toString()));
        partMap.put("email", new TypedString(edtEmail.getText().toString()));
        partMap.put("countryCode",new TypedString(countryCode.getText().toString()));
        partMap.put("deviceType", new TypedString(CommonUtils.getDeviceType()));
        partMap.put("deviceToken", new TypedString(CommonData.getFCMToken()));
        partMap.put("appVersion", new TypedString(CommonUtils.getAppVersion(getActivity())));
        // The address goes as a single JSON string part with keys location, locationLat and
        // locationLong. If a put throws, the error is printed and the part is still sent with the
        // keys added so far.
        JSONObject addressJson = new JSONObject();
        try {
            addressJson.put("location",customAddress.address);
            addressJson.put("locationLat",customAddress.latlng.lat);
            addressJson.put("locationLong",customAddress.latlng.lng);
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        partMap.put("address",new TypedString(addressJson.toString()));
        // The referral part is added only when the trimmed text is non-empty, but the value is
        // sent untrimmed.
        if(!edtReferralCode.getText().toString().trim().isEmpty()){
            partMap.put("referralCode", new TypedString(edtReferralCode.getText().toString()));
        }
        // Social sign-up sends the social ID and the picture URL stored by setData. Email sign-up
        // sends the password instead.
        if(isFacebookSignup){
            partMap.put("facebookId", new TypedString(socialLoginData.getSocialUserID()));
            partMap.put("fb_image_link", new TypedString(socialLoginData.getPic_big()));
        }else{
            partMap.put("password",new TypedString(edtPassword.getText().toString()));
        }


        // Logs only the part names, not their values.
        Log.v("part map= ", partMap.keySet().toString());
        // With no photo picked, the file-less endpoint is used; otherwise the image is attached as
        // a TypedFile whose MIME type is derived from the file.
        if (imageFile==null) {
            LoadingBox.showLoadingDialog(getActivity(), "Loading...");
            RestClient.getApiServicePojo().RegisterUserWithoutFile(partMap, new Callback<LoginData>() {
                @Override
                public void success(LoginData loginData, Response response) {
                    LoadingBox.dismissLoadingDialog();
                    // Login data is saved before moving on to OTPFragment, which is skipped when
                    // the user has left the form. Both endpoints share this handling.
                    CommonData.saveLoginData(loginData);
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).ReplaceFragment(new OTPFragment(), "OTPFragment");
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Either failure path closes the loading dialog and hands the error to
                    // ErrorCodes.checkCode for display.
                    LoadingBox.dismissLoadingDialog();
                    ErrorCodes.checkCode(getActivity(), error, false);
                }
            });

        } else {
            TypedFile typedFile = new TypedFile(CommonUtils.GetMimeType(imageFile), imageFile);

            LoadingBox.showLoadingDialog(getActivity(), "Loading...");
            RestClient.getApiServicePojo().RegisterUser(partMap, typedFile, new Callback<LoginData>() {
                @Override
                public void success(LoginData loginData, Response response) {
                    LoadingBox.dismissLoadingDialog();
                    CommonData.saveLoginData(loginData);
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).ReplaceFragment(new OTPFragment(), "OTPFragment");
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    LoadingBox.dismissLoadingDialog();
                    ErrorCodes.checkCode(getActivity(), error, false);
                }
            });

        }
    }


    /**
     * Checks run in a fixed order; the first failure shows its message in a dialog and returns
     * false, so the user sees one problem at a time.
     */
    public boolean isValidate() {

        if (edtName.getText().toString().trim().isEmpty()) {
            CommonDialog.With(getActivity()).Show("Please enter valid name.");
            return false;
        }
        if (edtPhoneNumber.getText().toString().isEmpty()) {
            CommonDialog.With(getActivity()).Show("Please enter phone number.");
            return false;
        }
        // Email is optional: an empty field skips the format check, while any entered text must
        // pass isValidEmail.
        if (!edtEmail.getText().toString().isEmpty()) {
            if (!CommonUtils.isValidEmail(edtEmail.getText().toString())) {
                CommonDialog.With(getActivity()).Show("Please enter valid email address.");
                return false;
            }
        }
        // Checked before submit because registerServerCall reads the address's fields directly.
        if(customAddress==null){
            CommonDialog.With(getActivity()).Show("Please choose address first.");
            return false;
        }
        if (!CommonUtils.isValidMobile(edtPhoneNumber.getText().toString())) {
            CommonDialog.With(getActivity()).Show("Please enter valid phone number.");
            return false;
        }

        // Only a lower bound is applied here: eight characters fail and nine pass.
        if (edtPhoneNumber.getText().toString().length() < 9) {
            CommonDialog.With(getActivity()).Show("Phone number should be 9 or 10 digit long.");
            return false;
        }
        // Password checks apply only to email sign-up; in social mode the fields are hidden and no
        // password is sent.
        if(!isFacebookSignup){


        if (edtPassword.getText().toString().isEmpty()) {
            CommonDialog.With(getActivity()).Show("Please enter password.");
            return false;
        }
            // For example, "12345" fails and "123456" passes. The confirm field must then match
            // exactly, with case and spaces counted.
            if (edtPassword.getText().toString().length() < 6) {
                CommonDialog.With(getActivity()).Show("Password must be at least 6 characters long.");
                return false;
            }
            if(!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
                CommonDialog.With(getActivity()).Show("Password and Confirm Password should be same.");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address is taken only on RESULT_OK, so a cancelled map screen keeps the earlier
        // choice.
        if (requestCode == Constants.SELECT_ADDRESS_FROM_MAP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                customAddress = (CustomAddress) data.getSerializableExtra("address");
                // If the extra is missing, customAddress becomes null while the text field keeps
                // its old text, so the next submit asks for an address again.
                if (customAddress != null) {
                    edtAddress.setText(customAddress.address);
                    Log.v("custom address on activity = ", customAddress.toString());
                }
            }
        } else if (requestCode == Picker.PICK_IMAGE_DEVICE || requestCode == Picker.PICK_IMAGE_CAMERA) {
            // Image requests are passed to the chooser, which reports the chosen file back through
            // loadImage.
            imageChooser.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Uses only the first chosen image's thumbnail. That file is what registerServerCall later
     * uploads.
     */
    @Override
    public void loadImage(List<ChosenImage> images) {
        filePath = images.get(0).getThumbnailPath();
        imageFile = new File(filePath);

        // Posted to the UI thread, since Glide's into must run there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Memory and disk caches are bypassed, so every pick is decoded fresh from its
                // file, even when a path repeats.
                Glide.with(getActivity())
                        .load(filePath)
                        .placeholder(R.drawable.placeholder_profile)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override((int)(CommonUtils.convertDpToPixel(100f, getActivity())),(int)CommonUtils.convertDpToPixel(100f, getActivity()))
                        .centerCrop()
                        .dontAnimate()
                        .into(imgProfile);

            }
        });

    }

    /**
     * Cropped results are ignored; only loadImage updates the photo.
     */
    @Override
    public void croppedImage(File imagePath) {
    }
}
