/*
 * Copies a prebuilt SQLite database from the app's assets into the app's databases directory when
 * no readable copy is there yet, then lets callers open it read-only. The constructor runs
 * createDataBase. That method probes the file with checkDataBase and, only when the probe fails,
 * creates a placeholder through the helper and overwrites it with copyDataBase. openDataBase keeps
 * its own read-only handle, which close releases along with the helper's connection.
 */
package com.welrotec.mdtlib.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDbOpenHelper extends SQLiteOpenHelper {

    private final String _name;
    private final Context _context;
    private SQLiteDatabase _db;
    
    private static String dbPath(Context ctx) {
        return ctx.getApplicationInfo().dataDir + "/databases/";
    }
    
    public AssetsDbOpenHelper(Context context, String name) throws IOException {
        // Version 1 with empty onCreate and onUpgrade, so the schema and data come only from the
        // copied asset.
        super(context, name, null, 1);
        _name = name;
        _context = context;
        createDataBase();
    }

    public void createDataBase() throws IOException {
         
        boolean dbExist = checkDataBase();
        if(dbExist){
            //DO NOTHING
        } else {
            // Opening and closing through the helper makes the framework create the file and its
            // directory, so the FileOutputStream used by the copy has a place to write.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDataBase(){
        SQLiteDatabase checkDB = null;
        try{
            String myPath = dbPath(_context) + _name;
            // Any SQLiteException, such as a missing file, leaves checkDB null, which reports that
            // the copy is needed.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
        } catch (SQLiteException e) {
        }
        if(checkDB != null) {
            checkDB.close();
        }
        return checkDB != null? true : false;
    }

    private void copyDataBase() throws IOException {
        InputStream  input = null;
        OutputStream output = null;
        try {
            input = _context.getAssets().open(_name);
            String outFileName = dbPath(_context)+ _name;
            output = new FileOutputStream(outFileName);

            // A 2500-byte asset is written as chunks of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
        } finally {
            // Close errors are swallowed so the input is still closed and an error from the copy
            // loop is not masked.
            if(output != null) {
                try {
                    output.flush();
                } catch (IOException e) {
                    // ignore
                }
                try {
                    output.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void openDataBase() throws SQLException {
        String myPath = dbPath(_context) + _name;
        _db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if(_db != null) {
            _db.close();
        }
        super.close();
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
