/*
 * Keeps one user profile in a private SharedPreferences file, with each property bound by a
 * delegate to its own key. setUserInfo copies a UserInfoResponse into the properties and clear
 * nulls them; both end by setting filled, which records whether a profile is stored.
 */
package com.evsania.s4h.system

import android.content.Context
import android.content.SharedPreferences
import com.evsania.s4h.data.network.models.UserInfoResponse
import com.evsania.s4h.utils.boolean
import com.evsania.s4h.utils.stringNullable
import com.evsania.s4h.utils.stringNullableEncryption

class PendoStore(
    context: Context
) {

    private val pref: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Written last in both setUserInfo and clear, so it changes only after every other property
     * has been updated.
     */
    var filled by pref.boolean(false){"filled"}
    var userId by pref.stringNullable{"userId"}
    var tenantId by pref.stringNullable{"tenantId"}
    /**
     * Company name, email and both names use the encryption delegate, which needs the context; the
     * other strings use the plain delegate.
     */
    var companyName by pref.stringNullableEncryption(context){"companyName"}
    var email by pref.stringNullableEncryption(context){"email"}
    var firstName by pref.stringNullableEncryption(context){"firstName"}
    var lastName by pref.stringNullableEncryption(context){"lastName"}
    /**
     * Holds the roles as one joined string rather than a list.
     */
    var roles by pref.stringNullable{"roles"}

    /**
     * For example, listOf("admin", "viewer") becomes "admin, viewer".
     */
    private fun getRolesString(rolesList: List<String>): String {
        return rolesList.joinToString(separator = ", ")
    }

    fun setUserInfo(info: UserInfoResponse){
        userId = info.userId
        tenantId = info.tenantId
        companyName = info.companyName
        email = info.email
        firstName = info.firstName
        lastName = info.lastName
        roles = getRolesString(info.roles)

        filled = true
    }

    fun clear(){
        userId = null
        tenantId = null
        companyName = null
        email = null
        firstName = null
        lastName = null
        roles = null

        filled = false
    }

    companion object{
        private const val PREFERENCES_FILE_NAME = "pendo.preferences"
    }
}
