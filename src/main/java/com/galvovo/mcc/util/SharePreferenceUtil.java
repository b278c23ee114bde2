package com.galvovo.mcc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: the config's URLs, the user's name and phone, notice flags.
 */
public class SharePreferenceUtil {
    private static final String NAME = "mcc_data";
    private SharedPreferences sp;

    private SharePreferenceUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the app's preferences (which Android caches itself), so it always
     * belongs to the running application.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    /**
     * "" when unset.
     */
    public String getData(String key) {
        return sp.getString(key, "");
    }

    public void setData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolData(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
