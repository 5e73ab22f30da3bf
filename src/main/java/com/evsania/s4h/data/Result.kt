/*
 * Sealed outcome: success with non-null data, an error message, or in progress.
 */
package com.evsania.s4h.data

sealed class Result<out T> {

    data class Success<out T : Any>(val data: T) : Result<T>()

    data class Error(val message: String) : Result<Nothing>()

    object InProgress : Result<Nothing>()
}
