/*
 * Stores a Long under keyName in the shared persistence preferences file, using PersistentValue's
 * cached get and committing set.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentLong extends PersistentValue<Long> {
    public PersistentLong(Context context, String keyName, Long defaultValue) {
        super(context, keyName, defaultValue);
    }

    //region PersistentValue abstract methods
    @Override
    protected Long get(SharedPreferences preferences, String keyName, Long defaultValue) {
        // A key holding another type makes getLong throw ClassCastException.
        return preferences.getLong(keyName, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, Long value) {
        editor.putLong(keyName, value);
    }
    //endregion
}
