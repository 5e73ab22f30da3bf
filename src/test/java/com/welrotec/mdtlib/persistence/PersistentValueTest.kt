/*
 * Checks persistent values under Robolectric. Each read and write uses a new holder, so a value
 * read back by another holder with the same key shows it was stored outside the object, and a key
 * never written gives the holder's default. Strings, ints and serializable lists are covered.
 */
package com.welrotec.mdtlib.persistence

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistentValueTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a value set by one holder is read by another, and a missing key gives the default`() {
        // Runs before anything in this test writes "key", so the default must come back.
        assertEquals("default", PersistentString(context, "key", "default").get())

        PersistentString(context, "key", "default").set("stored")
        PersistentInt(context, "count", 0).set(42)

        assertEquals("stored", PersistentString(context, "key", "default").get())
        assertEquals(42, PersistentInt(context, "count", 0).get())
    }

    @Test
    fun `a serializable value comes back as stored, and a missing one as its default`() {
        assertEquals(arrayListOf("default"), PersistentSerializable(context, "list", arrayListOf("default")).get())

        PersistentSerializable(context, "list", arrayListOf<String>()).set(arrayListOf("a", "b"))

        assertEquals(arrayListOf("a", "b"), PersistentSerializable(context, "list", arrayListOf<String>()).get())
    }
}
