/*
 * Offers a text message to any app that accepts plain text, through the system chooser titled with
 * the share_location_with string. The result tells only whether the chooser opened, as InProgress,
 * or carries the ActivityNotFoundException message as an Error.
 */
package com.evsania.s4h.data.location

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.domain.shareLocation.ShareMessageWithApps

import javax.inject.Inject

class ShareMessageWithAppsImp @Inject constructor(
    private val context: Context,
    private val resourceManager: ResourceManager
) : ShareMessageWithApps {

    override suspend fun invoke(message: String): Result<String> {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }
        val chooser = Intent.createChooser(sendIntent, resourceManager.getString(R.string.share_location_with)).apply {
            // Starting an activity from a context that is not an activity requires a new task, and
            // the injected context may be such a context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(chooser)
            // Handed to the other app only, as SendMessageToPredefinedContactImp does with SMS.
            Result.InProgress
        } catch (ex: ActivityNotFoundException) {
            Result.Error(ex.message.orEmpty())
        }
    }
}
