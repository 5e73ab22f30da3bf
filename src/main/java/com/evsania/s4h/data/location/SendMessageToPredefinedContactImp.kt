/*
 * Opens an SMS composer addressed to the stored contact's number with the given text. It does not
 * send the message itself, so it returns InProgress when the activity starts and an error when no
 * SMS app handles the intent.
 */
package com.evsania.s4h.data.location

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.domain.shareLocation.SendMessageToPredefinedContact
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor

import javax.inject.Inject

class SendMessageToPredefinedContactImp @Inject constructor(
    private val context: Context,
    private val shareLocationSettingsInteractor: ShareLocationSettingsInteractor,
    private val resourceManager: ResourceManager
) : SendMessageToPredefinedContact {

    override suspend fun invoke(message: String): Result<String> {
        val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
            val contact = shareLocationSettingsInteractor.contact
            // With no contact or no number, the recipient part of the URI is empty and the call
            // does not fail.
            val number = contact?.phoneNumber.orEmpty()
            data = Uri.parse("smsto:$number")
            putExtra("sms_body", message)
            // Needed to start an activity from a Context that is not an Activity, which the
            // injected one may be.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(sendIntent)
            Result.InProgress
        }catch (ex: ActivityNotFoundException) {
            Result.Error(
                context.getString(R.string.no_default_sms_handler)
            )
        }
    }
}
