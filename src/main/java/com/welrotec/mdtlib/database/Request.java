/*
 * Compiles its SQL once, on the first database passed to prepare, and returns that same statement
 * on later calls with its bindings cleared.
 */
package com.welrotec.mdtlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class Request {

    SQLiteStatement _compiled;
    String _sql;
    
    public Request(String sql) {
        _sql = sql;
    }
    
    public SQLiteStatement prepare(SQLiteDatabase db) {
        
        if(_compiled == null) {
            _compiled = db.compileStatement(_sql);
        } else {
            _compiled.clearBindings();
        }
        return _compiled;
    }
}
