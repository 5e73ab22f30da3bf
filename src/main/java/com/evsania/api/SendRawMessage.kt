package com.evsania.api

import com.welrotec.mdtlib.api.ApiResponseReader
import com.welrotec.mdtlib.http.HttpMethod
import com.welrotec.mdtlib.http.HttpRequestDescription
import com.welrotec.mdtlib.http.HttpStreamResolver
import com.evsania.s4h.data.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Posts a raw message to the old API's raw message script, built like ApiServer's own raw messages
 * (TEL, MSG, then the hash) and, like them, not counted as an active connection. A reply with
 * result=OK is a Success carrying the reply; any other reply is an Error with the reply's message
 * (or the reply itself), and a transfer failure an Error. Cancelling the caller cancels the read.
 */
suspend fun ApiServer.sendRawMessage(userId: String?, msgText: String, hashKey: String?, hashSalt: String?): Result<String> {
    val description = HttpRequestDescription(HttpMethod.POST, urls.rawMessage().url())
    description.add("TEL", "+$userId")
    description.add("MSG", msgText)
    description.add("hash", HashUtils.buildHashString(description.parameters(), hashKey, hashSalt))

    return suspendCancellableCoroutine { continuation ->
        val stream = HttpStreamResolver().resolveToStream(description)
        val reader = ApiResponseReader(stream, object : ApiResponseReader.ResultProcessor {
            override fun onString(chars: String) {
                val reply = chars.split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
                continuation.resume(
                    if (reply["result"] == "OK") Result.Success(chars)
                    else Result.Error(reply["message"] ?: chars)
                )
            }

            override fun onError() {
                continuation.resume(Result.Error("Raw message to +$userId could not be sent"))
            }
        })
        continuation.invokeOnCancellation { reader.cancel() }
    }
}
