/*
 * Stores the user's phone number, password, plan id, sign-up type and autologin flag in the
 * "Perfil" SharedPreferences file and reads them back. save writes each field under a short key
 * through the typed saveShared overloads. getCurrent builds a fresh instance from those same keys,
 * using the defaults the fields start with. The phone number goes through Utils.baseEncode on
 * write and Utils.baseDecode on read; the other values are stored as they are.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;

/*
    Clase para guardar datos relacionados con el usuario en SharedPreferences
 */
public class UserDataV4 {

    /**
     * These initial values match the defaults getCurrent passes to getShared, so a key that was
     * never saved reads back as a freshly built instance would hold it.
     */
    private String phoneNumber = null;
    private String password = null;
    private int idPlan = 0;
    private int signUpType = -1;
    private boolean autologin = false;



    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public int getIdPlan() { return idPlan; }
    public void setIdPlan(int idPlan) { this.idPlan = idPlan; }

    public int getSignUpType() { return signUpType; }
    public void setSignUpType(int signUpType) { this.signUpType = signUpType; }

    public boolean isAutologin() { return autologin; }
    public void setAutologin(boolean autologin) { this.autologin = autologin; }



    /**
     * Each saveShared call opens its own editor and commits on its own, so the five keys are
     * written one after another rather than as one batch.
     */
    public void save(){
        saveShared("pn", Utils.baseEncode(phoneNumber));
        saveShared("p", password);
        saveShared("idp", idPlan);
        saveShared("st", signUpType);
        saveShared("al", autologin);
    }

    /**
     * The keys here must match those in save; a key spelled differently reads back as its default.
     */
    public static UserDataV4 getCurrent(){
        UserDataV4 ud = new UserDataV4();
        ud.phoneNumber = Utils.baseDecode(getShared("pn", null));
        ud.password = getShared("p", null);
        ud.idPlan = getShared("idp", 0);
        ud.signUpType = getShared("st", -1);
        ud.autologin = getShared("al", false);

        return ud;
    }



    //region Shared

    private static SharedPreferences getPreferenceFile(){
        Context c = AppWePlan.getInstance().getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = c.getSharedPreferences("Perfil", 0);
        return prefs;
    }


    private void saveShared(String key,  boolean value){
        SharedPreferences prefs = getPreferenceFile();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk synchronously and blocks until done, unlike apply.
        editor.commit();
    }

    private void saveShared(String key,  String value){
        SharedPreferences prefs = getPreferenceFile();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void saveShared(String key,  int value){
        SharedPreferences prefs = getPreferenceFile();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static String getShared(String key, String dfault){
        SharedPreferences prefs = getPreferenceFile();
        return prefs.getString(key, dfault);
    }

    private static int getShared(String key, int dfault){
        SharedPreferences prefs = getPreferenceFile();
        return prefs.getInt(key, dfault);
    }

    private static boolean getShared(String key, boolean dfault){
        SharedPreferences prefs = getPreferenceFile();
        return prefs.getBoolean(key, dfault);
    }
    //endregion
}
