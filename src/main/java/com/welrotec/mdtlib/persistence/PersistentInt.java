/*
 * Stores an Integer under keyName in the shared persistence preferences file, using
 * PersistentValue's cached get and committing set.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentInt extends PersistentValue<Integer> {
    public PersistentInt(Context context, String keyName, Integer defaultValue) {
        super(context, keyName, defaultValue);
    }

    //region PersistentValue abstract methods
    @Override
    protected Integer get(SharedPreferences preferences, String keyName, Integer defaultValue) {
        // The default is unboxed, so a null default throws NullPointerException when the key is
        // missing.
        return preferences.getInt(keyName, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, Integer value) {
        editor.putInt(keyName, value);
    }
    //endregion
}
