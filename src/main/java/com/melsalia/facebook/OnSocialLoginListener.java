/*
 * Receives the outcome of a social sign-in: its data, or an error.
 */
package com.melsalia.facebook;

public interface OnSocialLoginListener {

    public void onSocialLogin(int type, SocialLoginData loginData, String regId);
    public void onError();
}
