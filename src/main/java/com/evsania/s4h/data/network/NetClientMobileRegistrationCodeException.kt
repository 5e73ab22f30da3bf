/*
 * Turns an HTTP failure from the registration-code request into a ServerException by passing it
 * and the context to httpExceptionForRegistrationCode.
 */
package com.evsania.s4h.data.network

import android.content.Context
import com.evsania.api.error.ServerException
import retrofit2.HttpException

internal fun NetClient.mobileRegistrationCodeException(
    exception: HttpException,
    context: Context
): ServerException =
    httpExceptionForRegistrationCode(exception, context)
