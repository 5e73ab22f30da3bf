package com.evsania.s4h.data.network

import com.annimon.stream.function.Consumer
import com.evsania.api.error.ServerInteractionProblem
import com.welrotec.mdtlib.functional.Either
import com.welrotec.mdtlib.operation.Operation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * Hands the body of a 2xx reply, or the problem, to resultReceiver once, then ends the operation.
 * Problems follow NetClient's handleException: 401 asks for logout with 1, another status is a
 * server error, an IOException a connection failure. A call cancelled by ending the operation
 * reports nothing.
 */
class ResultCallback<T>(
    private val resultReceiver: Consumer<Either<ServerInteractionProblem, T>>,
    private val operation: Operation
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        val result: Either<ServerInteractionProblem, T> = when {
            response.isSuccessful && body != null -> Either.right(body)
            response.code() == 401 ->
                Either.left(ServerInteractionProblem.NeedLogout(toDescription(HttpException(response)), 1))
            else -> Either.left(ServerInteractionProblem.ServerErrorMessage(toDescription(HttpException(response))))
        }
        resultReceiver.accept(result)
        operation.terminate()
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isCanceled) return
        resultReceiver.accept(Either.left(
            if (t is IOException) ServerInteractionProblem.ConnectionFailure()
            else ServerInteractionProblem.GenericError(t.toString())
        ))
        operation.terminate()
    }
}
