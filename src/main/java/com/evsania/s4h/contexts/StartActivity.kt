/*
 * Contract that pairs launching an Intent under a request code with a channel that delivers
 * OptionsActivity.ActivityResult values.
 */
package com.evsania.s4h.contexts

import android.content.Intent
import com.evsania.s4h.activities.OptionsActivity
import kotlinx.coroutines.channels.ReceiveChannel

interface StartActivity {
    val activityResultChannel: ReceiveChannel<OptionsActivity.ActivityResult>
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
