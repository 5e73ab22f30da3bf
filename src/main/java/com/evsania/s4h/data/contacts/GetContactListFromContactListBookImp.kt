/*
 * Reads phone rows from the Android contacts provider, sorted by display name, and returns them as
 * Contact objects wrapped in a Result. The query runs only after the READ_CONTACTS check passes,
 * and any exception becomes a generic error.
 */
package com.evsania.s4h.data.contacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.ContactsContract
import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import javax.inject.Inject

class GetContactListFromContactListBookImp @Inject constructor(
    val context: Context
) : GetContactListFromContactBook {

    override suspend operator fun invoke(): Result<List<Contact>> {

        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            var cursor: Cursor? = null
            try {

                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                )

                // With no selection, every phone row is returned. Sorting by name is what lets the
                // duplicate check compare each row only with the previous one.
                cursor = context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
                )

                val contactList: MutableList<Contact> = mutableListOf()
                // A single space means the first row is kept unless its name is exactly one space.
                var lastName: String? = " "

                // A null cursor makes the !! throw here, which lands in the catch and returns the
                // generic error.
                if (cursor?.count!! > 0) {
                    while (cursor.moveToNext()) {
                        val name: String = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        // Only consecutive rows are compared, ignoring case. Rows Ann 111, Ann
                        // 222, Bob 333 yield Ann 111 and Bob 333, so extra numbers are dropped.
                        if (!name.equals(lastName, ignoreCase = true)) {
                            val nameTxt: String = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                            val phone: String = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            contactList.add(Contact(nameTxt, phone))
                            lastName = name
                        }
                    }
                }
                cursor.close()
                return Result.Success(contactList)
            } catch (e: Exception) {
               // The cursor is still null if the query itself threw.
               cursor?.close()
               return Result.Error("Something went wrong")
            }

        }
        // Reached only when the permission is missing. The message comes from a string resource.
        return Result.Error(context.getString(R.string.read_contacts_permission_denied))
    }
}
