/*
 * Stores a Float under keyName in the shared persistence preferences file, using PersistentValue's
 * cached get and committing set.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentFloat extends PersistentValue<Float> {
    public PersistentFloat(Context context, String keyName, Float defaultValue) {
        super(context, keyName, defaultValue);
    }

    //region PersistentValue abstract methods
    @Override
    protected Float get(SharedPreferences preferences, String keyName, Float defaultValue) {
        // getFloat throws ClassCastException if the key holds another type, so key names must
        // differ across value classes.
        return preferences.getFloat(keyName, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, Float value) {
        editor.putFloat(keyName, value);
    }
    //endregion
}
