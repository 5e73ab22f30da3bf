package com.welrotec.mdtlib.http;

import com.welrotec.mdtlib.concurrency.BackgroundThreadFactory;
import com.welrotec.mdtlib.connection.BackedStream;
import com.welrotec.mdtlib.connection.StreamResolver;
import com.welrotec.mdtlib.functional.Cancellable;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpStreamResolver implements StreamResolver<HttpRequestDescription> {

    private static final int THREAD_POOL_SIZE = 3;

    private static volatile HttpStreamResolver _sharedInstance;

    private static volatile ExecutorService _staticExecutors;

    public static synchronized HttpStreamResolver instance() {
        if (_sharedInstance == null)
            _sharedInstance = new HttpStreamResolver();
        return _sharedInstance;
    }

    private ExecutorService _executors;
    private RunnableSubscription _errorEvent = new RunnableSubscription();

    public HttpStreamResolver() {
    }

    @Override
    public final BackedStream resolveToStream(final HttpRequestDescription request) {
        return resolveToStream(request, null);
    }

    public final BackedStream resolveToStream(final HttpRequestDescription request,
                                              final Receiver<HttpResponse> httpResponseReceiver) {

        return new BackedStream(new BackedStream.StreamFactory() {
            @Override
            public Cancellable requestStream(long offset, Receiver<InputStream> streamReceiver, Runnable errorRunnable) {
                return new HttpStreamRequester(executorsService(), request, offset, streamReceiver,
                        httpResponseReceiver, errorRunnable, createStreamRequesterRecoveryStrategy(),
                        createSuccessCondition());
            }

            @Override
            public void close() {
                // nothing to close
            }
        }, createStreamRecoveryStrategy(), executorsService());
    }

    protected BackedStream.RecoveryStrategy createStreamRecoveryStrategy() {
        return new BackedStream.RecoveryStrategy() {
            @Override
            public Cancellable decideRecoveryWay(IOException error, BackedStream.RecoveryWay way) {
                _errorEvent.run();
                way.fail();
                return null;
            }

            @Override
            public void close() {
                // nothing to close
            }
        };
    }

    protected HttpStreamRequester.RecoveryStrategy createStreamRequesterRecoveryStrategy() {
        return new HttpStreamRequester.RecoveryStrategy() {
            @Override
            public Cancellable decideRecoveryWay(HttpStreamRequester.RecoveryWay way) {
                _errorEvent.run();
                way.fail();
                return null;
            }

            @Override
            public void close() {
                // nothing to close
            }
        };
    }

    private ExecutorService executorsService() {
        if (_executors == null) {
            _executors = spawnExecutors();
        }
        return _executors;
    }

    public Subscription<Runnable> errorEvent() {
        return _errorEvent;
    }

    protected ExecutorService spawnExecutors() {
        synchronized (HttpStreamResolver.class) {
            if (_staticExecutors == null) {
                _staticExecutors = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
                        BackgroundThreadFactory.instance("connections thread"));
            }
            return _staticExecutors;
        }
    }

    protected HttpStreamConstruction.SuccessCondition createSuccessCondition() {
        return null;
    }

    static HttpClient newHttpClient() {

        // Create and initialize HTTP parameters
        final int connectionTimeout = 20000;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(
                params, schemeRegistry), params);
        return client;
    }

}
