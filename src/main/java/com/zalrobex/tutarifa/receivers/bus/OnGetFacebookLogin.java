/*
 * Copies a Facebook Graph user's profile fields and the session's access token into public string
 * fields, so receivers need no SDK objects. It also maps the gender text to an integer code.
 * Everything is set once in the constructor.
 */
package com.zalrobex.tutarifa.receivers.bus;

import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class OnGetFacebookLogin {

    private static final String GENDER_KEY = "gender";
    private static final String MALE_KEY = "male";
    private static final String FEMALE_KEY = "female";
    private static final String EMAIL_KEY = "email";

    public String name;
    public String surname;
    public String gender;
    public int genderInt;
    public String avatar;
    public String token;
    public String userId;
    public String email;
    public String birthdate;
    public String nickname;

    //====================================================================================
    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================
    //====================================================================================
    public OnGetFacebookLogin(Session session, GraphUser user) {

        // The avatar address is built from the user id alone, not read from the profile.
        this.userId = user.getId();

        this.avatar = "http://graph.facebook.com/" + user.getId() + "/picture";
        this.name = user.getFirstName();
        this.birthdate = user.getBirthday();
        this.surname = user.getLastName();
        this.nickname = user.getUsername();
        this.gender = user.asMap().get(GENDER_KEY).toString();
        // Only the exact strings "male" and "female" set the code, to 0 and 1. Any other value
        // leaves genderInt at its default of 0, the same value as male.
        if (TextUtils.equals(gender, MALE_KEY)) {
            genderInt = 0;
        } else if (TextUtils.equals(gender, FEMALE_KEY)) {
            genderInt = 1;
        }

        token = session.getAccessToken();

        // The email is only copied when the user map holds that key, so email may be null and
        // readers must check it.
        if(user.asMap().containsKey(EMAIL_KEY)) {
            this.email = user.asMap().get(EMAIL_KEY).toString();
        } else {
            this.email = null;
        }

    }

    @Override
    public String toString() {
        // Lists all ten public fields in declaration order.
        return "OnGetFacebookLogin [name=" + name + ", surname=" + surname + ", gender=" + gender
                + ", genderInt=" + genderInt + ", avatar=" + avatar + ", token=" + token
                + ", userId=" + userId + ", email=" + email + ", birthdate=" + birthdate
                + ", nickname=" + nickname + "]";
    }
}
