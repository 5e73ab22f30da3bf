/*
 * Checks how PinController classifies entries by dialog type, recording each listener call as a
 * label. Each run makes a new controller with user PIN 1234, so the attempt count starts afresh.
 */
package com.evsania.s4h.fingerprint

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.views.IdleScreen.DialogType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinControllerTest {
    private val field = EditText(ApplicationProvider.getApplicationContext())
    private val heard = mutableListOf<String>()
    private val listener = object : PinController.PinListener {
        override fun onUserPinEntered() { heard += "pin" }
        override fun onSpecialPinEntered() { heard += "duress" }
        override fun onWrongPinAttempt() { heard += "wrong" }
        override fun onAttemptsEnded() { heard += "ended" }
    }

    private fun enter(type: DialogType, vararg pins: String): List<String> {
        heard.clear()
        val controller = PinController(field, type, "1234", listener)
        pins.forEach { field.setText(it); controller.checkInputText() }
        return heard.toList()
    }

    @Test
    fun theDuressCodesCountOnlyOnActivityDialogsAndTheThirdWrongPinEnds() {
        // On a welfare check, both 0000 and 9999 count as duress, and the trailing space after
        // 1234 is ignored.
        assertEquals(listOf("duress", "duress", "pin"), enter(DialogType.WELFARE_CHECK, "0000", "9999", "1234 "))
        // On the push-accept dialog the same codes are wrong, and the third wrong entry reports
        // ended instead of wrong.
        assertEquals(listOf("wrong", "wrong", "ended"), enter(DialogType.ACTIVITY_PUSH_ACCEPT, "0000", "9999", "4321"))
    }
}
