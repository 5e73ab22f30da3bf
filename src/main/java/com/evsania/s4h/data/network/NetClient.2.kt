package com.evsania.s4h.data.network

import retrofit2.HttpException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun HttpException.toDescription() = "HTTP ${code()}: ${message()}"

/**
 * Form encoding: spaces become "+", while letters, digits and ".-*_" stay unchanged.
 */
@Throws(UnsupportedEncodingException::class)
fun String.percentEncodeAlphanumerics(): String =
        URLEncoder.encode(this, StandardCharsets.UTF_8.toString())
