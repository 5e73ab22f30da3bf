package com.evsania.s4h.data.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * For calls nobody waits on: the outcome is dropped.
 */
class EnqueueCallback : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {}

    override fun onFailure(call: Call<Void>, t: Throwable) {}
}
