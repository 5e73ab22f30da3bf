/*
 * Caches one typed preference under keyName in the shared persistence file, with subclasses
 * supplying only the typed read and write. The first get() reads storage, later calls return the
 * cached value, and set() updates the cache and commits synchronously.
 */
package com.welrotec.mdtlib.persistence;

import android.content.Context;
import android.content.SharedPreferences;

abstract class PersistentValue<ValueType> {
    private Context _context;
    private String _keyName;
    private ValueType _value;
    private boolean _queried;

    public PersistentValue(Context context, String keyName, ValueType defaultValue) {
        _context = context.getApplicationContext();
        _keyName = keyName;
        _value = defaultValue;
    }

    public ValueType get() {
        if (_queried)
            return _value;

        SharedPreferences preferences = _context.getSharedPreferences(Persistence.PERSISTENCE_PREFERENCES, Context.MODE_PRIVATE);

        // Passing _value as the fallback makes a missing key return the constructor default: with
        // default 5 and nothing stored, get() returns 5.
        _value = get(preferences, _keyName, _value);
        _queried = true;

        return _value;
    }

    public void set(ValueType value) {
        // Once set, later get() calls answer from memory and never reread storage.
        _queried = true;
        _value = value;

        SharedPreferences preferences = _context.getSharedPreferences(Persistence.PERSISTENCE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        try {
            set(editor, _keyName, value);
        }
        finally {
            editor.commit();
        }
    }

    //region Abstract methods
    protected abstract ValueType get(SharedPreferences preferences, String keyName, ValueType defaultValue);
    protected abstract void set(SharedPreferences.Editor editor, String keyName, ValueType value);
    //endregion
}
