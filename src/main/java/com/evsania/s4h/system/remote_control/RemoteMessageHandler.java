/*
 * Binds a message code to a parser and a processor: handle parses the raw argument into an
 * Optional value and passes a present value to the processor. The public constructors take either
 * a one-argument Consumer or a BiConsumer that also receives an additional key. Both delegate to
 * the private constructor for validation.
 */
package com.evsania.s4h.system.remote_control;

import com.annimon.stream.Optional;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

@SuppressWarnings("WeakerAccess")
public final class RemoteMessageHandler<T> {
    private final String _code;
    private final Function<String, Optional<T>> _parseArg;
    private final Consumer<? super T> _processor;
    private final BiConsumer<? super T, String> _biProcessor;

    public RemoteMessageHandler(
            final String code,
            final Function<String, Optional<T>> parseArg,
            final Consumer<? super T> processor
    ) {
        this(code, parseArg, processor, null);
    }

    public RemoteMessageHandler(
            final String code,
            final Function<String, Optional<T>> parseArg,
            final BiConsumer<? super T, String> biProcessor
    ) {
        this(code, parseArg, null, biProcessor);
    }

    private RemoteMessageHandler(
            final String code,
            final Function<String, Optional<T>> parseArg,
            final Consumer<? super T> processor,
            final BiConsumer<? super T, String> biProcessor
    ) {
        // A null code throws NullPointerException, and a null parser or missing processor throws
        // IllegalArgumentException. So a built handler always has a code, a parser and at least
        // one processor.
        if (code == null) {
            throw new NullPointerException("code is null");
        }
        if (parseArg == null) {
            throw new IllegalArgumentException("parseArg is null");
        }
        if (processor == null && biProcessor == null) {
            throw new IllegalArgumentException("processor is null");
        }
        _code = code;
        _parseArg = parseArg;
        _processor = processor;
        _biProcessor = biProcessor;
    }

    public String code() {
        return _code;
    }

    public void handle(final String arg, final String additionalKey) {
        // An empty parse result drops the message silently. When both processors are set, the
        // Consumer wins and additionalKey is ignored.
        _parseArg.apply(arg).ifPresent(value -> {
            if (_processor != null) {
                _processor.accept(value);
            } else if (_biProcessor != null) {
                _biProcessor.accept(value, additionalKey);
            }
        });
    }
}
