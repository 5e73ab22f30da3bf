/*
 * Stores a Boolean under keyName in the shared persistence preferences file; toggle reads the
 * cached value through get() and writes its negation, committing at once.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentBoolean extends PersistentValue<Boolean> {
    public PersistentBoolean(Context context, String keyName, Boolean defaultValue) {
        super(context, keyName, defaultValue);
    }

    //region PersistentValue abstract methods
    @Override
    protected Boolean get(SharedPreferences preferences, String keyName, Boolean defaultValue) {
        // The default is unboxed here, so it must not be null.
        return preferences.getBoolean(keyName, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String keyName, Boolean value) {
        editor.putBoolean(keyName, value);
    }
    //endregion

    public void toggle() {
        set(!get());
    }
}
