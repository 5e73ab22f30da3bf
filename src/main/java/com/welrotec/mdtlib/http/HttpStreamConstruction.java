package com.welrotec.mdtlib.http;

import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Cancellable;
import com.welrotec.mdtlib.functional.Receiver;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpStreamConstruction implements Cancellable {

    public interface SuccessCondition {
        public boolean isResponseOk(HttpResponse response);
    }

    private ExecutorService _executors;
    private HttpRequestDescription _request;
    private long _offset;
    private Receiver<InputStream> _streamReceiver;
    private Runnable _errorRunable;
    private SuccessCondition _successCondition;
    private Receiver<HttpResponse> _responseReceiver;

    private InputStream _stream;
    private HttpClient _client;
    private boolean _cancelled;

    private boolean _dontCheckCertificate = false;

    HttpStreamConstruction(ExecutorService executors, HttpRequestDescription request, long offset, Receiver<InputStream> streamReceiver, Receiver<HttpResponse> responseReceiver, Runnable errorRunable, SuccessCondition successCondition){
        _executors = executors;
        _request = request;
        _offset = offset;
        _streamReceiver = streamReceiver;
        _errorRunable = errorRunable;
        _successCondition = successCondition;
        _responseReceiver = responseReceiver;
        startThread();
    }

    HttpStreamConstruction(ExecutorService executors, HttpRequestDescription request, long offset, Receiver<InputStream> streamReceiver, Receiver<HttpResponse> responseReceiver, Runnable errorRunable){
        this(executors, request, offset, streamReceiver, responseReceiver, errorRunable, null);
    }

    private void startThread() {
        _executors.submit(new Runnable() {
            @Override
            public void run() {
                construction();
            }
        });
    }

    private void construction() {

        synchronized (this) {
            if (_cancelled) return;
        }

        HttpMethod method = _request.method();
        HttpRequestBase base = null;
        try {
            base = method.createHttpRequest(_request);
        } catch (Exception e) {
            checkCancelAndPostError();
            return;
        }

        HttpClient client = null;
        synchronized (this) {
            if (_cancelled) return;
            _client = client = createHttpClient();
        }

        HttpResponse response = null;
        try {
            response = client.execute(base);
        } catch (Exception e) {
            checkCancelAndPostError();
            return;
        }

        if (!isSuccess(response)) {
            checkCancelAndPostError();
            return;
        }

        postResponse(response);

        InputStream stream = null;
        try {
            HttpEntity entity = response.getEntity();
            stream = entity.getContent();
        } catch (Exception e) {
            checkCancelAndPostError();
            return;
        }
        synchronized (this) {
            if (_cancelled) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new RuntimeException("Failed to close stream: " + e);
                }
                return;
            }
            _stream = stream;
        }
        if (_offset > 0) {
            try {
                final int SKIPPING_STEP = 1024 * 20;
                byte[] loadedBytes = new byte[SKIPPING_STEP];
                long skippedBytes = 0;

                while (skippedBytes < _offset) {
                    long left = _offset - skippedBytes;
                    int toSkip = (int) Math.min(SKIPPING_STEP, left);
                    int bytes = stream.read(loadedBytes, 0, toSkip);
                    if (bytes < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    skippedBytes += bytes;
                }
            } catch (IOException e) {
                checkCancelAndPostError();
                return;
            }
        }

        postSuccess();
    }

    private synchronized void checkCancelAndPostError() {
        if (_cancelled) {
            return;
        }
        cancel();
        postError();
    }

    private boolean isSuccess(HttpResponse response) {
        boolean isSuccessStatusCode = true;

        if (_successCondition != null) {
            isSuccessStatusCode = _successCondition.isResponseOk(response);
        }
        return isSuccessStatusCode;
    }

    private void postError() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _errorRunable.run();
            }
        };
        CTHandler.post(runnable);
    }

    private void postSuccess() {
        CTHandler.post(new Runnable() {
            @Override
            public void run() {
                passStream();
            }
        });
    }

    private void postResponse(final HttpResponse response) {
        if (_responseReceiver == null) {
            return;
        }
        CTHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (HttpStreamConstruction.this) {
                    if (_cancelled) {
                        return;
                    }
                    _responseReceiver.receive(response);
                }
            }
        });
    }

    private synchronized void passStream() {
        final InputStream stream = _stream;
        _stream = null;
        final HttpClient client = _client;
        _client = null;
        if (stream == null) {
            return;
        }
        _streamReceiver.receive(new InputStream() {
            @Override
            public int available() throws IOException {
                return stream.available();
            }

            @Override
            public void close() throws IOException {
                client.getConnectionManager().shutdown();
                stream.close();
            }

            @Override
            public void mark(int readLimit) {
                stream.mark(readLimit);
            }

            @Override
            public boolean markSupported() {
                return stream.markSupported();
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                return stream.read(buffer);
            }

            @Override
            public int read() throws IOException {
                return stream.read();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return stream.read(buffer, offset, length);
            }

            @Override
            public void reset() throws IOException {
                stream.reset();
            }

            @Override
            public long skip(long count) throws IOException {
                return stream.skip(count);
            }
        });
    }

    @Override
    public synchronized void cancel() {
        _cancelled = true;

        final HttpClient client = _client;
        if(client != null) {
            _executors.submit((Runnable) client.getConnectionManager()::shutdown);
            _client = null;
        }

        if (_stream != null) {
            try {
                _stream.close();
            } catch (IOException e) {
            }
            _stream = null;
        }
    }

    private HttpClient createHttpClient() {

        // Create and initialize HTTP parameters
        final int connectionTimeout = 20000;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocket;
        if (_dontCheckCertificate) {
            try {

                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                trustStore.load(null, null);

                sslSocket = new AllowingAllSSLSocketFactory(trustStore);
                // NOTE --- AllowAllHostnameVerifier skips the hostname verification process
                // except check that host name is non null.
                sslSocket.setHostnameVerifier(new AllowAllHostnameVerifier());

            } catch (Exception e) {
                throw new Error(e.toString());
            }
        } else {
            sslSocket = SSLSocketFactory.getSocketFactory();
        }
        schemeRegistry.register(new Scheme("https", sslSocket, 443));

        HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(
                params, schemeRegistry), params);
        return client;
    }

}
