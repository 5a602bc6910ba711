/*
 * Phone verification screen with a 4-box pin entry. Proceed checks that 4 characters were entered
 * and posts them to the server. Resend asks the server to send a new code. Both requests use a
 * bearer token built from the login data in CommonData, so that data must already be saved. A
 * successful verification marks the cached user as phone-verified, saves it, and opens
 * HomeActivity.
 */
package com.melsalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dpizarro.pinview.library.PinView;
import com.dpizarro.pinview.library.PinViewSettings;
import com.melsalia.R;
import com.melsalia.activities.HomeActivity;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OTPFragment extends MyFragment implements View.OnClickListener {
    View view;
    Button proceed;
    PinView pinView;
    TextView txtResend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_otp,
                container, false);
        init();
        return view;

    }

    public void init() {
        proceed = (Button) view.findViewById(R.id.btn_proceed);
        txtResend = (TextView) view.findViewById(R.id.text_resend);
        proceed.setOnClickListener(this);
        txtResend.setOnClickListener(this);
        pinView = (PinView) view.findViewById(R.id.pinView);
        // Four pin boxes match the length check in isValidate, so changing one requires changing
        // the other; digits are shown unmasked.
        PinViewSettings pinViewSettings = new PinViewSettings.Builder()
                .withMaskPassword(false)
                .withDeleteOnClick(true)
                .withColorTextPinBox(ContextCompat.getColor(getActivity(),R.color.brownish_grey))
                .withKeyboardMandatory(false)
                .withSplit(" ")
                .withNumberPinBoxes(4)
                .withTextSizePinBox(getResources().getDimension(R.dimen.normal_textsize))
                .withNativePinBox(true)
                .build();

        pinView.setSettings(pinViewSettings);
        pinView.setCustomDrawablePinBox(R.drawable.pin_box);

        // Completing the boxes only logs the pin; nothing is submitted until proceed is tapped.
        pinView.setOnCompleteListener(new PinView.OnCompleteListener() {
            @Override
            public void onComplete(boolean completed, final String pinResults) {
                if(completed){
                    Log.e("pinResults",pinResults);
                }
            }
        });
    }

    public boolean isValidate(){
        // Counts the trimmed pin text, so three filled boxes give length 3 and show the dialog.
        if (pinView.getPinResults().trim().length() != 4) {
            CommonDialog.With(getActivity()).Show("Please enter OTP.");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed:
                if(isValidate()){
                    verifyOTPServerCall(pinView.getPinResults());
                }
                break;
            case R.id.text_resend:
                resendVerifyOTPServerCall();
                break;
            default:
                break;
        }
    }


    public void resendVerifyOTPServerCall(){
        LoadingBox.showLoadingDialog(getActivity(),"Loading...");
        // Throws a NullPointerException if no login data has been saved yet; the token is prefixed
        // with "bearer " for the authorization argument.
        String bearer = "bearer "+CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().ResendVarifyOTP(bearer, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse s, Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("Resend VarifyOTP",CommonUtils.beanToString(s));
                CommonDialog.With(getActivity()).Show("OTP has been sent successfully.");

            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(getActivity(),error,true);
            }
        });
    }

    public void verifyOTPServerCall(String otp){
        LoadingBox.showLoadingDialog(getActivity(),"Loading...");
        String bearer = "bearer "+CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().VarifyOTP(bearer, otp,"", new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse s, Response response) {
                Log.v("hello response = ",CommonUtils.beanToString(s));
                LoadingBox.dismissLoadingDialog();

                // Updates the cached user object in place, then saves it back so the stored copy
                // also shows the phone as verified.
                CommonData.getLoginData().getData().getUserDetails().setPhoneVerified(true);
                CommonData.saveLoginData(CommonData.getLoginData());

                CommonUtils.GoToActivity(getActivity(), HomeActivity.class);

            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(getActivity(),error,true);
            }
        });
    }
}
