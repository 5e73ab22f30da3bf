/*
 * Binds to an Android service with BIND_AUTO_CREATE as soon as the operation is constructed, casts
 * the returned binder to the caller's interface type and passes it to onDone unless the operation
 * has already ended. When the operation ends, it unbinds and clears both the connection and the
 * API reference. isConnected and api report nothing before the connection arrives, after a
 * disconnect and after the end.
 */
package com.welrotec.mdtlib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.operation.SimpleOperation;

public class ConnectServiceOperation<InterfaceType> extends SimpleOperation {
    public ConnectServiceOperation(Context context, Class<?> serviceType, Receiver<InterfaceType> onDone) {
        // The application context is kept so that the binding is not tied to the lifetime of a
        // short-lived context, such as an activity, that was passed in.
        _context = context.getApplicationContext();

        // This is subscribed before binding so that ending the operation unbinds. The null check
        // covers a connection already cleared by onServiceDisconnected.
        endedEvent().subscribe(() -> {
            if (_connection != null) {
                _context.unbindService(_connection);
            }
            _connection = null;
            _api = null;
        });

        _connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                try {
                    _api = (InterfaceType) service;
                } catch (ClassCastException ignored) {
                    throw new Error("Wrong interface type");
                }

                // A connection that arrives after the operation has ended is stored but not
                // delivered to onDone.
                if (onDone != null && !isEnded()) {
                    onDone.receive(_api);
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                _api = null;
                _connection = null;
            }
        };
        Intent intent = new Intent(_context, serviceType);
        _context.bindService(intent, _connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return _api != null;
    }

    public Optional<InterfaceType> api() {
        return Optional.ofNullable(_api);
    }

    private Context _context;
    private ServiceConnection _connection;
    private InterfaceType _api;
}
