/*
 * Checks how PinControllerNew classifies each entry for different confirmation intents, recording
 * the listener calls as labels in the order they arrive. Each run makes a new controller with user
 * PIN 1234 and advanced code *#01*, so the attempt count starts fresh while the text field is
 * shared.
 */
package com.evsania.s4h.fingerprint

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.fingerprint.ConfirmationDialogNew.ConfirmationIntent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinControllerNewTest {
    private val field = EditText(ApplicationProvider.getApplicationContext())
    private val heard = mutableListOf<String>()
    private val listener = object : PinControllerNew.PinListener {
        override fun onSpecialPinEntered() { heard += "duress" }
        override fun onUserPinEntered() { heard += "pin" }
        override fun onAdvancedSettingsPinEntered() { heard += "advanced" }
        override fun onWrongPinAttempt() { heard += "wrong" }
        override fun onAttemptsEnded() { heard += "ended" }
    }

    private fun enter(intent: ConfirmationIntent, vararg pins: String): List<String> {
        heard.clear()
        val controller = PinControllerNew(field, "1234", "*#01*", intent, listener)
        pins.forEach { field.setText(it); controller.checkInputText() }
        return heard.toList()
    }

    @Test
    fun theDuressAndAdvancedCodesCountOnlyWhereTheyBelongAndTheThirdWrongPinEnds() {
        // On CreateActivity, 9999 is taken as duress, the advanced code counts as wrong, and the
        // spaces around 1234 are ignored.
        assertEquals(listOf("duress", "wrong", "pin"), enter(ConfirmationIntent.CreateActivity, "9999", "*#01*", " 1234 "))
        // The advanced code is not counted as a wrong attempt: 0000 and 1111 are the first two
        // wrong ones, and 2222, the third, reports ended instead of wrong.
        assertEquals(listOf("wrong", "advanced", "wrong", "ended"), enter(ConfirmationIntent.UserInfo, "0000", "*#01*", "1111", "2222"))
    }
}
