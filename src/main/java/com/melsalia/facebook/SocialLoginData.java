/*
 * The constructor sets four values and no method changes them afterwards. Only the picture link is
 * set later, through setPic_big, and it stays null until that call.
 */
package com.melsalia.facebook;

import java.io.Serializable;

/**
 * The account a social login hands back: its id, email, first name, birthday and picture link.
 */
public class SocialLoginData implements Serializable {
    private String socialUserID;
    private String email;
    private String first_name;
    private String birthday_date;
    /**
     * The constructor does not set this field, and SocialLogin never sets it, so it is null for
     * Facebook logins.
     */
    private String pic_big;

    public SocialLoginData(String socialUserID, String email, String first_name, String birthday_date) {
        this.socialUserID = socialUserID;
        this.email = email;
        this.first_name = first_name;
        this.birthday_date = birthday_date;
    }

    public String getSocialUserID() {
        return socialUserID;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getBirthday_date() {
        return birthday_date;
    }

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }
}
