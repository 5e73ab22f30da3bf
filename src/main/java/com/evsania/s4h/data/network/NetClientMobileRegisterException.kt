/*
 * Turns an HTTP failure from registration into a ServerException by passing it and the context to
 * httpExceptionForRegistration.
 */
package com.evsania.s4h.data.network

import android.content.Context
import com.evsania.api.error.ServerException
import retrofit2.HttpException

internal fun NetClient.mobileRegisterException(
    exception: HttpException,
    context: Context
): ServerException =
    httpExceptionForRegistration(exception, context)
