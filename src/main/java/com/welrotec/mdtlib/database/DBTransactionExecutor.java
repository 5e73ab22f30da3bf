/*
 * Runs caller-supplied database work inside one SQLite transaction on a writable or readable
 * connection from a SQLiteOpenHelper. An Action gives back its result, or the caller's default
 * when an SQLiteException is caught and passed to the DumpMethod. VoidActions are wrapped into
 * Action<Void>. After the transaction ends, any cursor the action registered with forClose is
 * closed.
 */
package com.welrotec.mdtlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * Универсальный интерфейс исполнения транзакций с БД в рамках SQL API.
 * 
 * executor.executeXXX(new DBTransactionExecutor.VoidAction() {
 *      public void execute(SQLiteDatabase db) {
 *          ... database operation(s) ...
 *      }
 * });
 */

public class DBTransactionExecutor {

    public static interface DumpMethod {
        public void dump(Throwable t);
    }

    /**
     * Holds at most one cursor per action. A second registration throws, and closeCursor resets
     * the slot so the action object can be reused.
     */
    private static class DBAction {
        private Cursor forClose;
        
        protected Cursor forClose(Cursor curs) {
            if(forClose != null) {
                throw new IllegalStateException("Trying to register second cursor for close");
            }
            forClose = curs;
            return curs;
        }
        
        void closeCursor() {
            if(forClose != null) {
                forClose.close();
            }
            forClose = null;
        }
    }
    
    public abstract static class Action<ResultType> extends DBAction {
        public abstract ResultType execute(SQLiteDatabase db) throws SQLiteException;
    }

    public abstract static class VoidAction extends DBAction {
        public abstract void execute(SQLiteDatabase db) throws SQLiteException;
    }

    public static final DumpMethod Dump_LogStacktrace = new DumpMethod(){
        public void dump(Throwable t) {
            Log.e("DBTransactionExecutor", "Exception: " + Log.getStackTraceString(t));
        }};

    private SQLiteOpenHelper dbOpenHelper;
    private DumpMethod dumpMethod;
    
    public DBTransactionExecutor(SQLiteOpenHelper dbHelper, DumpMethod method) {
        dbOpenHelper = dbHelper;
        dumpMethod = method;
    }
    
    public <ResultType> ResultType executeWrite(Action<ResultType> op, ResultType defaultValue) {
        return execute(true, op, defaultValue);
    }

    public <ResultType> ResultType executeRead(Action<ResultType> op, ResultType defaultValue) {
        return execute(false, op, defaultValue);
    }

    private <ResultType> ResultType execute(boolean write, Action<ResultType> op, ResultType defaultValue) {
        
        SQLiteDatabase db;
        if(write) {
            db = dbOpenHelper.getWritableDatabase();
        } else {
            db = dbOpenHelper.getReadableDatabase();
        }
        
        db.beginTransaction();
        try {
            // On success defaultValue is replaced by the action's result. On an SQLiteException it
            // keeps the caller's value and setTransactionSuccessful is skipped, so endTransaction
            // rolls the work back.
            defaultValue = op.execute(db);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            dump(e);
        } finally {
            db.endTransaction();
        }
        
        // The registered cursor is closed before the value is returned, so the result must not be
        // that cursor or need it open.
        op.closeCursor();
        return defaultValue;
    }
    
    /**
     * Adapts a VoidAction to the Action path, returning null as its result.
     */
    private Action<Void> wrap(final VoidAction a) {
     
        return new Action<Void>() {
            public Void execute(SQLiteDatabase db) {
                a.execute(db);
                return null;
            }

            // the cursor is registered on the wrapped action
            @Override
            void closeCursor() {
                super.closeCursor();
                a.closeCursor();
            }
        };
    }
    
    public void executeWrite(VoidAction op) {
        execute(true, wrap(op), null);
    }

    public void executeRead(VoidAction op) {
        execute(false, wrap(op), null);
    }
    
    private void dump(Throwable e) {
        // With no DumpMethod, a caught SQLiteException is dropped silently and only the default
        // value signals the failure.
        if(dumpMethod == null) {
            return;
        }
        
        dumpMethod.dump(e);
    }
}
