package com.evsania.api.error

/**
 * A failed server call, thrown by the suspend API calls. The four kinds match the four
 * [ServerInteractionProblem] variants of the callback API.
 */
sealed class ServerException(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /** The server could not be reached or the transfer broke. */
    class Connection(cause: Throwable? = null) : ServerException(cause?.toString(), cause)

    /** A failure on this side, such as a reply that can't be read. */
    class Generic(message: String?, cause: Throwable? = null) : ServerException(message, cause)

    /** The server refused the user; [type] 1 is an authentication failure, 0 a missing subscription. */
    class NeedLogout(message: String?, val type: Int) : ServerException(message)

    /** The server answered with an error; the text is shown to the user. */
    class Server(descriptionText: String?, cause: Throwable? = null) : ServerException(descriptionText, cause)

    companion object {
        @JvmStatic
        fun from(problem: ServerInteractionProblem): ServerException {
            var result: ServerException? = null
            problem.dispatch(
                { message -> result = Generic(message) },
                { message -> result = Server(message) },
                { result = Connection() },
                { message, type -> result = NeedLogout(message, type) }
            )
            return result!!
        }
    }
}
