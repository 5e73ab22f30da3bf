/*
 * Stores a String under keyName in the shared persistence preferences file; with a null default, a
 * missing key reads as null.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentString extends PersistentValue<String> {
    public PersistentString(Context context, String keyName, String defaultValue) {
        super(context, keyName, defaultValue);
    }

    //region PersistentValue abstract methods
    @Override
    protected String get(SharedPreferences preferences, String keyName, String defaultValue) {
        return preferences.getString(keyName, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, String value) {
        // A null value removes the key, so a fresh instance later reads its default.
        editor.putString(keyName, value);
    }
    //endregion
}
