/*
 * Lets a signed-in user change their password from old, new and confirm fields. The save button
 * runs local checks first, and only when all pass does it send the old and new passwords to the
 * server with the saved bearer token. On success, a dialog's OK closes the screen through
 * onBackPressed; failures go to ErrorCodes.
 */
package com.melsalia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText inputOldPassword;
    EditText inputNewPassword;
    EditText inputConfirmPassword;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbar();
        init();
    }

    public void init() {
        inputOldPassword = (EditText) findViewById(R.id.input_old_password);
        inputNewPassword = (EditText) findViewById(R.id.input_new_password);
        inputConfirmPassword = (EditText) findViewById(R.id.input_confirm_password);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false. For example,
     * old "abc" with an empty new password reports the missing new password first, because
     * emptiness is checked before length.
     */
    public boolean isValidate() {
        if (inputOldPassword.getText().toString().isEmpty()) {
            CommonDialog.With(this).Show("Please enter old password.");
            return false;
        }
        if (inputNewPassword.getText().toString().isEmpty()) {
            CommonDialog.With(this).Show("Please enter new password.");
            return false;
        }

        // Six is the minimum: "12345" (5 characters) is rejected and "123456" passes.
        if (inputOldPassword.getText().toString().length() < 6) {
            CommonDialog.With(this).Show("Old Password must be at least 6 characters long.");
            return false;
        }

        if (inputNewPassword.getText().toString().length() < 6) {
            CommonDialog.With(this).Show("New Password must be at least 6 characters long.");
            return false;
        }

        // Case-sensitive exact match; an empty confirm field fails here whenever the new password
        // is non-empty.
        if (!inputNewPassword.getText().toString().equals(inputConfirmPassword.getText().toString())) {
            CommonDialog.With(this)
                    .Show("New Password and Confirm Password should be same.");
            return false;
        }
        return true;

    }

    private void setToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Show back icon
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void changePasswordServerCall() {

        LoadingBox.showLoadingDialog(this, "Loading...");
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        // The field texts are sent exactly as typed, without trimming.
        RestClient.getApiServicePojo().changePassword(authorization_key, inputOldPassword.getText().toString(), inputNewPassword.getText().toString(), new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                CommonDialog.With(ChangePasswordActivity.this)
                        .Show("Password has been changed successfully.", false, new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                // Pressing OK after success leaves the screen.
                                onBackPressed();
                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(ChangePasswordActivity.this, error, true);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save:
                // The server call is made only when every local check passes; otherwise the
                // validation dialog is already showing.
                if (isValidate()) {
                    changePasswordServerCall();
                }
                break;
        }
    }
}
