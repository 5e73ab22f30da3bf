package com.evsania.s4h.data.network

import com.welrotec.mdtlib.operation.Operation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs onSuccess for a 2xx reply and onFailure for any other reply or a failed call, then ends the
 * operation. A call cancelled by ending the operation reports nothing.
 */
class OperationCallback(
    private val onSuccess: Runnable?,
    private val operation: Operation,
    private val onFailure: Runnable?
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) onSuccess?.run() else onFailure?.run()
        operation.terminate()
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        if (call.isCanceled) return
        onFailure?.run()
        operation.terminate()
    }
}
