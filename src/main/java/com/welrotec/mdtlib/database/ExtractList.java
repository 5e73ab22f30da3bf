/*
 * Turns the rows of a Cursor, up to a limit, into a list of objects built by the subclass's
 * create.
 */
package com.welrotec.mdtlib.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtractList<DataType> {

    public static final int ALL = -1;

    public List<DataType> extract(Cursor cursor, int limitCount) {
        int count = cursor.getCount();

        if (count <= 0) {
            return new ArrayList<DataType>(0);
        }

        List<DataType> items = new ArrayList<DataType>(count);

        if (cursor.moveToFirst()) {
            do {
                // limitCount counts down once per row. ALL (-1) goes to -2, -3 and never reaches
                // 0, so every row is read, while a limit of 2 stops after two rows.
                if (limitCount == 0) {
                    break;
                }
                
                DataType item = create(cursor);
                items.add(item);
                limitCount--;
                
            } while (cursor.moveToNext());
        }

        return items;
    }

    protected abstract DataType create(Cursor cursor);
}
