/*
 * Shows the logged-in user's profile from the cached login data in CommonData, in a read-only mode
 * and an edit mode. onCreate sets up the toolbar, binds the views in init, locks the fields with
 * DoEdit(false) and then fills them in setData. The toolbar's action_terms item switches to edit
 * mode. There the user can change name, country code, phone and email, and pick a new picture,
 * which loadImage stores in imageFile. Save validates the fields, sends a multipart update, copies
 * the returned user data into the cache and persists it, then returns to read-only mode. If the
 * phone turns out to be unverified, the screen finishes with RESULT_OK.
 */
package com.melsalia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.updateuserdata.UpdatedProfile;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.ImageChooser;
import com.melsalia.utils.Log;
import com.melsalia.utils.Validations;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ImageChooser.OnImageSelectListener {

    RoundedImageView imageProfile;

    private TextView name;

    TextInputEditText edtAddress, edtCountryCodePlus, edtCountryCode, edtPhoneNumber, edtEmail;

    EditText edtName;

    Button btnChangePassword, btnCardInfo, btnMyAddresses, btnSave;

    View viewEditImage;

    /**
     * Built in init. Activity results and permission results are forwarded to it, and a chosen
     * picture comes back through loadImage.
     */
    private ImageChooser imageChooser;


    private ImageChooserManager imageChooserManager;

    private String filePath;

    private int chooserType;

    /**
     * New profile picture to upload; null means keep the current one. loadImage sets it, and
     * entering edit mode clears it, so a picture picked in an earlier session is not sent.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setToolbar();
        init();
        DoEdit(false);
        setData();
    }

    /**
     * true makes the name, country code, phone and email fields editable, attaches the Validations
     * watchers and shows the picture and save controls. false locks those four fields, replaces
     * any input filters on them with an empty array and shows the password and address buttons
     * instead. The address field is never made editable here.
     */
    public void DoEdit(Boolean onoff){
        if(onoff){
            imageFile = null;
            setEditTextOnOff(edtName,true);
            setEditTextOnOff(edtCountryCode,true);
            setEditTextOnOff(edtPhoneNumber,true);
            setEditTextOnOff(edtEmail,true);
            Validations.getInstance().setPersonNameWatcher(edtName);
            Validations.getInstance().setCountryCodeTextWatcher(edtCountryCode);
            Validations.getInstance().setPhoneNumberTextWatcher(edtPhoneNumber);
            Validations.getInstance().setEmailTextWatcher(edtEmail);

            viewEditImage.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnChangePassword.setVisibility(View.GONE);
            btnCardInfo.setVisibility(View.GONE);
            btnMyAddresses.setVisibility(View.GONE);

        }else{
            setEditTextOnOff(edtName,false);
            setEditTextOnOff(edtCountryCode,false);
            setEditTextOnOff(edtPhoneNumber,false);
            setEditTextOnOff(edtEmail,false);
            edtName.setFilters(new InputFilter[] {});
            edtCountryCode.setFilters(new InputFilter[] {});
            edtPhoneNumber.setFilters(new InputFilter[] {});
            edtEmail.setFilters(new InputFilter[] {});

            viewEditImage.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnChangePassword.setVisibility(View.VISIBLE);
            btnCardInfo.setVisibility(View.GONE);
            btnMyAddresses.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four flags are toggled together so a locked field can neither take focus nor show a
     * cursor. Disabling also clears focus in case the field was being edited.
     */
    public void setEditTextOnOff(EditText edt,Boolean onoff){
        edt.setFocusable(onoff);
        edt.setCursorVisible(onoff);
        edt.setFocusableInTouchMode(onoff);
        edt.setClickable(onoff);
        if(!onoff){
            edt.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Wraps each menu title in a span covering its whole length so that every item shows in
        // white.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0); //fix the color to white
            item.setTitle(spanString);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {

        imageProfile = (RoundedImageView) findViewById(R.id.image_profile);

        name = (TextView) findViewById(R.id.name);
        edtAddress = (TextInputEditText) findViewById(R.id.input_address);

        edtCountryCodePlus = (TextInputEditText) findViewById(R.id.countryCodePlus);
        edtCountryCode = (TextInputEditText) findViewById(R.id.countryCode);

        edtPhoneNumber = (TextInputEditText) findViewById(R.id.input_profile_phone_number);

        edtEmail = (TextInputEditText) findViewById(R.id.input_profile_email);
        // The email field gets its watcher here and is locked straight away; DoEdit attaches the
        // watchers again when edit mode is entered.
        Validations.getInstance().setEmailTextWatcher(edtEmail);
        setEditTextOnOff(edtEmail,false);

        edtName = (EditText) findViewById(R.id.input_profile_name);

        viewEditImage = findViewById(R.id.view_edit_image);
        viewEditImage.setOnClickListener(this);
        btnChangePassword = (Button) findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(this);

        btnCardInfo = (Button) findViewById(R.id.btn_card_info);
        btnCardInfo.setOnClickListener(this);

        btnMyAddresses = (Button) findViewById(R.id.btn_my_address);
        btnMyAddresses.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        imageChooser = new ImageChooser.Builder(this)
                .build();

    }

    /**
     * Fills the fields from the cached user details, with no server call.
     */
    public void setData() {

        // The stored code is split for display. For example, "+123" gives "+" for the prefix field
        // and "123" for the code field, and updateUserServerCall joins them back into "+123". The
        // stored code must be non-empty, or substring throws.
        String countryCodePlus = CommonData.getLoginData().getData().getUserDetails().getCountryCode().substring(0, 1);
        String countryCode = CommonData.getLoginData().getData().getUserDetails().getCountryCode();

        edtAddress.setText(CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId().getAddress());

        edtName.setText(CommonData.getLoginData().getData().getUserDetails().getName());

        edtCountryCodePlus.setText(countryCodePlus);

        edtCountryCode.setText(countryCode.replace("+", ""));

        edtPhoneNumber.setText(CommonData.getLoginData().getData().getUserDetails().getPhoneNo());

        edtEmail.setText(CommonData.getLoginData().getData().getUserDetails().getEmail());

        // Loads the original picture URL into a 140 dp square, center-cropped and without
        // animation.
        Glide.with(this)
                .load(CommonData.getLoginData().getData().getUserDetails().getProfilePicURL().getOriginal())
                .placeholder(R.drawable.placeholder_profile).override((int) CommonUtils.convertDpToPixel(140, getActivity()), (int) CommonUtils.convertDpToPixel(140, getActivity())).centerCrop().dontAnimate().into(imageProfile);

        // An account with a non-empty Facebook id hides change-password. This works only because
        // setData runs after DoEdit(false), which would otherwise make the button visible again.
        if(CommonData.getLoginData().getData().getUserDetails().getFacebookId() != null &&
                !CommonData.getLoginData().getData().getUserDetails().getFacebookId().isEmpty()) {
            btnChangePassword.setVisibility(View.GONE);
        }

    }

    private void setToolbar() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Profile");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()){
                        case R.id.action_terms:
                            Log.v("terms clicked","terms clicked");
                            DoEdit(true);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_edit_image:
                // Reachable only in edit mode, since viewEditImage is visible only there.
                imageChooser.selectImage(this);
                break;
            case R.id.btn_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.btn_my_address:
                Intent intent = new Intent(this, AddressListActivity.class);
                // Passes the default address id so the list screen receives it.
                intent.putExtra("default_address_id", CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId().getId());
                startActivity(intent);
                break;
            case R.id.btn_save:
                if(isValidate()) {
                    updateUserServerCall();
                }
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message in a dialog. An
     * empty email passes, and a filled one must be valid. Only minimum lengths are checked here:
     * country code "12" fails the 3-digit check, and phone "12345678" (8 digits) fails the 9-digit
     * check.
     */
    public boolean isValidate(){
        if(!edtEmail.getText().toString().isEmpty() && !CommonUtils.isValidEmail(edtEmail.getText().toString())){
            CommonDialog.With(this).Show("Please enter valid email.");
            return false;
        }else if(edtName.getText().toString().trim().isEmpty()){
            CommonDialog.With(this).Show("Please enter valid name.");
            return false;
        }else if(edtCountryCode.getText().toString().isEmpty()){
            CommonDialog.With(this).Show("Please enter country code.");
            return false;
        }else if(!CommonUtils.isValidMobileCountryCode(edtCountryCode.getText().toString())){
            CommonDialog.With(this).Show("Please enter valid country code.");
            return false;
        }else if(edtCountryCode.getText().toString().length() < 3){
            CommonDialog.With(this).Show("Country code should be 3 digit long.");
            return false;
        }else if(edtPhoneNumber.getText().toString().isEmpty()){
            CommonDialog.With(this).Show("Please enter phone number.");
            return false;
        }else if(!CommonUtils.isValidMobile(edtPhoneNumber.getText().toString())){
            CommonDialog.With(this).Show("Please enter valid phone number.");
            return false;
        }else if(edtPhoneNumber.getText().toString().length() < 9){
            CommonDialog.With(this).Show("Phone number should be 9 or 10 digit long.");
            return false;
        }
        return true;
    }


    /**
     * Sends the four text parts, plus the picture when one was chosen, as one multipart request
     * with the bearer token.
     */
    public void updateUserServerCall() {

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("name", new TypedString(edtName.getText().toString()));
        // Rejoins the prefix field and the code field, so "+" and "123" are sent as "+123".
        multipartTypedOutput.addPart("countryCode", new TypedString(edtCountryCodePlus.getText().toString() + edtCountryCode.getText().toString()));
        multipartTypedOutput.addPart("phoneNo", new TypedString(edtPhoneNumber.getText().toString()));
        multipartTypedOutput.addPart("email", new TypedString(edtEmail.getText().toString()));

        // The profilePic part is added only when loadImage has set imageFile since edit mode was
        // last entered.
        if(imageFile != null) {
            multipartTypedOutput.addPart("profilePic", new TypedFile(CommonUtils.GetMimeType(imageFile), imageFile));
        }

        LoadingBox.showLoadingDialog(getActivity(), "Loading...");

        String authToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().updateProfileWithImage(authToken, multipartTypedOutput, new Callback<UpdatedProfile>() {
            @Override
            public void success(UpdatedProfile updatedProfile, Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("update user response = ", CommonUtils.beanToString(updatedProfile) + ",");
                updateData(updatedProfile);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(getActivity(), error, true);
            }
        });
    }

    /**
     * Copies six fields from the response into the cached user details and saves the whole login
     * object, so later reads of CommonData see the update. DoEdit(false) then setData redisplays
     * the saved values in read-only mode, in that order, so the Facebook check in setData has the
     * last word.
     */
    public void updateData(UpdatedProfile updatedProfile) {
        CommonData.getLoginData().getData().getUserDetails().setCountryCode(updatedProfile.getData().getUserData().getCountryCode());
        CommonData.getLoginData().getData().getUserDetails().setName(updatedProfile.getData().getUserData().getName());
        CommonData.getLoginData().getData().getUserDetails().setPhoneNo(updatedProfile.getData().getUserData().getPhoneNo());
        CommonData.getLoginData().getData().getUserDetails().setEmail(updatedProfile.getData().getUserData().getEmail());
        CommonData.getLoginData().getData().getUserDetails().setProfilePicURL(updatedProfile.getData().getUserData().getProfilePicURL());
        CommonData.getLoginData().getData().getUserDetails().setPhoneVerified(updatedProfile.getData().getUserData().getPhoneVerified());
        CommonData.saveLoginData(CommonData.getLoginData());
        DoEdit(false);
        setData();
        if(!CommonData.getLoginData().getData().getUserDetails().getPhoneVerified()) {
            // On OK, returns RESULT_OK with the launching intent and closes the screen.
            CommonDialog.With(getActivity()).Show("Please verify your Phone Number.", false, new CommonDialog.OnOkButtonClicked() {
                @Override
                public void onClicked() {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            });
        } else {
            CommonDialog.With(getActivity()).Show("Profile has been updated successfully.");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request codes go to the chooser; any other result is ignored here.
        if (requestCode == Picker.PICK_IMAGE_DEVICE || requestCode == Picker.PICK_IMAGE_CAMERA) {
            imageChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loadImage(List<ChosenImage> chosenImages) {
        // Uses the thumbnail path of the first chosen image, so that file is what gets uploaded.
        // The list is assumed to have at least one entry.
        filePath = chosenImages.get(0).getThumbnailPath();
        imageFile = new File(filePath);
        // Posts the preview to the UI thread. Memory and disk caching are skipped so the preview
        // always shows the file at that path, at 100 dp.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity())
                        .load(filePath)
                        .placeholder(R.drawable.placeholder_profile)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override((int) CommonUtils.convertDpToPixel(100, getActivity()), (int) CommonUtils.convertDpToPixel(100, getActivity()))
                        .centerCrop()
                        .dontAnimate()
                        .into(imageProfile);
            }
        });
    }

    @Override
    public void croppedImage(File file) {

    }

    /**
     * Returns this activity, so the anonymous callbacks can reach it without naming
     * ProfileActivity.this.
     */
    public Activity getActivity() {
        return this;
    }
}
