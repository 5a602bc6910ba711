/*
 * Lets the user request a password reset by email. A proceed tap validates the address and then
 * sends it to the server asynchronously. A loading box covers the call and is dismissed in both
 * callbacks. On success the field is cleared and the server's message is shown; failures go to
 * ErrorCodes.checkCode.
 */
package com.melsalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;
import com.melsalia.utils.Validations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordFragment extends MyFragment implements View.OnClickListener {
    View view;
    Button btnProceed;
    TextInputEditText edtEmail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password,
                container, false);
        init();
        return view;

    }

    public void init() {
        edtEmail = view.findViewById(R.id.input_email);
        Validations.getInstance().setEmailTextWatcher(edtEmail);
        btnProceed = (Button) view.findViewById(R.id.btn_proceed);
         btnProceed.setOnClickListener(this);
    }


    /**
     * The loading dialog opens before the asynchronous call and is closed in both success and
     * failure, so every path removes it.
     */
    public void forgotPasswordServerCall(String email){
        LoadingBox.showLoadingDialog(getActivity(),"Loading...");

        RestClient.getApiServicePojo().ForgotPassword(email, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse s , Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("forgot password success",CommonUtils.beanToString(s)+",,");
                // Clearing the field means a second tap fails email validation until an address is
                // typed again, so the same request is not resent by accident.
                edtEmail.setText("");
                CommonDialog.With(getActivity()).Show(s.getMessage());

            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(getActivity(),error,false);
                Log.v("forgot password success",error.toString()+",,");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed:
                // The same text is checked here and then passed on, so only addresses that pass
                // isValidEmail ever reach the server.
                if(!CommonUtils.isValidEmail(edtEmail.getText().toString())) {
                    CommonDialog.With(getActivity()).Show("Please enter valid email.");
                    return;
                }
                forgotPasswordServerCall(edtEmail.getText().toString());
                break;
            default:
                break;
        }
    }

}
