/*
 * Checks how NetClient's failures map to ServerException. With no device registered, the backend
 * refuses the call with NeedLogout of type 1; after the backend stops, the same call fails with
 * Connection.
 */
package com.evsania.s4h.data.network

import com.evsania.api.error.ServerException
import com.evsania.s4h.startBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetClientTest {
    @Test
    fun `a refused token means log out and an unreachable server a connection failure`() {
        val server = startBackend()

        // runCatching turns the thrown exception into a value; a call that succeeds leaves null,
        // which then fails the type check.
        val refused = runCatching { runBlocking { NetClient.getCountries() } }.exceptionOrNull()
        assertTrue(refused is ServerException.NeedLogout)
        assertEquals(1, (refused as ServerException.NeedLogout).type)

        server.stop()
        val unreachable = runCatching { runBlocking { NetClient.getCountries() } }.exceptionOrNull()
        assertTrue(unreachable is ServerException.Connection)
    }
}
