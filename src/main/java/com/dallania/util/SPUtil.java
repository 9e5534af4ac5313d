/*
 * Reads and writes the privacy preferences in one private SharedPreferences file, choosing the
 * typed accessor from the runtime type of the default or the value.
 */
package com.dallania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access typed by the value: Boolean, else String.
 */
public class SPUtil {

    private static final String FILE_NAME = "privacy_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is not a Boolean is cast to String, so another type throws
        // ClassCastException, while null is allowed and comes back when the key is absent.
        return sp(context).getString(key, (String) defaultValue);
    }

    /** Written with commit(), as an exit may follow at once. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }
}
