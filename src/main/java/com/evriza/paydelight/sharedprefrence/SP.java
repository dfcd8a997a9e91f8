/*
 * Wraps the private "paydelight" SharedPreferences file with one string setter and getter per key.
 * set writes through apply, so the in-memory value changes at once and a get right after sees it
 * while the disk write finishes in the background. Separate SP instances on the same context read
 * the same stored values.
 */
package com.evriza.paydelight.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, in one SharedPreferences file. Every getter returns "" when unset.
 */
public class SP {
    SharedPreferences sharedPreferences;

    public SP(Context context) {
        sharedPreferences = context.getSharedPreferences("paydelight", Context.MODE_PRIVATE);
    }

    void set(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    String get(String key) {
        // Returns "" for a missing key, so AddBeneficiaryActivity sends empty strings rather than
        // null when nothing was stored.
        return sharedPreferences.getString(key, "");
    }

    public void setApi_key(String api_key) {
        set("api_key", api_key);
    }

    public String getApi_key() {
        return get("api_key");
    }

    public void setapi_secret(String api_secret) {
        set("api_secret", api_secret);
    }

    public String getApi_secret() {
        return get("api_secret");
    }

    public void setLogedin(String logedin) {
        set("logedin", logedin);
    }

    public String getLogedin() {
        return get("logedin");
    }

    public void setrole(String role) {
        set("role", role);
    }

    /**
     * TermsPrivacy stores "true" here when the terms are accepted.
     */
    public void setsplash(String splash) {
        set("splash", splash);
    }

    public String getsplash() {
        return get("splash");
    }

    public void setrid(String rid) {
        set("rid", rid);
    }

    public String getrid() {
        return get("rid");
    }

    public void setphoneremit(String phoneremit) {
        set("phoneremit", phoneremit);
    }

    public String getphoneremit() {
        return get("phoneremit");
    }

    public void setLogedinremitter(String logedinremitter) {
        set("logedinremitter", logedinremitter);
    }

    public void setoperatorid(String operatorid) {
        set("operatorid", operatorid);
    }

    public String getoperatorid() {
        return get("operatorid");
    }

    public void setoperatorname(String operatorname) {
        set("operatorname", operatorname);
    }

    public String getoperatorname() {
        return get("operatorname");
    }

    public void setAmount(String amount) {
        set("amount", amount);
    }

    public String getAmount() {
        return get("amount");
    }
}
