/*
 * Runs a select of every row of one table on a shared background thread and hands the extracted
 * list back through CTHandler to a Receiver, one request at a time per extractor. request starts
 * work at once when idle, or else queues it. startRequest may drop and recreate the table, then
 * submits the select. The posted completeRequest notifies the receiver and starts the next queued
 * request. _requestInProgress and _reqQueue are used without locks.
 */
package com.welrotec.mdtlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Receiver;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncDBDataExtractor<DataType> {
    private static final int THREAD_POOL_SIZE = 1;

    /**
     * Shared by every extractor and created on first use; its single thread runs the selects of
     * all instances one after another.
     */
    private static volatile Executor executor;
    
    private String _tableName;
    private ExtractList<DataType> _extractor;
    private Queue<RequestInfo> _reqQueue = new LinkedList<RequestInfo>();
    private boolean _requestInProgress;
    
    public AsyncDBDataExtractor(String table, ExtractList<DataType> extractor) {
        CTHandler.init();
        _tableName = table;
        _extractor = extractor;
    }

    private static Executor getExecutor() {
        if(executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory(){

                public Thread newThread(Runnable r) {
                    return new Thread(r, "Database async extractor thread");
                }});
        }
        
        return executor;
    }
    
    public RequestInfo request(SQLiteDatabase db, Runnable createTable, Receiver<List<DataType>> result) {
        final RequestInfo req = new RequestInfo(db, createTable, result);
        // While a request runs, later ones wait in FIFO order: calls A, B, C start A now, then B
        // and then C as each completion fires.
        if(_requestInProgress) {
            saveRequest(req);
        } else {
            startRequest(req);
        }
        
        return req;
    }
    
    private void saveRequest(RequestInfo req) {
        _reqQueue.offer(req);
    }
    
    private void startRequest(final RequestInfo req) {
        _requestInProgress = true;

        if(req.haveCreator()) {
            // The drop and the creator run synchronously on the caller's thread before the select
            // is queued, so the select reads the freshly recreated table.
            req.db().execSQL("drop table if exists " + _tableName);
            req.doCreate();
        }
        
        getExecutor().execute(new Runnable() {
            
            public void run() {
                // Completion is posted even if the select throws, so the queue keeps draining; in
                // that case the receiver gets null.
                try {
                    req.doSelect();
                } finally {
                    // Сейчас нам нужно вернутся в поток main для дальнейшей обработки
                    // и на следующей итерации можно запустить новый запрос

                    CTHandler.post(new Runnable() {
                        public void run() {
                            completeRequest(req);
                        }
                    });
                }
            }
        });
    }
    
    private void completeRequest(RequestInfo req) {
        req.doNotify();
        
        // Starting the next request here leaves _requestInProgress true, so a caller cannot start
        // another request in between.
        RequestInfo nextReq = _reqQueue.poll();
        if(nextReq != null) {
            startRequest(nextReq);
        } else {
            _requestInProgress = false;
        }
    }
    
    public class RequestInfo {
        private Runnable _creator;
        private Receiver<List<DataType>> _receiver;
        private SQLiteDatabase _db;
        private List<DataType> _result;
        private int _limit = ExtractList.ALL;

        RequestInfo(SQLiteDatabase db, Runnable creator, Receiver<List<DataType>> receiver) {
            _db = db;
            _creator = creator;
            _receiver = receiver;
        }
        
        void doCreate() {
            if(_creator != null) {
                _creator.run();
            }
        }
        
        boolean haveCreator() {
            return (_creator != null);
        }
        
        SQLiteDatabase db() {
            return _db;
        }

        void doSelect() {
            String selectQuery = "select * from " + _tableName;
            Cursor cursor = _db.rawQuery(selectQuery, null);
            try {
                _result = _extractor.extract(cursor, _limit);
            } finally {
                cursor.close();
            }
        }

        void doNotify() {
            _receiver.receive(_result);
        }
        
        /**
         * Returns this for chaining; the cap is read only when doSelect runs, and the default ALL
         * reads every row.
         */
        public RequestInfo limitCount(int limit) {
            _limit = limit;
            return this;
        }
    }
}
