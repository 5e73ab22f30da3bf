/*
 * Bridges callback-based Operations into coroutines: cancellableOperation suspends until the
 * factory's callback resumes the continuation, and resumeServerContinuation turns an Either into a
 * normal resume or a thrown ServerException.
 */
package com.evsania.s4h.apiclient

import com.welrotec.mdtlib.functional.Either
import com.welrotec.mdtlib.operation.Operation
import com.evsania.api.error.ServerException
import com.evsania.api.error.ServerInteractionProblem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> cancellableOperation(factory: (Continuation<T>) -> Operation): T =
        suspendCancellableCoroutine {
            val op = factory(it)
            // Ties coroutine cancellation to the Operation, so a cancelled caller also stops the
            // running request.
            it.invokeOnCancellation { op.terminate() }
        }

fun <T> Continuation<T>.resumeServerContinuation(result: Either<ServerInteractionProblem, T>) {
    result.apply(
            { resumeWithException(ServerException.from(it!!)) },
            { resume(it) }
    )
}
