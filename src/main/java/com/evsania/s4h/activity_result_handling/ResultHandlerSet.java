/*
 * Keeps a serializable list of handlers, each tied to the request code it was created with, and
 * gives each handler to a caller once when its code comes back. add picks the next code, passes it
 * to the factory so the handler can know its own code, and stores the pair. dispatch finds the
 * first entry with a matching code, passes its handler to the consumer and removes it.
 */
package com.evsania.s4h.activity_result_handling;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ResultHandlerSet<HandlerType extends Serializable> implements Serializable {
    private static final int FIRST_REQUEST_CODE = 100;

    private int mCode = FIRST_REQUEST_CODE;
    private final List<Entry<? extends HandlerType>> mHandlers = new ArrayList<>();

    public int add(final Function<Integer, ? extends HandlerType> handlerFactory) {
        // Pre-increment means the first code handed out is 101, then 102, 103 and so on.
        final int code = ++mCode;
        final HandlerType handler = handlerFactory.apply(code);
        mHandlers.add(new Entry<>(code, handler));
        return code;
    }

    public void dispatch(final int requestCode, final Consumer<? super HandlerType> dispatcher) {
        for (final Entry<? extends HandlerType> entry : mHandlers) {
            // A code with no entry, or one already dispatched, matches nothing, and the loop ends
            // without calling the dispatcher.
            if (entry.code() != requestCode) continue;
            dispatcher.accept(entry.handler());
            mHandlers.remove(entry);
            // Leaving straight after remove keeps the for-each iterator from advancing over the
            // changed list, which would throw ConcurrentModificationException.
            break;
        }
    }

    private static final class Entry<HandlerType extends Serializable> implements Serializable {
        private static final long serialVersionUID = 1L;

        private final int _code;
        private final HandlerType _handler;

        public Entry(final int code, final HandlerType handler) {
            _code = code;
            _handler = handler;
        }

        public int code() { return _code; }
        public HandlerType handler() { return _handler; }

        @Override
        public String toString() {
            return "Entry{" +
                    "_code = " + _code +
                    ", _handler = " + _handler +
                    '}';
        }
    }
}
