package com.welrotec.mdtlib.http;

import com.welrotec.mdtlib.functional.Cancellable;
import com.welrotec.mdtlib.functional.Receiver;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;

final class HttpStreamRequester implements Cancellable {


    public interface RecoveryWay {
        void retry();
        void fail();
    }

    public interface RecoveryStrategy {
        Cancellable decideRecoveryWay(RecoveryWay way);
        void close();
    }

    private RecoveryStrategy _recoveryStrategy;
    private ExecutorService _executors;
    private HttpRequestDescription _request;
    private Runnable _errorRunable;
    private Receiver<InputStream> _streamReceiver;
    private Receiver<HttpResponse> _responseReceiver;
    private long _offset;
    private HttpStreamConstruction _construction;
    private Cancellable _recoveryRequest;
    private HttpStreamConstruction.SuccessCondition _successCondition;

    public HttpStreamRequester(ExecutorService executors, HttpRequestDescription request, long offset,
                               Receiver<InputStream> streamReceiver, Receiver<HttpResponse> responseReceiver,
                               Runnable errorRunable, RecoveryStrategy recoveryStrategy,
                               HttpStreamConstruction.SuccessCondition successCondition) {

        this._executors = executors;
        this._request = request;
        this._offset = offset;
        this._streamReceiver = streamReceiver;
        this._responseReceiver = responseReceiver;
        this._errorRunable = errorRunable;
        this._recoveryStrategy = recoveryStrategy;
        this._successCondition = successCondition;

        if (executors == null) throw new IllegalArgumentException("_executors can not be null");
        if (request == null) throw new IllegalArgumentException("_request can not be null");
        if (streamReceiver == null) throw new IllegalArgumentException("_streamReceiver can not be null");
        if (errorRunable == null) throw new IllegalArgumentException("_errorRunable can not be null");
        if (recoveryStrategy == null) throw new IllegalArgumentException("_recoveryStrategy can not be null");

        startTry();
    }

    private void startTry() {
        _construction = new HttpStreamConstruction(_executors, _request, _offset, new Receiver<InputStream>() {
            @Override
            public void receive(InputStream value) {
                _construction = null;
                cleanup();
                _streamReceiver.receive(value);
            }
        }, _responseReceiver, new Runnable() {
            @Override
            public void run() {
                _construction = null;
                startRecovery();
            }
        }, _successCondition);
    }

    private void startRecovery() {
        _recoveryRequest = _recoveryStrategy.decideRecoveryWay(new RecoveryWay() {

            @Override
            public void retry() {
                _recoveryRequest = null;
                startTry();
            }

            @Override
            public void fail() {
                _recoveryRequest = null;

                _errorRunable.run();
            }
        });
    }

    @Override
    public void cancel() {
        cleanup();
    }

    private void cleanup() {

        _recoveryStrategy.close();

        if (_recoveryRequest != null) {
            _recoveryRequest.cancel();
            _recoveryRequest = null;
        }

        if (_construction != null) {
            _construction.cancel();
            _construction = null;
        }

    }

}
