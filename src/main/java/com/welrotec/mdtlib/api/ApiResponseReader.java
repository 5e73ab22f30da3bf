package com.welrotec.mdtlib.api;

import com.welrotec.mdtlib.concurrency.BackgroundThreadFactory;
import com.welrotec.mdtlib.concurrency.CTHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a whole server reply as UTF-8 text on a background thread and hands it, or the read
 * failure, to the processor on the CTHandler thread. The stream is closed after reading and on
 * cancel. After cancel() the processor is not called.
 */
public final class ApiResponseReader {

    public interface ResultProcessor {
        void onString(String chars);

        void onError();
    }

    private static final ExecutorService _executor =
            Executors.newCachedThreadPool(BackgroundThreadFactory.instance("api response reader"));

    private final InputStream _stream;
    private final ResultProcessor _processor;
    private volatile boolean _cancelled;

    public ApiResponseReader(InputStream stream, ResultProcessor processor) {
        _stream = stream;
        _processor = processor;
        // Binds the shared handler here, on the caller's Looper thread, if nothing has yet.
        CTHandler.get();
        _executor.submit(this::read);
    }

    public void cancel() {
        _cancelled = true;
        close();
    }

    private void read() {
        String text = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = _stream.read(buffer)) >= 0) {
                bytes.write(buffer, 0, count);
            }
            text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // text stays null: reported as an error below
        } finally {
            close();
        }

        final String result = text;
        CTHandler.post(() -> {
            if (_cancelled) {
                return;
            }
            if (result != null) {
                _processor.onString(result);
            } else {
                _processor.onError();
            }
        });
    }

    private void close() {
        try {
            _stream.close();
        } catch (IOException ignored) {
        }
    }
}
