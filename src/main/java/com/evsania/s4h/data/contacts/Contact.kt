/*
 * Immutable name and phone number pair that implements java.io.Serializable.
 */
package com.evsania.s4h.data.contacts

import java.io.Serializable

data class Contact(val name: String, val phoneNumber: String) : Serializable
