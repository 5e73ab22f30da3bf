/*
 * Reads one named column from Cursor rows as a string, number, boolean or date. It looks up the
 * column's position by name on first use and then reuses it.
 */
package com.welrotec.mdtlib.database;

import android.database.Cursor;
import android.util.Log;

import java.text.DateFormat;
import java.util.Date;

public class ExtractValue {

    private static final int INVALID_INDEX = -1;
    
    /**
     * Cached after the first successful lookup, so one instance must only be used with cursors
     * that have this column at the same position.
     */
    int _columnIndex = INVALID_INDEX;
    String _columnName;
    
    public ExtractValue(String columnName) {
        if(columnName == null) {
            throw new IllegalArgumentException("Column name can not be null!");
        }
        _columnName = columnName;
    }

    public String asString(Cursor cursor) {
        return cursor.getString(columnIndex(cursor));
    }

    public int asInt(Cursor cursor) {
        return cursor.getInt(columnIndex(cursor));
    }

    public long asLong(Cursor cursor) {
        return cursor.getLong(columnIndex(cursor));
    }

    public double asDouble(Cursor cursor) {
        return cursor.getDouble(columnIndex(cursor));
    }
    
    public boolean asBoolean(Cursor cursor) {
        int index = columnIndex(cursor);
        // SQL NULL reads as false, and any nonzero integer reads as true.
        if(cursor.isNull(index)) {
            return false;
        }
        return (0 != cursor.getInt(index));
    }
    
    public boolean isNull(Cursor cursor) {
        int index = columnIndex(cursor);

        return cursor.isNull(index);
    }

    public Date asDate(Cursor cursor, DateFormat format) {
        String value = asString(cursor); 
        try {
            return format.parse(value);
        } catch(Throwable t) {
            Log.e("ExtractValue", "Failed to extract date from: " + value + ": " + t.toString());
        }
        return null;
    }
    
    public Date asDate(Cursor cursor) {
        // The column holds milliseconds since the epoch.
        long time = asLong(cursor);
        return new Date(time);
    }
    
    private int columnIndex(Cursor cursor) {
        if(_columnIndex == INVALID_INDEX) {
            _columnIndex = cursor.getColumnIndex(_columnName);
        }
        
        // A missing column leaves the cache at -1, so each later call looks it up again and throws
        // again.
        if(_columnIndex == INVALID_INDEX) {
            throw new IllegalStateException("Can't find column: " + _columnName);
        }
        
        return _columnIndex;
    }
}
