/*
 * Models the ways a server call can fail as four final variants of one interface. Callers pass a
 * handler for each case to dispatch, and each variant calls only its own handler, so callers need
 * no instanceof checks. ConnectionFailure carries no data, GenericError and ServerErrorMessage
 * carry a message, and NeedLogout carries a message and an integer type.
 */
package com.evsania.api.error;

import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Consumer;

public interface ServerInteractionProblem {
    /**
     * Callers supply all four handlers because the variant is not known in advance; each variant
     * here invokes exactly one of them, once, and ignores the rest.
     */
    void dispatch(Consumer<String> genericErrorHandler,
                  Consumer<String> serverErrorHandler,
                  Runnable connectionFailureHandler,
                  BiConsumer<String,Integer> logoutHandler);

    /**
     * Carries nothing, so dispatch runs the no-argument connectionFailureHandler.
     */
    final class ConnectionFailure implements ServerInteractionProblem {
        @Override
        public void dispatch(Consumer<String> genericErrorHandler,
                             Consumer<String> serverErrorHandler,
                             Runnable connectionFailureHandler,
                             BiConsumer<String,Integer> logoutHandler) {
            connectionFailureHandler.run();
        }

        @Override
        public String toString(){
            return "ConnectionFailure{" +
                    "}";
        }
    }

    /**
     * Has the same shape as ServerErrorMessage; only the handler it routes to differs, which lets
     * callers treat the two kinds of message differently.
     */
    final class GenericError implements ServerInteractionProblem {
        private final String _message;

        public GenericError(String message) {
            _message = message;
        }

        @Override
        public void dispatch(Consumer<String> genericErrorHandler,
                             Consumer<String> serverErrorHandler,
                             Runnable connectionFailureHandler,
                             BiConsumer<String,Integer> logoutHandler) {
            genericErrorHandler.accept(_message);
        }

        @Override
        public String toString() {
            return "GenericError{" +
                    "_message = " + _message +
                    "}";
        }
    }

    /**
     * The only variant with a second value: dispatch passes both message and type, and the getters
     * expose them to code that holds this concrete class without dispatching.
     */
    final class NeedLogout implements ServerInteractionProblem {

        private final String _message;
        private final int _type;

        public NeedLogout(String message,int type)
        {
            _message = message;
            _type = type;
        }

        @Override
        public void dispatch(Consumer<String> genericErrorHandler,
                             Consumer<String> serverErrorHandler,
                             Runnable connectionFailureHandler,
                             BiConsumer<String,Integer> logoutHandler)
        {
            logoutHandler.accept(_message,_type);
        }

        public String getMessage()
        {
            return _message;
        }

        public int getType() {
            return _type;
        }

        @Override
        public String toString()
        {
            return "NeedLogout{" +
                    "_message = " + _message +
                    " _type = " + _type +
                    "}";
        }
    }

    final class ServerErrorMessage implements ServerInteractionProblem{

        private final String _message;

        public ServerErrorMessage(String message)
        {
            _message = message;
        }

        @Override
        public void dispatch(Consumer<String> genericErrorHandler,
                             Consumer<String> serverErrorHandler,
                             Runnable connectionFailureHandler,
                             BiConsumer<String,Integer> logoutHandler)
        {
            serverErrorHandler.accept(_message);
        }

        /**
         * Labels the variant ServerError rather than using the class name, so log output shows
         * that shorter tag.
         */
        @Override
        public String toString()
        {
            return "ServerError{" +
                    "_message = " + _message +
                    "}";
        }
    }
}
