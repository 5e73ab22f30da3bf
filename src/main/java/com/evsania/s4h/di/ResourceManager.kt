/*
 * Wraps the injected Context so classes without one can look up string resources, plain or
 * formatted.
 */
package com.evsania.s4h.di

import android.content.Context
import java.util.Locale
import javax.inject.Inject

class ResourceManager @Inject constructor(private val context: Context) {
    fun getString(id: Int): String {
        return context.getString(id)
    }

    fun getString(id: Int, vararg formatArgs: Any): String =
        context.getString(id, *formatArgs)

    /**
     * Formats with the given locale rather than the default one, so digits and separators follow
     * that locale.
     */
    fun getString(locale: Locale, id: Int, vararg formatArgs: Any): String =
            context.getString(id).format(locale, *formatArgs)

}
