/*
 * Reads and writes the signed-up user's profile in the private SharedPreferences file "Perfil".
 * getCurrent() builds an instance from the stored keys; setters change only that in-memory copy,
 * and save() writes every field back under the same keys. The phone number passes through
 * Utils.baseEncode on save and Utils.baseDecode on load, so the two must stay paired.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.Utils;

public class UserDataV4 {

    private String phoneNumber = null;
    private String password = null;
    private int idPlan = 0;
    private int signUpType = -1;
    private boolean autologin = false;

    /**
     * Keys never written yet give the defaults null, null, 0, -1 and false; each key must match
     * the one used in save().
     */
    public static UserDataV4 getCurrent() {
        UserDataV4 userData = new UserDataV4();
        userData.phoneNumber = Utils.baseDecode(UserDataV4.getShared("pn", null));
        userData.password = UserDataV4.getShared("p", null);
        userData.idPlan = UserDataV4.getShared("idp", 0);
        userData.signUpType = UserDataV4.getShared("st", -1);
        userData.autologin = UserDataV4.getShared("al", false);
        return userData;
    }

    /**
     * Opens the file through the application context on every call, so it can be used from
     * anywhere once the application instance exists.
     */
    private static SharedPreferences getPreferenceFile() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        return context.getSharedPreferences("Perfil", Context.MODE_PRIVATE);
    }

    private static String getShared(String key, String defValue) {
        return getPreferenceFile().getString(key, defValue);
    }

    private static int getShared(String key, int defValue) {
        return getPreferenceFile().getInt(key, defValue);
    }

    private static boolean getShared(String key, boolean defValue) {
        return getPreferenceFile().getBoolean(key, defValue);
    }

    /**
     * commit writes to disk synchronously on the calling thread; each saveShared call commits
     * separately, so the fields are not written as one atomic change.
     */
    private void saveShared(String key, String value) {
        SharedPreferences.Editor preferenceEditor = getPreferenceFile().edit();
        preferenceEditor.putString(key, value);
        preferenceEditor.commit();
    }

    private void saveShared(String key, int value) {
        SharedPreferences.Editor preferenceEditor = getPreferenceFile().edit();
        preferenceEditor.putInt(key, value);
        preferenceEditor.commit();
    }

    private void saveShared(String key, boolean value) {
        SharedPreferences.Editor preferenceEditor = getPreferenceFile().edit();
        preferenceEditor.putBoolean(key, value);
        preferenceEditor.commit();
    }

    public int getIdPlan() {
        return idPlan;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSignUpType() {
        return signUpType;
    }

    public boolean isAutologin() {
        return autologin;
    }

    /**
     * Writes all five fields every time, overwriting stored values with the current in-memory
     * ones, including defaults that were never set.
     */
    public void save() {
        saveShared("pn", Utils.baseEncode(phoneNumber));
        saveShared("p", password);
        saveShared("idp", idPlan);
        saveShared("st", signUpType);
        saveShared("al", autologin);
    }

    public void setAutologin(boolean autologin) {
        this.autologin = autologin;
    }

    public void setIdPlan(int idPlan) {
        this.idPlan = idPlan;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSignUpType(int signUpType) {
        this.signUpType = signUpType;
    }
}
