/*
 * Turns server interaction problems and server exceptions into matching dialogs. There are
 * separate dialogs for generic problems, server messages and connection errors, and the connection
 * case uses a string resource supplied by the caller.
 */
package com.evsania.s4h.views

import android.content.Context

import com.annimon.stream.function.Consumer
import com.evsania.api.error.ServerException
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.views.dialogs.Dialogs

object ServerErrorDialog {

    /**
     * Builds a Consumer whose four lambdas go to dispatch in order. The fourth ignores its second
     * argument and shows the generic dialog. The context is passed through even when it is null.
     */
    @JvmStatic
    fun handle(noConnectionMessage: Int, context: Context?): Consumer<ServerInteractionProblem> = Consumer { problem ->
        problem.dispatch(
                { m -> Dialogs.showGenericInteractionProblem(context, m) },
                { m -> Dialogs.showServerMessage(context, m) },
                { Dialogs.showConnectionError(noConnectionMessage, context) },
                { m, _ -> Dialogs.showGenericInteractionProblem(context, m) })
    }

    /**
     * Nothing is shown when the context is null. NeedLogout is shown the same way as Generic.
     */
    fun handle(error: ServerException, noConnectionMessage: Int, context: Context?) {
        if (context != null) {
            when (error) {
                is ServerException.NeedLogout, is ServerException.Generic -> Dialogs.showGenericInteractionProblem(context, error.message)
                is ServerException.Server -> Dialogs.showServerMessage(context, error.message)
                is ServerException.Connection -> Dialogs.showConnectionError(noConnectionMessage, context)
            }
        }
    }
}
