/*
 * Error reply in which content, message and code may each be null, so every one must be checked.
 */
package com.evsania.s4h.data.network.models

class NetErrorResponse(val content: Content?) {

    class Content(val message: String?, val code: String?)
}
